/*
 * Binds a list of Theme objects to list rows that show a name, a count and a remote thumbnail.
 * Each row is inflated from the theme_item layout once, and later calls reuse it through a
 * ViewHolder kept in the view's tag. getView fills that holder for the theme at the given
 * position. When the row's count view is hidden, the count is folded into the title text instead.
 */
package com.calrorix.android.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravilin.utils.widgets.RemoteImageView;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.data.model.Theme;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.CropUtils;
import com.calrorix.android.core.utility.CustomTypefaceSpan;
import com.calrorix.android.core.utility.FontHelper;

import java.util.List;

public class ThemeAdapter extends ArrayAdapter<Theme> {

	private ColorStateList countColorStateList;
	private FontHelper fontHelper;

	public ThemeAdapter(final Context context, List<Theme> themes) {
		super(context, 0, themes);
		// Loaded once here, then shared by the count span of every row.
		countColorStateList = context.getResources().getColorStateList(R.color.actionbar_menuitem_textcolor);
		fontHelper = TedContainer.getInstance().getFontHelper();
	}

	public int getLayout() {
		return R.layout.theme_item;
	}

	@Override
	public long getItemId(int position) {
		// Reports the theme's own id rather than the list position.
		return getItem(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(getLayout(), parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			holder.thumbnailView = (RemoteImageView) convertView.findViewById(R.id.thumbnail);
			// Set only when the row is inflated, so reused rows keep this crop callback.
			holder.thumbnailView.setRemoteImageCallback(CropUtils.getTopCenterCrop());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Theme theme = getItem(position);

		// Without a visible count view, the count is appended to the title in a lighter style
		if (holder.countView.getVisibility() != View.VISIBLE) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			String bucketName = theme.getName();
			sb.append(bucketName);
			sb.setSpan(new CustomTypefaceSpan(fontHelper.getDefaultTypeFace(Typeface.BOLD)), 0, bucketName.length(),
					0);
			// A count of zero or less leaves only the bold name. For a name of "Art" and a count
			// of 12, the text is "Art (12)", and " (12)" is styled from index 3 to 8.
			if (theme.getCount() > 0) {
				String bucketCount = " (" + theme.getCount() + ")";
				int countStart = sb.length();
				sb.append(bucketCount);
				sb.setSpan(new CustomTypefaceSpan(fontHelper.getDefaultTypeFace(Typeface.NORMAL)), countStart,
						countStart + bucketCount.length(), 0);
				sb.setSpan(new TextAppearanceSpan(null, 0, 0, countColorStateList, null), countStart, countStart
						+ bucketCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.titleView.setText(sb);
		} else {
			holder.titleView.setText(theme.getName());
			// Concatenating with "" passes a String, since setText(int) would treat the number as
			// a resource id.
			holder.countView.setText("" + theme.getCount());
		}

		// Clearing first keeps a reused row from showing the previous theme's image while the new
		// URL loads.
		holder.thumbnailView.setImageBitmap(null);
		holder.thumbnailView.setImageURL(theme.getImageUrl(), TedApplication.getInstance().getImageManager());

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder {
		TextView titleView;
		TextView countView;
		RemoteImageView thumbnailView;
	}

}
