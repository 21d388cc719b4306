/*
 * Binds one tag row. Once bindViews has filled the view fields, setItem writes the tag's name,
 * shows or hides a search icon, and lets IndexableUiHelper decide the index label. It then sends
 * row clicks to the item's listener. setItem reads those fields, so bindViews must run before it.
 */
package com.calrorix.android.view.search.tags;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Tag;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.IndexLabel;
import com.calrorix.android.view.IndexableUiHelper;
import com.calrorix.android.view.svg.SvgCache;

public class TagsListItemView extends BaseItemView {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.label)
    IndexLabel label;
    @Bind(R.id.row)
    View row;
    @Bind(R.id.image)
    ImageView image;

    public TagsListItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setItem(final TagsListItem item) {
        final Tag tag = item.getTag();

        title.setText(tag.name);

        if (item.showIcon()) {
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_search_topics, R.color.black_54));
        }
        else {
            // INVISIBLE rather than GONE keeps the image's space in the layout, so rows with and
            // without the icon lay out the same way.
            image.setVisibility(View.INVISIBLE);
        }

        IndexableUiHelper.shouldDisplayItemIndex(svgCache, label, item);

        // Each call replaces the previous listener, so a reused row reports the tag it was most
        // recently bound to.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getClickListener().onItemClicked(tag);
            }
        });
    }
}
