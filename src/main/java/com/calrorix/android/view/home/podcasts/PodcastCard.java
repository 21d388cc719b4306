/*
 * Fills a card from one Podcast. The background and series images both load from the podcast's
 * series image URL, the title is shown, the description is rendered from HTML, and the watched
 * icon is hidden. A tap on the card content and the Listen and Watch items of the overflow menu
 * are all forwarded to a TalkClickListener given through setCardClickListener. notifyPosition lets
 * a list show the description only on its first card on wide screens.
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
import com.calrorix.android.model.Podcast;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.SpannableCard;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.RecyclerCard;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

/**
 * Wrapper around the Card View
 */
public class PodcastCard extends BaseItemView implements SpannableCard, RecyclerCard {

  @Bind(R.id.radioHourCardTitleTextView) TextView titleTextView;

  @Bind(R.id.radioHourCardDescriptionTextView) TextView descriptionTextView;

  @Bind(R.id.overflowImageView) ImageView overflowImageView;

  @Bind(R.id.backgroundImageView) RemoteImageView imageView;
  @Bind(R.id.seriesImageView) RemoteImageView seriesImageView;
  @Bind(R.id.watchedImageView) ImageView watchedImageView;
  @Bind(R.id.radioCardContent) View contentView;

  /**
   * Set only through setCardClickListener, and read only inside click handlers, so it must be set
   * before the user taps.
   */
  private TalkClickListener<Podcast> clickListener;
  /**
   * Created once in init and reused for every background image load.
   */
  private CropTransformation cropTransformation;

  public PodcastCard(View view, SvgCache svgCache, Context context) {
    super(view, svgCache, context);

    init();
  }

  @Override
  public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  /**
   * Uses the bound view fields, so the views must already be bound before this runs.
   */
  protected void init() {
    cropTransformation = new CropTransformation(CropTransformation.CropType.CENTER);
    watchedImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_watched, R.color.key_color));
    overflowImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.black_54));
  }


  @Override
  public void setItem(Object object) {
    final Podcast item = (Podcast) object;
    // The background uses the series image URL with a centre crop, not an episode image.
    loadImage(item.seriesImageUrl, cropTransformation);

    titleTextView.setText(item.title);

    // A null or empty description clears the text, so a reused card does not keep the previous
    // podcast's text.
    if (!TextUtils.isEmpty(item.description)) {
      descriptionTextView.setText(Html.fromHtml(item.description));
    } else {
      descriptionTextView.setText(null);
    }

    // The watched icon is hidden for every podcast, even though init gives it a drawable.
    watchedImageView.setVisibility(View.GONE);

    seriesImageView.setPlaceholder(R.drawable.rect_image_placeholder);
    seriesImageView.setImageURL(item.seriesImageUrl);
    contentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends the podcast that was set most recently, because the handler is replaced on each
        // setItem call.
        clickListener.onItemClicked(item);
      }
    });

    overflowImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PopupMenu menu = new PopupMenu(context, overflowImageView);
        menu.inflate(R.menu.radio_card_menu);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem menuItem) {
            int id = menuItem.getItemId();

            switch (id) {
              case R.id.listen:
                clickListener.onListenClicked(item);
                break;
              case R.id.watch:
                clickListener.onWatchClicked(item);
                break;
              default:
                break;
            }
            // Returns false for every item, including the ones handled above.
            return false;
          }
        });
        menu.show();
      }
    });
    // Built from the title text set just above, so the content description matches the shown
    // title.
    overflowImageView.setContentDescription(
        context.getResources().getString(R.string.options_for, titleTextView.getText()));
  }


  @Override
  public void setCardClickListener(ListItemClickListener listener) {
    // The listener must be a TalkClickListener, otherwise this cast throws ClassCastException.
    clickListener = (TalkClickListener) listener;
  }


  public void loadImage(String url, Transformation transformation) {
    imageView.setPlaceholder(R.drawable.rect_image_placeholder);
    imageView.setTransformation(transformation);
    imageView.setImageURL(url);
  }

  @Override
  public void notifyPosition(int position) {
    // Below 600dp smallest width the description's visibility is not changed here.
    if ((DeviceUtil.isSmallestWidth600dp(getItemView().getContext()))) {
      // On wide screens only the first card shows its description.
      if (position == 0) {
        descriptionTextView.setVisibility(View.VISIBLE);
      } else {
        descriptionTextView.setVisibility(View.GONE);
      }
    }
  }
}
