package com.calrorix.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

/**
 * The tag must be set to the height / width ratio or zero to disable.
 */
public class AspectRatioFrameLayout extends FrameLayout {

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * A tag whose toString() does not parse as a float throws NumberFormatException during measure.
   * A null tag means 0, which disables the ratio.
   */
  private float getRatio() {
    Object tag = getTag();
    return tag != null ? Float.valueOf(tag.toString()) : 0;
  }

  @Override
  public void setTag(Object tag) {
    super.setTag(tag);

    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final float ratio = getRatio();
    if (ratio ==  0) {
      // disabled
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // Example: ratio 0.5625 (height / width) with an exact height of 360 gives a width of
      // round(360 / 0.5625) = 640.
      Pair<Integer, Integer> measuredDimension = getAspectRatioMeasureSpecs(
          getLayoutParams(), widthMeasureSpec, heightMeasureSpec, getRatio()
      );
      super.onMeasure(measuredDimension.first, measuredDimension.second);
    }
  }

  /**
   * A utility method that calculates the desired aspect ratio measure specs based on the layout
   * parameters of a {@link View} and the input from {@link #onMeasure(int, int)}.
   *
   * @param  viewLayoutParams The layout params of the view.
   * @param  widthMeasureSpec The width measure spec from {@link #onMeasure(int, int)}.
   * @param  heightMeasureSpec The height measure spec from {@link #onMeasure(int, int)}.
   * @param  ratio The desired ratio to conform to.
   * @return An intended width and intended height with the desired ratio.
   */
  private static Pair<Integer, Integer> getAspectRatioMeasureSpecs(ViewGroup.LayoutParams viewLayoutParams, int widthMeasureSpec, int heightMeasureSpec, float ratio) {
    // With null layout params the specs are returned unchanged.
    if (viewLayoutParams != null) {
      // Height takes priority. When it is fixed and measurable, width is derived from it; width
      // drives only when height is wrap_content or its spec is UNSPECIFIED.
      if (viewLayoutParams.height != LayoutParams.WRAP_CONTENT
          && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = Math.round(height / ratio);
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
          // Under an AT_MOST width the derived width is capped, for example to 600 instead of 640,
          // while height stays 360, so the ratio is not kept in that case.
          width = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), width);
        }
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
      } else if (viewLayoutParams.width != LayoutParams.WRAP_CONTENT
          && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080 at ratio 0.5625 gives round(607.5) = 608.
        int height = Math.round(width * ratio);
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
          height = Math.min(View.MeasureSpec.getSize(heightMeasureSpec), height);
        }
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
      }
    }

    return new Pair<>(widthMeasureSpec, heightMeasureSpec);
  }
}
