/*
 * Shows one radio-hour episode as a card. setItem loads a top-cropped background image, sets the
 * title and an HTML description, and wires two click paths. A tap on the content reports the
 * episode, and the overflow icon opens a popup menu whose listen and watch entries call the
 * matching TalkClickListener methods. setCardClickListener must run before any tap, because the
 * handlers call the stored listener. On wide screens, notifyPosition shows the description only
 * for the first card.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.calrorix.android.R;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.SpannableCard;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.RecyclerCard;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class RadioCard extends BaseItemView implements SpannableCard, RecyclerCard {

    @Bind(R.id.radioHourCardTitleTextView) TextView titleTextView;
    @Bind(R.id.radioHourCardDescriptionTextView) TextView descriptionTextView;
    @Bind(R.id.overflowImageView) ImageView overflowImageView;
    @Bind(R.id.backgroundImageView) RemoteImageView imageView;
    @Bind(R.id.radioHourCoverImageView) ImageView radioHourCoverImageView;
    @Bind(R.id.watchedImageView) ImageView watchedImageView;
    @Bind(R.id.radioCardContent) View contentView;

    /**
     * Set only through setCardClickListener, so it stays null until then.
     */
    private TalkClickListener<RadioHourEpisode> clickListener;
    /**
     * Built once in init and reused for every episode image this card loads, cropping from the top
     * edge.
     */
    private CropTransformation cropTransformation;

    public RadioCard(View view, SvgCache svgCache, Context context) {
        super(view, svgCache, context);
        // init dereferences bound view fields, so they must already be set when the constructor
        // reaches this call.
        init();
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    protected void init() {
        cropTransformation = new CropTransformation(CropTransformation.CropType.TOP);
        // Both icons are drawn once here from the SVG cache with fixed tint colours, not on each
        // setItem.
        watchedImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_watched, R.color.key_color));
        overflowImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.black_54));
    }

    public void setItem(Object item) {
        final RadioHourEpisode radioHourEpisode = (RadioHourEpisode) item;
        // Sets the image before any text, using the crop built in init.
        loadImage(radioHourEpisode.imageUrl, cropTransformation);

        titleTextView.setText(radioHourEpisode.title);

        // An empty or null description clears the view's text; non-empty text is
        // parsed as HTML.
        if (!TextUtils.isEmpty(radioHourEpisode.description)) {
            descriptionTextView.setText(Html.fromHtml(radioHourEpisode.description));
        } else {
            descriptionTextView.setText(null);
        }

        // The watched mark is hidden on every bind, whatever the episode's state.
        watchedImageView.setVisibility(View.GONE);

        // The handler captures this call's episode, so a recycled card reports the episode it was
        // last bound to.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClicked(radioHourEpisode);
            }
        });

        overflowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, anchored to the overflow icon.
                PopupMenu popupMenu = new PopupMenu(context, overflowImageView);
                popupMenu.inflate(R.menu.radio_card_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.listen:
                                clickListener.onListenClicked(radioHourEpisode);
                                break;
                            case R.id.watch:
                                clickListener.onWatchClicked(radioHourEpisode);
                                break;
                        }
                        // Returning false leaves the menu click unconsumed once the listener has
                        // been told.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        // Must follow the title setText, because it reads the title back. For a title "Fear", the
        // description becomes the options_for string filled with "Fear".
        overflowImageView.setContentDescription(context.getResources().getString(R.string.options_for, titleTextView.getText()));
    }

    public void setCardClickListener(ListItemClickListener cardClickListener) {
        // The cast throws unless the listener really is a TalkClickListener. The episode type
        // argument is not checked at run time.
        this.clickListener = (TalkClickListener<RadioHourEpisode>) cardClickListener;
    }

    /**
     * Placeholder and transformation are set on the RemoteImageView before the URL is given to it.
     */
    public void loadImage(String imageURL, Transformation transformation) {
        imageView.setPlaceholder(R.drawable.rect_image_placeholder);
        imageView.setTransformation(transformation);
        imageView.setImageURL(imageURL);
    }

    /**
     * Has an effect only on devices with a smallest width of at least 600dp. There, position 0
     * shows the description and any other position, such as 3, hides it. On narrower devices the
     * visibility set elsewhere is left as it is.
     */
    public void notifyPosition(int position) {
        if (DeviceUtil.isSmallestWidth600dp(getItemView().getContext())) {
            if (position == 0) {
                descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }
        }
    }
}
