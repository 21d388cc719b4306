/*
 * A ViewHolder built from a BaseItemView's root view. Subclasses fill it from a model in bind, and
 * unbind does nothing unless it is overridden.
 */
package com.calrorix.android.view;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemViewAdapterHolder<T> extends RecyclerView.ViewHolder {

  public BaseItemViewAdapterHolder(BaseItemView view) {
    super(view.getItemView());
  }

  public abstract void bind(T model);

  public void unbind() {

  }
}
