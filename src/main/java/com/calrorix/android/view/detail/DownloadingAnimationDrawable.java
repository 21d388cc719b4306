/*
 * Looping animation of the download icon in four color states, each frame shown for 250 ms, so one
 * cycle takes 1000 ms and repeats until stopped. Every frame pairs the shared
 * downloading_search_colors array with its own downloading_state array from resources.
 */
package com.calrorix.android.view.detail;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;

import com.calrorix.android.R;
import com.calrorix.android.view.svg.SvgCache;

public class DownloadingAnimationDrawable extends AnimationDrawable {

  static final int DURATION = 250;

  public DownloadingAnimationDrawable(SvgCache svgCache, Resources resources) {
    int[] colors = resources.getIntArray(R.array.downloading_search_colors);

    addFrame(svgCache.getDrawableForId(R.raw.ic_download, resources.getIntArray(R.array.downloading_state_1), colors), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_download, resources.getIntArray(R.array.downloading_state_2), colors), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_download, resources.getIntArray(R.array.downloading_state_3), colors), DURATION);
    addFrame(svgCache.getDrawableForId(R.raw.ic_download, resources.getIntArray(R.array.downloading_state_4), colors), DURATION);

    // setOneShot(false) makes it loop, and start in the constructor begins playback at creation.
    setOneShot(false);
    start();
  }
}
