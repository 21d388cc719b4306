/*
 * Lists talks, with each row either a section header or a talk showing a title and thumbnail. A
 * talk marked as downloaded in high, low or audio form is looked up by talk id in the download
 * list; when a positive download id is found, the mask overlay and DownloadingProgressBar are
 * shown and the bar is set to monitor that download. Rows reuse views through a ViewHolder stored
 * in the tag, and both branches reset the overlay and bar visibility, so a recycled row never
 * keeps another talk's progress.
 */
package com.calrorix.android.view.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.core.view.widget.TalkImageUrlBuilder;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.view.widget.DownloadingProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders talks together with the progress of their downloads. The layout
 * can be passed in through the constructor.
 */
public class DownloadingTalkAdapter extends ArrayAdapter<Talk> {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = DownloadingTalkAdapter.class
            .getSimpleName();

    /**
     * Matched against rows with a downloaded flag. The single-argument constructor leaves it
     * empty, so no row follows a download.
     */
    private List<Download> downloads;

    /**
     * Default row layout; the four-argument constructor replaces it.
     */
    private int resId = R.layout.my_downloading_talk;

    public DownloadingTalkAdapter(final Context context) {
        // Starts with no items.
        super(context, 0);
        this.downloads = new ArrayList<Download>();
    }

    public DownloadingTalkAdapter(final Context context,
            final List<Talk> items, final List<Download> downloads) {
        super(context, 0, items);
        // Stored by reference and also handed to each progress bar, so changes the caller makes to
        // this list are seen by later getView calls.
        this.downloads = downloads;
    }

     public DownloadingTalkAdapter(final Context context,
             final List<Talk> items, final List<Download> downloads, int resId) {
        super(context, 0, items);
         this.resId = resId;
        this.downloads = downloads;
    }
    /**
     * Any layout used must provide title, thumbnail, downloadingProgressBar and maskOverlay, which
     * are used without null checks; sectionItem and talkItem may both be absent.
     */
    public int getLayout(){
        return resId;
    }

    @Override
    public long getItemId(final int idx) {
        // Returns the talk's own id, so header rows report -1.
        return getItem(idx).getId();
    }

    @Override
    public View getView(final int index, View givenView, final ViewGroup parent) {

        final Talk talk = getItem(index);

        ViewHolder holder = null;

        if (givenView == null) {

            final LayoutInflater layoutInflater = LayoutInflater
                    .from(getContext());

            givenView = layoutInflater.inflate(getLayout(), null);

            holder = new ViewHolder();

            holder.sectionItem = (TextView) givenView
                    .findViewById(R.id.sectionItem);
            holder.talkItem = (LinearLayout) givenView
                    .findViewById(R.id.talkItem);
            holder.title = (TextView) givenView.findViewById(R.id.title);
            holder.thumbnail = (RemoteImageView) givenView
                    .findViewById(R.id.thumbnail);
            holder.downloadingProgressBar = (DownloadingProgressBar) givenView
                    .findViewById(R.id.downloadingProgressBar);
            holder.maskOverlay = givenView.findViewById(R.id.maskOverlay);

            givenView.setTag(holder);

        } else {
            holder = (ViewHolder) givenView.getTag();
        }

        // Header rendering needs a sectionItem view; in a layout without one, a talk with id -1
        // falls through and is drawn as a normal talk row.
        if (talk.getId() == -1L && holder.sectionItem != null) {

            // Unbind bitmap
            holder.title.setText(null);
            // Cleared and unbound because a recycled talk row may still hold, or be loading, a
            // thumbnail.
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.onUnbind();

            holder.sectionItem.setText(talk.getTitle());

            holder.sectionItem.setVisibility(View.VISIBLE);
            holder.talkItem.setVisibility(View.GONE);

            holder.maskOverlay.setVisibility(View.GONE);
            holder.downloadingProgressBar.setVisibility(View.GONE);

        } else {

            holder.title.setText(talk.getTitle());
            // Cleared before the new load so the previous talk's image does not linger on a
            // recycled row.
            holder.thumbnail.setImageBitmap(null);

            String thumbnailUrl = TalkHelper.getThumbnaillUrl(getContext(),
                    talk);
            holder.thumbnail.load(new TalkImageUrlBuilder(thumbnailUrl, null));

            // Hide the progress views by default.
            holder.maskOverlay.setVisibility(View.GONE);
            holder.downloadingProgressBar.setVisibility(View.GONE);

            LOG.d(TAG, "talk.isDownloading(): " + talk.isDownloading());

            // A value of 1 in any of the three downloaded fields makes the row look for a matching
            // download.
            if (talk.getDownloadedHigh() == 1
                    || talk.getDownloadedLow() == 1
                    || talk.getDownloadedAudio() == 1) {

                // 0 means no match; only ids above zero are acted on below.
                long downloadId = 0;

                // Go through the lists and find the match with the downloadId
                for (Download download : downloads) {
                    // There is no break, so when several downloads share a talk id, the last one
                    // in the list wins.
                    if (download.getTalkId() == talk.getId()) {
                        downloadId = download.getId();
                    }
                }

                // If a matching download was found, show the
                // downloadingProgressBar and let it monitor the progress.
                if (downloadId > 0) {
                    holder.maskOverlay.setVisibility(View.VISIBLE);
                    holder.downloadingProgressBar.setVisibility(View.VISIBLE);

                    LOG.d(TAG, "Monitor the progress of downloadId: "
                            + downloadId);
                    // Below Gingerbread the overlay and bar are still made visible but are not set
                    // to monitor anything.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        // The full download list is passed along with the id and the overlay view.
                        holder.downloadingProgressBar.setupMonitoring(downloadId,
                                holder.maskOverlay, downloads);
                    }

                }
            }

            // Runs only when the layout has both the section and talk containers, undoing any
            // header state left on a recycled row.
            if (holder.sectionItem != null && holder.talkItem != null) {
                holder.sectionItem.setText(null);
                holder.sectionItem.setVisibility(View.GONE);
                holder.talkItem.setVisibility(View.VISIBLE);
            }
        }

        return givenView;
    }

    /**
     * Hold references to the views for a talk in the list.
     */
    private static class ViewHolder {

        TextView sectionItem;
        LinearLayout talkItem;
        TextView title;
        RemoteImageView thumbnail;
        DownloadingProgressBar downloadingProgressBar;
        View maskOverlay ;
    }
}
