/*
 * Shows one talk as a card in the home list: a top-cropped background image under a dark gradient,
 * the speaker and title, the duration, and an overflow menu. The constructor builds the image
 * transformations and icon drawables once. setItem rebinds text, visibility and click handlers for
 * each talk, so a recycled card can show another talk. Clicks on the card body and on menu entries
 * go to the TalkClickListener set through setCardClickListener. When the overflow menu opens, it
 * asks GetMyList whether to offer adding or removing the talk.
 */
package com.calrorix.android.view.home.talks;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.SpeakerTitle;
import com.calrorix.android.model.Talk;
import com.calrorix.android.utility.TalkUtil;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.GradientOverlayTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.SpannableCard;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.RecyclerCard;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

import timber.log.Timber;

public class TalkCard extends BaseItemView implements RecyclerCard, SpannableCard {

  @Bind(R.id.backgroundImageView) RemoteImageView imageView;
  @Bind(R.id.titleTextView) TextView title;
  @Bind(R.id.speakerTextView) TextView speaker;
  @Bind(R.id.lengthTextView) TextView talkLength;
  @Bind(R.id.todaysTalkFlag) View todaysTalkFlag;
  @Bind(R.id.watchedImageView) ImageView watchedImageView;
  @Bind(R.id.overflowImageView) ImageView overflowImageView;
  @Bind(R.id.talkCardContent) RelativeLayout talkContentRelativeLayout;
  private CropTransformation cropTransformation;
  private GradientOverlayTransformation gradientOverlayTransformation;
  private TalkClickListener<Talk> talkClickListener;

  private final GetMyList getMyList;

  public TalkCard(View layout, SvgCache svgCache, Context context, GetMyList getMyList) {
    super(layout, svgCache, context);
    this.getMyList = getMyList;
    // init dereferences watchedImageView and overflowImageView, so the bound views must exist by
    // the time the constructor calls it.
    init();
  }

  protected void init() {
    cropTransformation = new CropTransformation(CropTransformation.CropType.TOP);
    gradientOverlayTransformation =
        new GradientOverlayTransformation(0, ContextCompat.getColor(context, R.color.black_54));
    watchedImageView.setImageDrawable(
        svgCache.getDrawableForId(R.raw.ic_watched, R.color.key_color));
    overflowImageView.setImageDrawable(
        svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.white_65));
  }

  @Override public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  @Override public void setCardClickListener(ListItemClickListener listItemClickListener) {
    // Throws ClassCastException here if the listener is not a TalkClickListener; the Talk type
    // argument itself is not checked at runtime.
    talkClickListener = (TalkClickListener<Talk>) listItemClickListener;
  }

  @Override public void setItem(Object obj) {
    final Talk talk = (Talk) obj;
    loadImage(talk.largeImageUrl, cropTransformation, gradientOverlayTransformation);
    talkLength.setText(TalkUtil.getDurationStringFromSeconds(talk.durationInSeconds));
    talkLength.setContentDescription(
        TalkUtil.formatTimeForAccessibility(context, talkLength.getText().toString()));

    SpeakerTitle speakerTitle =
        SpeakerTitle.createForTalk(talk, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames);
    speaker.setText(speakerTitle.speaker);
    // A title that raises IndexOutOfBoundsException is only logged, leaving the previous title in
    // place on a recycled card.
    try {
      title.setText(speakerTitle.title);
    } catch (IndexOutOfBoundsException e) {
      Timber.d("Unexpected title format");
    }
    // Both indicators are hidden on every bind, so no state carries over from a talk this card
    // showed before.
    todaysTalkFlag.setVisibility(View.INVISIBLE);
    todaysTalkFlag.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        view.requestFocus();
      }
    });
    watchedImageView.setVisibility(View.INVISIBLE);
    talkContentRelativeLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The listener field is read at click time, so setting it after setItem, as
        // TalksAdapterHolder does, still takes effect.
        talkClickListener.onItemClicked(talk);
      }
    });

    overflowImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        PopupMenu popup = new PopupMenu(context, overflowImageView);
        popup.inflate(R.menu.talk_card_menu);
        // Membership is checked when the menu opens, so exactly one of add and remove is visible
        // and it reflects the current list.
        if(getMyList.isWithinMyList(talk)){
          popup.getMenu().findItem(R.id.addToMyList).setVisible(false);
          popup.getMenu().findItem(R.id.removeFromMyList).setVisible(true);
        } else {
          popup.getMenu().findItem(R.id.addToMyList).setVisible(true);
          popup.getMenu().findItem(R.id.removeFromMyList).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
              case R.id.watch:
                talkClickListener.onWatchClicked(talk);
                break;
              case R.id.listen:
                talkClickListener.onListenClicked(talk);
                break;
              case R.id.addToMyList:
                // The boolean is false for add and true for remove; the overflow view is passed
                // along with it.
                talkClickListener.onMyListClicked(talk, false, overflowImageView);
                break;
              case R.id.removeFromMyList:
                talkClickListener.onMyListClicked(talk, true, overflowImageView);
                break;
              default:
                break;
            }
            return false;
          }
        });
        popup.show();
      }
    });
    // Reads the speaker and title now on screen, including an older title kept after a failed
    // setText.
    overflowImageView.setContentDescription(context.getResources()
        .getString(R.string.options_for_with_speaker, speaker.getText(), title.getText()));
  }

  /**
   * Position is not used by this card.
   */
  @Override public void notifyPosition(int position) {
  }


  /**
   * Sets the placeholder and transformations on the image view before handing it the URL; setItem
   * passes the top crop first and the gradient second.
   */
  public void loadImage(String resourceId, Transformation... transformations) {
    imageView.setPlaceholder(R.drawable.rect_image_placeholder);
    imageView.setTransformation(transformations);
    imageView.setImageURL(resourceId);
  }
}
