/*
 * One-shot animation of sixteen frames, each an icon from SvgCache tinted with key_color and shown
 * for DURATION milliseconds. It plays for 16 × 40 = 640 ms and then stays on its final frame.
 */
package com.calrorix.android.view.detail;

import android.graphics.drawable.AnimationDrawable;

import com.calrorix.android.R;
import com.calrorix.android.view.svg.SvgCache;

public class DownloadedAnimationDrawable extends AnimationDrawable {

  /**
   * Per-frame display time in milliseconds, so changing it scales the whole run; 60, for example,
   * gives 960 ms.
   */
  static final int DURATION = 40;

  public DownloadedAnimationDrawable(SvgCache svgCache) {
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_00, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_01, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_02, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_03, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_04, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_05, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_06, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_07, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_08, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_09, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_10, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_11, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_12, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_13, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_14, R.color.key_color), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_downloaded_15, R.color.key_color), DURATION);

    // Frames play in the order added above. Calling start in the constructor means the animation
    // runs from the moment the drawable is created.
    setOneShot(true);
    start();
  }
}
