package com.calrorix.android.view.adapter;

import android.content.Context;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Talk;

import java.util.List;

/**
 * Talk adapter that renders its items with the delete layout.
 */
public class DeleteTalkAdapter extends TalkAdapter {

    public DeleteTalkAdapter(Context context, List<Talk> objects) {
        super(context, objects);
    }

    /**
     * Only the row layout differs; everything else is inherited.
     */
    @Override
    public int getLayout() {
        return R.layout.talk_item_delete;
    }
}
