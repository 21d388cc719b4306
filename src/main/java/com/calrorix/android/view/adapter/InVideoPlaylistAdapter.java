/*
 * Binds a list of Talk items to playlist rows that show a title, a remote thumbnail and a playing
 * marker. getView inflates the layout from getLayout only when no recycled row is passed in. It
 * caches the child views in a ViewHolder stored as the row's tag, then rebinds every shown field
 * on each call. Item ids come from each talk's own id rather than from the row position.
 */
package com.calrorix.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.view.widget.PlaylistImageUrlBuilder;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.data.helper.TalkHelper;

import java.util.List;

public class InVideoPlaylistAdapter extends ArrayAdapter<Talk> {

    /**
     * Defaults to playlist_item, and only the three-argument constructor replaces it; the value is
     * read on every inflate through getLayout.
     */
    private int resId = R.layout.playlist_item;

    public InVideoPlaylistAdapter(Context context, List<Talk> talks) {
        super(context, 0, talks);
    }

    public InVideoPlaylistAdapter(Context context, List<Talk> talks, int resId) {
        this(context, talks);
        this.resId = resId;
    }

    /**
     * Starts with an empty backing list, so items must be added before any rows appear.
     */
    public InVideoPlaylistAdapter(Context context) {
        super(context, 0);
    }

    public int getLayout() {
        return resId;
    }

    @Override
    public long getItemId(int position) {
        // Using the talk id lets the list identify a row by its talk even when the talks are
        // reordered.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Talk talk = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(getLayout(), null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.thumbnail = (RemoteImageView) convertView.findViewById(R.id.thumbnail);
            viewHolder.talkItem = (LinearLayout) convertView.findViewById(R.id.talkItem);
            viewHolder.playing = (TextView) convertView.findViewById(R.id.playing);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(talk.getTitle());
        // Clearing the old bitmap first stops a recycled row from showing the previous talk's
        // thumbnail while the new one loads.
        viewHolder.thumbnail.setImageBitmap(null);
        String thumbnail = TalkHelper.getThumbnaillUrl(getContext(), talk);
        PlaylistImageUrlBuilder builder = new PlaylistImageUrlBuilder(thumbnail, null);
        viewHolder.thumbnail.load(builder);

        // Both branches set visibility because a recycled row keeps whatever state it had for its
        // last talk.
        if (talk.isPlaying()) {
            viewHolder.playing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playing.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row needs no
     * further findViewById lookups.
     */
    private static class ViewHolder {
        TextView title;
        RemoteImageView thumbnail;
        LinearLayout talkItem;
        TextView playing;
    }

}
