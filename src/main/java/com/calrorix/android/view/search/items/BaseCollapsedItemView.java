/*
 * Base holder for a collapsed search row with a title, a remote image and a clickable row.
 * Subclasses implement setItem and call the protected helpers. The three fields stay null until
 * bindViews has bound them, so the helpers only work after that call. setTitle can also highlight
 * a matched query inside the title.
 */
package com.calrorix.android.view.search.items;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public abstract class BaseCollapsedItemView<T> extends BaseItemView {
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.image)
    RemoteImageView image;
    @Bind(R.id.row)
    View row;

    public BaseCollapsedItemView(View itemView, SvgCache svgCache, Context activityContext) {
        super(itemView, svgCache, activityContext);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    protected void setImageUrl(String url, Transformation transformation) {
        image.setPlaceholder(R.drawable.circle_image_placeholder);
        image.setTransformation(transformation);
        image.setImageURL(url);
    }

    protected void setTitle(String title) {
        setTitle(title, null);
    }

    /**
     * With a query, the whole title is dimmed to black_54 and the first case-insensitive match is
     * recoloured black_87. For example, the title "Ada Lovelace" with the query "love" gives index
     * 4 and colours characters 4 to 8. Without a query, the plain title is shown in black_87.
     */
    protected void setTitle(String title, String query) {
        if (query != null) {
            this.title.setTextColor(ContextCompat.getColor(getItemView().getContext(),
                    R.color.black_54));
            SpannableString str = new SpannableString(title);
            int highlightedColor = ContextCompat.getColor(getItemView().getContext(),
                    R.color.black_87);
            // Only the first occurrence is highlighted; a query that is not in the title leaves
            // the whole text dimmed.
            int index = title.toLowerCase().indexOf(query.toLowerCase());
            if (index != -1) {
                str.setSpan(new ForegroundColorSpan(highlightedColor), index,
                        index + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.title.setText(str);
        } else {
            this.title.setText(title);
            this.title.setTextColor(ContextCompat.getColor(getItemView().getContext(),
                    R.color.black_87));
        }
    }

    public abstract void setItem(T item);
}
