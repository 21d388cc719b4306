/*
 * Shows one dismissible tip at a time, chosen from a list by section, inside a scrolling container
 * with a separate shadow view. Callers must set the list with updateTips and the shadow with
 * bindShadowView before calling showForSection. showForSection picks the active tip, fills the
 * icon, text and close button, then shows the view or hides it. A tip animates open only the first
 * time it is shown; later showings just make it visible. A link tap or the close button collapses
 * the view with an animation and reports to the tip's own listener and to onClickTipListener.
 */
package com.calrorix.android.view.home;

import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.utility.LinkUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

import javax.inject.Inject;

public class TipLineView extends ScrollView {

  /**
   * Filled by ButterKnife.bind in onFinishInflate. The measured height of content sets the fully
   * expanded height in showAnimated.
   */
  @Bind(R.id.mainContent) RelativeLayout content;
  @Bind(R.id.icon) ImageView icon;
  @Bind(R.id.contentText) TextView contentText;
  @Bind(R.id.closeButton) ImageView closeButton;

  @Inject SvgCache svgCache;
  @Inject Picasso picasso;

  /**
   * The tip now displayed, or null when no tip matches the section or the shown one was closed.
   * The click handlers read it when they fire.
   */
  private Tip activeTip;
  /**
   * Set by updateTips and must be non-null before showForSection, which iterates it.
   */
  private List<Tip> tips;

  /**
   * Shown, hidden and faded together with this view, so it must be bound before show, hide or
   * either animation runs.
   */
  View tipLineShadow;

  /**
   * Optional; when set, it is told of link taps and closes after the tip's own listener.
   */
  public Tip.OnClickTipListener onClickTipListener;

  public TipLineView(Context context) {
    super(context);
  }

