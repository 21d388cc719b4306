/*
 * Renders a detail screen's action row of my-list, favorite, download and share icons, and routes
 * clicks on them to a DetailActionRow.OnClickListener. bindViews must run first: it binds the
 * views, draws the fixed share icon and resets downloadState. setItemState then shows or hides
 * each icon from the ItemState flags and picks its drawable. The download icon follows the
 * downloadState machine, so its drawable, animated ones included, is replaced only when that state
 * changes. Click handlers read the itemState field at click time, so they always see the latest
 * state passed in.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class DetailActionRowItemView extends BaseItemView implements View.OnLongClickListener {

    @Bind(R.id.detailActionAddToMyList)
    ImageView addToMyListImageView;

    @Bind(R.id.detailActionFavorite)
    ImageView favoriteImageView;

    @Bind(R.id.detailActionDownload)
    ImageView downloadImageView;

    @Bind(R.id.detailActionShare)
    ImageView shareImageView;

    @Bind(R.id.downloadPercent)
    View downloadPercent;

    @Bind(R.id.downloadIconWrapperFrameLayout)
    FrameLayout downloadIconWrapperFrameLayout;

    private float lastPercent;

    /**
     * NOT_SET is the value after bindViews; because no setter guard matches it, the first
     * setItemState always draws the download icon. IN_PROGRESS_NO_WIFI marks a download shown
     * while the device is off wifi with the wifi-only setting on.
     */
    private enum DownloadState {NOT_SET, DOWNLOADED, NOT_DOWNLOADED, IN_PROGRESS, IN_PROGRESS_NO_WIFI}
    private DownloadState downloadState;
    private ItemState itemState;
    /**
     * Supplies the wifi-only download setting, read both on download clicks and when drawing the
     * in-progress icon.
     */
    private final UserDataStore userDataStore;

    public DetailActionRowItemView(final View itemView, SvgCache svgCache, Context context, UserDataStore userDataStore) {
        super(itemView, svgCache, context);
        this.userDataStore = userDataStore;
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());

        initStaticDrawables();
        // Resetting here means a rebound view redraws its download icon on the next setItemState
        // instead of keeping a stale drawable.
        downloadState = DownloadState.NOT_SET;
        addToMyListImageView.setContentDescription(context.getResources().getString(R.string.add_to_my_list));
    }

    /**
     * Every handler ignores clicks until setItemState has stored a state, since the callbacks need
     * its flags. The same four icons also send long-clicks to onLongClick.
     */
    public void setOnClickListener(DetailActionRow.OnClickListener onClickListener) {
        addToMyListImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemState != null) {
                    onClickListener.onClickMyList(itemState.isWithinMyList(), view);
                }
            }
        });

        favoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemState != null) {
                    onClickListener.onClickFavorite(itemState.isFavorited());
                }
            }
        });

        downloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemState != null) {
                    // The dialog appears only for a fresh download, meaning neither in progress
                    // nor done, while wifi-only is on and the device is on mobile data. The
                    // download callback then runs only when OK is tapped; closing the dialog any
                    // other way skips it. Clicks on an item that is already downloading or
                    // downloaded go straight to the callback.
                    if (!itemState.isDownloading()
                            && !itemState.isDownloaded()
                            && userDataStore.getDownloadWifiOnly()
                            && Connectivity.isOnMobile(context)) {
                        new AlertDialog.Builder(context, R.style.AppCompatDialog)
                                .setTitle(R.string.error_no_wifi_title)
                                .setMessage(R.string.download_queued_no_wifi)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flags are read when OK is tapped, not when the
                                        // dialog opened, so a setItemState in between changes what
                                        // is passed.
                                        onClickListener.onClickDownload(itemState.isDownloaded(), itemState.isDownloading());
                                    }
                                })
                                .show();
                    } else {
                        onClickListener.onClickDownload(itemState.isDownloaded(), itemState.isDownloading());
                    }
                }
            }
        });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemState != null)  {
                    onClickListener.onClickShare();
                }
            }
        });

        addToMyListImageView.setOnLongClickListener(this);
        favoriteImageView.setOnLongClickListener(this);
        downloadImageView.setOnLongClickListener(this);
        shareImageView.setOnLongClickListener(this);
    }

    /**
     * The share icon and its description never depend on item state, so they are set once here
     * rather than on each setItemState.
     */
    public void initStaticDrawables() {
        shareImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_share, R.color.black_87));
        shareImageView.setContentDescription(context.getResources().getString(R.string.share_button));
    }

    /**
     * Requires a non-null itemState. Each icon is hidden with GONE when the item lacks that
     * capability; otherwise it gets the drawable and content description matching its current
     * flag.
     */
    public void setItemState(ItemState itemState) {
        this.itemState = itemState;
        shareImageView.setVisibility(itemState.isSharable() ? View.VISIBLE : View.GONE);

        if (itemState.isFavoritable()) {
            favoriteImageView.setVisibility(View.VISIBLE);
            if (itemState.isFavorited()) {
                enableFavorite();
            } else {
                disableFavorite();
            }
        } else {
            favoriteImageView.setVisibility(View.GONE);
        }

        if (itemState.isMyListCompatible()) {
            addToMyListImageView.setVisibility(View.VISIBLE);
            if (itemState.isWithinMyList()) {
                addToMyListImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_remove_from_my_list, R.color.black_87));
                addToMyListImageView.setContentDescription(context.getResources().getString(R.string.remove_from_my_list));
            } else {
                addToMyListImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_add_to_my_list, R.color.black_87));
                addToMyListImageView.setContentDescription(context.getResources().getString(R.string.add_to_my_list));
            }
        } else {
            addToMyListImageView.setVisibility(View.GONE);
        }


        // A downloaded item plays the completion animation only when the previous state was
        // IN_PROGRESS. Example: downloading then downloaded animates, while downloaded on the
        // first call, or after IN_PROGRESS_NO_WIFI, shows the static icon. When the item is not
        // downloadable, downloadState is left unchanged.
        if(itemState.isDownloadable()) {
            downloadIconWrapperFrameLayout.setVisibility(View.VISIBLE);
            if (itemState.isDownloaded()) {
                if(downloadState == DownloadState.IN_PROGRESS) {
                    setDownloadComplete();
                } else {
                    setDownloaded();
                }
            } else if (itemState.isDownloading()) {
                setDownloading();
                // Progress is applied on every call, even when setDownloading skipped the redraw
                // because the state was unchanged.
                updateDownloadProgress(itemState.getDownloadProgress());
            } else {
                setNotDownloaded();
            }
        } else {
            downloadIconWrapperFrameLayout.setVisibility(View.GONE);
        }
    }

    private void enableFavorite() {
        favoriteImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_favorite_active, R.color.key_color));
        favoriteImageView.setContentDescription(context.getResources().getString(R.string.remove_from_favorites));
    }

    private void disableFavorite() {
        favoriteImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_favorite_inactive, R.color.black_87));
        favoriteImageView.setContentDescription(context.getResources().getString(R.string.add_to_favorites));
    }

    /**
     * The guard skips the redraw when the state is already DOWNLOADED, so repeated updates leave
     * the drawable alone.
     */
    private void setDownloaded() {
        if(downloadState != DownloadState.DOWNLOADED) {
            downloadState = DownloadState.DOWNLOADED;
            downloadPercent.setVisibility(View.GONE);
            downloadImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_downloaded_15, R.color.key_color));
            downloadImageView.setContentDescription(context.getResources().getString(R.string.alert_remove_from_downloads_title));
        }
    }

    /**
     * Reaches the same DOWNLOADED state as setDownloaded but installs a new
     * DownloadedAnimationDrawable. The guard keeps a later downloaded update from replacing it
     * with a fresh one.
     */
    private void setDownloadComplete() {
        if(downloadState != DownloadState.DOWNLOADED) {
            downloadState = DownloadState.DOWNLOADED;
            downloadPercent.setVisibility(View.GONE);
            downloadImageView.setImageDrawable(new DownloadedAnimationDrawable(svgCache));
            downloadImageView.setContentDescription(context.getResources().getString(R.string.alert_remove_from_downloads_title));
        }
    }

    private void setNotDownloaded() {
        if (downloadState != DownloadState.NOT_DOWNLOADED) {
            downloadState = DownloadState.NOT_DOWNLOADED;
            displayNotDownloaded();
        }
    }

    /**
     * Also hides the progress view, which the in-progress states had made visible.
     */
    private void displayNotDownloaded() {
        downloadPercent.setVisibility(View.GONE);
        downloadImageView.setImageDrawable(svgCache.getDrawableForId(
                R.raw.ic_download,
                context.getResources().getIntArray(R.array.downloading_black),
                context.getResources().getIntArray(R.array.downloading_search_colors)
                )
        );
        downloadImageView.setContentDescription(context.getResources().getString(R.string.download_button));
    }

    /**
     * Same icon as displayNotDownloaded but built from the downloading_disabled array. It changes
     * neither the progress view nor the content description.
     */
    private void displayDisabledNotDownloaded() {
        downloadImageView.setImageDrawable(svgCache.getDrawableForId(
                R.raw.ic_download,
                context.getResources().getIntArray(R.array.downloading_disabled),
                context.getResources().getIntArray(R.array.downloading_search_colors)
                )
        );
    }

    /**
     * Uses !isOnWifi, so any non-wifi connection combined with the wifi-only setting shows the
     * static key_35 icon; otherwise the animated drawable is shown. Each branch redraws only on
     * entering its state, so a network change between calls swaps the icon on the next call.
     */
    private void setDownloading() {
        if (!Connectivity.isOnWifi(context)
                && userDataStore.getDownloadWifiOnly()) {
            if (downloadState != DownloadState.IN_PROGRESS_NO_WIFI) {
                downloadState = DownloadState.IN_PROGRESS_NO_WIFI;
                downloadImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_downloaded_00, R.color.key_35));
                downloadPercent.setVisibility(View.VISIBLE);
                downloadImageView.setContentDescription(context.getResources().getString(R.string.downloading));
            }
        } else if (downloadState != DownloadState.IN_PROGRESS) {
            downloadState = DownloadState.IN_PROGRESS;
            downloadImageView.setImageDrawable(new DownloadingAnimationDrawable(svgCache, context.getResources()));
            downloadPercent.setVisibility(View.VISIBLE);
            downloadImageView.setContentDescription(context.getResources().getString(R.string.downloading));
        }
    }

    /**
     * Turns a 0..1 fraction into the progress view's width, capped at 1. Example: with maxWidth 40
     * px, 0.5 gives 20, 0.33 gives 13.2 truncated to 13, and 1.3 gives 40.
     */
    private void updateDownloadProgress(float percent) {
        lastPercent = percent;

        final int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.download_icon_progress_width);
        final int displayedProgress = (int) ((Math.min(percent, 1.0f)) * maxWidth);

        // The cast assumes downloadPercent sits in a FrameLayout; setting the params back makes
        // the view lay out again at the new width.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) downloadPercent.getLayoutParams();
        layoutParams.width = displayedProgress;
        downloadPercent.setLayoutParams(layoutParams);
    }

    /**
     * Shows a short toast naming the action and consumes the long-click; any other view returns
     * false so the event goes unhandled. The toast is offset from the icon's on-screen top-left by
     * divider_16 on both axes. For example, an icon at (300, 800) with a 16 px divider puts the
     * toast at (316, 816).
     */
    @Override
    public boolean onLongClick(View view) {
        String s;

        if (view == addToMyListImageView) {
            s = context.getResources().getString(R.string.add_to_my_list);
        } else if (view == favoriteImageView) {
            s = context.getResources().getString(R.string.favorite);
        } else if (view == downloadImageView) {
            s = context.getResources().getString(R.string.download);
        } else if (view == shareImageView) {
            s = context.getResources().getString(R.string.share);
        } else {
            return false;
        }

        final Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int divider_16 = context.getResources().getDimensionPixelSize(R.dimen.divider_16);
        location[0] += divider_16;
        location[1] += divider_16;
        toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1]);
        toast.show();
        return true;
    }
}
