/*
 * Fills a detail row from a DetailTime with up to three texts, a talk count, a time and a listen
 * action, separated by two dividers. Each initAs method pushes the three texts through setters
 * that hide a text and its divider on null. The playlist and talk forms then add a listen icon,
 * which the radio form leaves out. divider2 is shared: setTimeText shows or hides it, and
 * setListenText, which runs after it, hides it again on a null listen text.
 */
package com.calrorix.android.view.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class DetailTimeItemView extends BaseItemView {

  @Bind(R.id.detailTimeDivider1)
  TextView divider1;
  @Bind(R.id.detailTimeDivider2)
  TextView divider2;
  @Bind(R.id.numberOfTalksText)
  TextView numberOfTalksTextView;
  @Bind(R.id.timeText)
  TextView timeTextVIew;
  @Bind(R.id.listenText)
  TextView listenTextView;

  public DetailTimeItemView(View itemView, SvgCache svgCache, Context context) {
    super(itemView, svgCache, context);
  }

  @Override
  public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  /**
   * Views hidden for a null text are made visible again when a reused row later gets non-null
   * text.
   */
  public void setNumberOfTalksText(String numberOfTalksText) {
    if (numberOfTalksText == null) {
      divider1.setVisibility(View.GONE);
      numberOfTalksTextView.setVisibility(View.GONE);
    } else {
      divider1.setVisibility(View.VISIBLE);
      numberOfTalksTextView.setVisibility(View.VISIBLE);
      numberOfTalksTextView.setText(numberOfTalksText);
    }
  }

  public void setTimeText(String timeText) {
    if (timeText == null) {
      divider2.setVisibility(View.GONE);
      timeTextVIew.setVisibility(View.GONE);
    } else {
      divider2.setVisibility(View.VISIBLE);
      timeTextVIew.setVisibility(View.VISIBLE);
      timeTextVIew.setText(timeText);
    }
  }

  /**
   * A non-null listen text leaves divider2 as setTimeText left it, while null hides it. So with a
   * non-null time text and a null listen text, divider2 ends up hidden.
   */
  public void setListenText(String listenText) {
    if (listenText == null) {
      divider2.setVisibility(View.GONE);
      listenTextView.setVisibility(View.GONE);
    } else {
      listenTextView.setVisibility(View.VISIBLE);
      listenTextView.setText(listenText);
    }
  }

  public void initAsPlaylist(DetailTime detailTime) {
    setNumberOfTalksText(detailTime.getNumberOfTalksText());
    setTimeText(detailTime.getTimeText());
    setListenText(detailTime.getListenText());
    initListenImage();
  }

  public void initAsTalk(DetailTime detailTime) {
    setNumberOfTalksText(detailTime.getNumberOfTalksText());
    setTimeText(detailTime.getTimeText());
    setListenText(detailTime.getListenText());
    initListenImage();
  }

  public void initAsRadio(DetailTime detailTime) {
    setNumberOfTalksText(detailTime.getNumberOfTalksText());
    setTimeText(detailTime.getTimeText());
    setListenText(detailTime.getListenText());
  }

  /**
   * Replaces any earlier click listener on the listen text. A null listener is accepted and makes
   * taps do nothing.
   */
  public void setClickListener(final DetailTime.OnClickListenListener onClickListenListener) {
    listenTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onClickListenListener != null) {
          onClickListenListener.onClickListen();
        }
      }
    });
  }

  /**
   * Below API 17 there is no relative compound drawable call, so the icon's bounds are set by hand
   * to the divider_24 size before it is placed on the left. From API 17 the icon goes on the start
   * side at its intrinsic size. The version check is what makes the NewApi suppression hold.
   */
  @SuppressLint("NewApi")
  private void initListenImage() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      Drawable drawable = svgCache.getDrawableForId(R.raw.ic_listen, R.color.key_color);
      int size = context.getResources().getDimensionPixelSize(R.dimen.divider_24);
      drawable.setBounds(0, 0, size, size);
      listenTextView.setCompoundDrawables(drawable, null, null, null);
    } else {
      listenTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
              svgCache.getDrawableForId(R.raw.ic_listen, R.color.key_color), null, null, null);
    }
  }

}