  public TipLineView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public TipLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Injection runs first so svgCache and picasso are set; ButterKnife then fills the view fields
   * from the inflated children. Both must finish before updateView uses them.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    ReferenceApplication.component().inject(this);
    ButterKnife.bind(this, this);
  }

  public void bindShadowView(View tipLineShadow) {
    this.tipLineShadow = tipLineShadow;
  }

  public void showForSection(Tip.Subsection subsection, Tip.MainSection mainSection) {
    updateActiveTipForSection(subsection, mainSection);

    if (activeTip != null) {
      updateView();
      show();
    } else {
      hide();
    }
  }

  /**
   * Expands from zero height to content's measured height over 300 ms. A GONE view is first given
   * height 0 and made visible, and the measurement is posted so content is laid out before its
   * height is read. Each frame sets height to endingHeight × interpolatedTime: for 200 px, time
   * 0.5 gives 100. It also scrolls to content's bottom while the shadow fades in.
   */
  private void showAnimated() {
    if (getVisibility() == View.GONE) {
      getLayoutParams().height = 0;
      setVisibility(View.VISIBLE);
    }

    post(new Runnable() {
      @Override public void run() {
        tipLineShadow.setVisibility(View.VISIBLE);

        final int endingHeight = content.getMeasuredHeight();
        Animation animation = new Animation() {
          @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
            getLayoutParams().height = (int) (endingHeight * interpolatedTime);
            scrollTo(0, content.getBottom());
            requestLayout();
          }
        };
        animation.setDuration(300);
        startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        tipLineShadow.startAnimation(alphaAnimation);
      }
    });
  }

  /**
   * Reverses showAnimated, shrinking from the current measured height to 0 over 300 ms: for 200
   * px, time 0.25 gives 150. This view and the shadow become GONE only when the animation ends, so
   * they stay in layout until the collapse finishes.
   */
  public void hideAnimated() {
    final int startingHeight = getMeasuredHeight();
    Animation animation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        getLayoutParams().height = (int) (startingHeight * (1 - interpolatedTime));
        scrollTo(0, content.getBottom());
        requestLayout();
      }
    };
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {}

      @Override public void onAnimationEnd(Animation animation) {
        TipLineView.this.setVisibility(View.GONE);
        tipLineShadow.setVisibility(View.GONE);
      }

      @Override public void onAnimationRepeat(Animation animation) {}
    });
    startAnimation(animation);
    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
    alphaAnimation.setDuration(300);
    tipLineShadow.startAnimation(alphaAnimation);

  }

  /**
   * Requires a non-null activeTip. The first call for a tip marks it as shown and animates it
   * open. Later calls only make a GONE view and its shadow visible, with no animation.
   */
  public void show() {
    if (activeTip.hasTipBeenFirstShown()) {
      if (getVisibility() == View.GONE) {
        setVisibility(View.VISIBLE);
        tipLineShadow.setVisibility(View.VISIBLE);
      }
    } else {
      activeTip.tipFirstShown();
      showAnimated();
    }
  }

  /**
   * Acts only when VISIBLE, so repeated calls do nothing and an INVISIBLE view is left as it is.
   */
  public void hide() {
    if (getVisibility() == View.VISIBLE) {
      setVisibility(View.GONE);
      tipLineShadow.setVisibility(View.GONE);
    }
  }

  /**
   * After storing the list, the active tip is dropped if the new list no longer contains it,
   * judged by List.contains.
   */
  public void updateTips(List<Tip> tips) {
    if (this.tips != tips) {
      this.tips = tips;
    }

    removeStaleTipIfApplicable();
  }

  /**
   * A null activeTip is left alone; a tip missing from tips is cleared and the view hidden.
   */
  private void removeStaleTipIfApplicable() {
    if (activeTip != null && !tips.contains(activeTip)) {
      activeTip = null;
      hide();
    }
  }

  /**
   * Keeps the current tip while it still matches, so it is not swapped for another matching tip.
   * Otherwise it takes the first tip in list order whose subSections hold the subsection or
   * mainSection.all(), or null when none does.
   */
  private void updateActiveTipForSection(Tip.Subsection subsection, Tip.MainSection mainSection) {
    removeStaleTipIfApplicable();

    if (activeTip == null || !tipShouldShouldOnSubsection(activeTip, subsection, mainSection)) {
      boolean foundTip = false;

      // Set the active tip when there is one for this section
      for (Tip tip : tips) {
        if (tip.subSections.contains(subsection) || tip.subSections.contains(mainSection.all())) {
          activeTip = tip;
          foundTip = true;
          break;
        }
      }

      // Otherwise clear it out
      if (!foundTip) {
        activeTip = null;
      }
    }
  }

  /**
   * Uses Picasso for the icon when iconUrl is non-empty and the bundled bulb drawable otherwise.
   * Text with an action is parsed as HTML with tappable links. Text without an action is set
   * plainly, and empty text leaves the previous text in place.
   */
  private void updateView() {
    if (activeTip != null) {
      if (!TextUtils.isEmpty(activeTip.iconUrl)) {
        picasso.load(activeTip.iconUrl).into(icon);
      } else {
        icon.setImageDrawable(svgCache.getDrawableForId(R.raw.tip_bulb, R.color.key_color));
      }
      closeButton.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_close, R.color.black_54));

      if (activeTip.hasAction()) {
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(Html.fromHtml(activeTip.getContentText()));

        // Rebuilds the link spans without underlines. A tap collapses the view, then notifies the
        // tip's listener and the optional onClickTipListener with the same tip.
        LinkUtil.stripUnderlines(contentText, new LinkUtil.ClickableSpanCreator() {
          @Override public ClickableSpan create(final String link) {
            return new ClickableSpan() {

              @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
              }

              @Override public void onClick(View view) {
                hideAnimated();
                activeTip.clickListener.onClick(activeTip);
                if (onClickTipListener != null) {
                  onClickTipListener.onClick(activeTip);
                }
              }
            };
          }
        });
      } else if (!TextUtils.isEmpty(activeTip.getContentText())) {
        contentText.setText(activeTip.getContentText());
      }

      // The tip is saved before activeTip is cleared so onClickTipListener still receives it. The
      // listener removes itself after one close, and the next updateView sets it again.
      closeButton.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          Tip closedTip = activeTip;
          activeTip.clickListener.onClose(activeTip);
          activeTip = null;
          if (onClickTipListener != null) {
            onClickTipListener.onClose(closedTip);
          }

          hideAnimated();
          closeButton.setOnClickListener(null);
        }
      });
    } else {
      hide();
    }
  }

  /**
   * True when the tip targets this subsection or the whole main section through all(), the same
   * test the loop in updateActiveTipForSection applies.
   */
  private boolean tipShouldShouldOnSubsection(Tip tip, Tip.Subsection subsection,
      Tip.MainSection mainSection) {
    return tip.subSections.contains(subsection) || tip.subSections.contains(mainSection.all());
  }

  public boolean isShowingTip() {
    return activeTip != null;
  }
}
