/*
 * Shows one radio-hour episode as a card with a cropped background image, a title, an HTML
 * description and an overflow menu offering listen and watch actions. Views are bound through
 * ButterKnife in bindViews(). The constructor then sets up the crop transformation and icons, and
 * setItem() fills the views and wires click handlers for the episode. Clicks are forwarded to the
 * listener from setCardClickListener(), which is read when a click happens rather than when the
 * card is bound.
 */
package com.calrorix.android.view.home.radiohour;

import android.content.Context;
import androidx.appcompat.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

    @Bind(R.id.radioHourCardTitleTextView)
    TextView titleTextView;

    @Bind(R.id.radioHourCardDescriptionTextView)
    TextView descriptionTextView;

    @Bind(R.id.overflowImageView)
    ImageView overflowImageView;

    @Bind(R.id.backgroundImageView)
    RemoteImageView imageView;

    @Bind(R.id.radioHourCoverImageView)
    ImageView radioHourCoverImageView;

    @Bind(R.id.watchedImageView)
    ImageView watchedImageView;

    @Bind(R.id.radioCardContent)
    View contentView;

    private CropTransformation cropTransformation;
    private TalkClickListener<RadioHourEpisode> clickListener;

    public RadioCard(final View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
        // init() reads bound view fields, so it runs only after super(...) has returned and must
        // not be called before the views are bound.
        init();
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    protected void init(){
        // Created once per card and reused for every episode the card shows.
        cropTransformation = new CropTransformation(CropTransformation.CropType.TOP);
        watchedImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_watched, R.color.key_color));
        overflowImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.black_54));
    }

    @Override
    public void setItem(Object item) {
        // Any item that is not a RadioHourEpisode throws ClassCastException here.
        final RadioHourEpisode radioHourEpisode = ((RadioHourEpisode) item);
        loadImage(radioHourEpisode.imageUrl, cropTransformation);
        titleTextView.setText(radioHourEpisode.title);
        // A null or empty description clears the text view's current content. The
        // description is parsed as HTML.
        if (!TextUtils.isEmpty(radioHourEpisode.description)){
            descriptionTextView.setText(Html.fromHtml(radioHourEpisode.description));
        } else {
            descriptionTextView.setText(null);
        }

        // Hidden on every bind, so a recycled card never keeps the watched mark from an earlier
        // item.
        watchedImageView.setVisibility(View.GONE);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read when the click happens, so it may be set after setItem().
                // If it is still null at that point, the click throws NullPointerException.
                clickListener.onItemClicked(radioHourEpisode);
            }
        });

        overflowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, overflowImageView);
                popupMenu.inflate(R.menu.radio_card_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Item ids other than listen and watch fall through without any action.
                        switch (item.getItemId()){
                            case R.id.listen:
                                clickListener.onListenClicked(radioHourEpisode);
                                break;
                            case R.id.watch:
                                clickListener.onWatchClicked(radioHourEpisode);
                                break;
                        }
                        // Returns false for every item, reporting the click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
        // Built from the title view's text after it was set above, so the overflow button's spoken
        // label names the current episode.
        overflowImageView.setContentDescription(context.getResources().getString(R.string.options_for, titleTextView.getText()));
    }

    @Override
    public void setCardClickListener(ListItemClickListener listener) {
        // Unchecked cast: the generic argument is erased, so only the TalkClickListener type is
        // checked here. A listener of any other type throws ClassCastException.
        this.clickListener = (TalkClickListener<RadioHourEpisode>) listener;
    }

    public void loadImage(String url, Transformation transformation){
        // The placeholder and transformation are configured before the URL so both are already in
        // place when setImageURL is called.
        imageView.setPlaceholder(R.drawable.rect_image_placeholder);
        imageView.setTransformation(transformation);
        imageView.setImageURL(url);
    }

    @Override
    public void notifyPosition(int position) {
        // On narrower screens visibility is left untouched. On wide screens every bind sets it:
        // for example, position 0 shows the description and position 3 hides it.
        if (DeviceUtil.isSmallestWidth600dp(getItemView().getContext())) {
            if (position == 0) {
                descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }
        }
    }

}
