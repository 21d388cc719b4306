/*
 * Feeds a list of License objects into a RecyclerView, one row per entry. Each row wraps an
 * inflated license_list_item view in a LicenseListItem. At bind time, the row receives both its
 * license and the click listener currently set on the adapter.
 */
package com.calrorix.android.view.settings.licenses;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.model.License;

import java.util.List;

public class LicensesAdapter extends RecyclerView.Adapter<LicensesAdapter.ViewHolder> {

  /**
   * Held by reference, not copied; getItemCount reads its size on each call, so the list must not
   * be null.
   */
  private List<License> licenses;
  /**
   * Stays null until setClickListener is called; rows bound before then receive a null listener.
   */
  private LicensesPresenter.LicenseClickListener clickListener;

  public LicensesAdapter(List<License> licenses) {
    this.licenses = licenses;
  }

  @Override
  public LicensesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context ctx = parent.getContext();
    // attachToRoot is false because the RecyclerView attaches the row view itself.
    View view = LayoutInflater.from(ctx).inflate(R.layout.license_list_item, parent, false);
    LicenseListItem item = new LicenseListItem(view);
    return new LicensesAdapter.ViewHolder(item);
  }

  @Override
  public void onBindViewHolder(LicensesAdapter.ViewHolder holder, int position) {
    // The listener is read at bind time, so setting a new one affects only rows bound or rebound
    // afterward.
    holder.bind(new Pair<>(licenses.get(position), clickListener));
  }

  @Override
  public int getItemCount() {
    return licenses.size();
  }

  public void setClickListener(final LicensesPresenter.LicenseClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private LicenseListItem item;

    public ViewHolder(LicenseListItem item) {
      super(item.getItemView());
      this.item = item;
    }

    /**
     * Pair.first is the license and Pair.second the listener; both go straight to
     * LicenseListItem.setItem.
     */
    public void bind(Pair<License, LicensesPresenter.LicenseClickListener> pair) {
      item.setItem(pair.first, pair.second);
    }
  }

}
