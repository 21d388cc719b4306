/*
 * The base class for item views that wrap a root View together with an SvgCache and a Context, and
 * let the subclass look up its child views in bindViews.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.view.View;

import com.calrorix.android.view.svg.SvgCache;

public abstract class BaseItemView {
  private View itemView;
  protected SvgCache svgCache;
  protected Context context;

  public BaseItemView(View itemView, SvgCache svgCache, Context context) {
    this.itemView = itemView;
    this.svgCache = svgCache;
    this.context = context;
    // bindViews runs from this constructor, after the three fields are set but before any subclass
    // constructor body or field initializer runs.
    bindViews();
  }

  public View getItemView() {
    return itemView;
  }

  abstract public void bindViews();
}
