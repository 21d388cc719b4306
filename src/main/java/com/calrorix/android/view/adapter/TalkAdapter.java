/*
 * Binds Talk items to rows that are either section headers or talk entries with a title and a
 * remote thumbnail. A talk with id -1 is drawn as a header when the layout has a sectionItem view:
 * the talk block is hidden and the header text is shown. Any other talk shows the talk block and
 * hides the header. Since rows are recycled, each branch resets the views the other branch sets.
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
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.core.view.widget.TalkImageUrlBuilder;
import com.calrorix.android.data.helper.TalkHelper;

import java.util.List;

public class TalkAdapter extends ArrayAdapter<Talk> {

    /**
     * Defaults to talk_item; only the three-argument constructor replaces it.
     */
    private int resId = R.layout.talk_item;

    public TalkAdapter(Context context, List<Talk> talks) {
        super(context, 0, talks);
    }

    public TalkAdapter(Context context, List<Talk> talks, int resId) {
        this(context, talks);
        this.resId = resId;
    }

    public TalkAdapter(Context context) {
        super(context, 0);
    }

    public int getLayout() {
        return resId;
    }

    @Override
    public long getItemId(int position) {
        // Header rows all report -1 here, so their ids are not unique.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Talk talk = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(getLayout(), null);
            viewHolder = new ViewHolder();
            // Left null when the layout has no sectionItem view, which both binding branches check
            // for.
            viewHolder.sectionItem = (TextView) convertView.findViewById(R.id.sectionItem);
            if (viewHolder.sectionItem != null) {
            }
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.thumbnail = (RemoteImageView) convertView.findViewById(R.id.thumbnail);
            viewHolder.talkItem = (LinearLayout) convertView.findViewById(R.id.talkItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An id of -1 marks a section header row
        if (talk.getId() == -1 && viewHolder.sectionItem != null) {
            viewHolder.title.setText(null);
            viewHolder.thumbnail.setImageBitmap(null);
            // A header row recycled from a talk row must drop the old thumbnail, since only the
            // talk block is hidden.
            viewHolder.thumbnail.onUnbind();
            viewHolder.sectionItem.setText(talk.getTitle());
            viewHolder.sectionItem.setVisibility(View.VISIBLE);
            viewHolder.talkItem.setVisibility(View.GONE);
        } else {
            // Also reached for an id of -1 when the layout lacks sectionItem, so such a header is
            // then drawn as a plain talk.
            viewHolder.title.setText(talk.getTitle());
            viewHolder.thumbnail.setImageBitmap(null);
            String thumbnail = TalkHelper.getThumbnaillUrl(getContext(), talk);
            TalkImageUrlBuilder builder = new TalkImageUrlBuilder(thumbnail, null);
            viewHolder.thumbnail.load(builder);
            // Visibility is switched back only when both views exist; a layout without them keeps
            // its inflated visibility.
            if (viewHolder.sectionItem != null && viewHolder.talkItem != null) {
                viewHolder.sectionItem.setText(null);
                viewHolder.sectionItem.setVisibility(View.GONE);
                viewHolder.talkItem.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views per inflated row; sectionItem and talkItem may be null when the
     * layout lacks them.
     */
    private static class ViewHolder {
        TextView sectionItem;
        TextView title;
        RemoteImageView thumbnail;
        LinearLayout talkItem;
    }

}
