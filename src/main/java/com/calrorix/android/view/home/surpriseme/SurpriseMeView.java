/*
 * Builds a full-height panel with a header and a vertical list of tappable rating rows, sized from
 * the panel's own measured height. The constructor inflates the layout and onFinishInflate binds
 * the header and wrapper. setRatings then adds one row per rating, and tapping a row reports that
 * rating to the listener. Each measure pass takes one sixth of the height as the header height and
 * queues a one-shot pre-draw step that offsets the wrapper and pads every row to share the
 * remaining space.
 */
package com.calrorix.android.view.home.surpriseme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Rating;
import com.calrorix.android.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SurpriseMeView extends FrameLayout
{

    @Bind(R.id.surpriseMeOptionsWrapper)
    LinearLayout ratingOptionWrapper;

    @Bind(R.id.surpriseMeHeader)
    TextView headerTextView;

    /**
     * One sixth of the measured height in pixels, used both as the header height and as the
     * wrapper's vertical offset; zero until the first measure.
     */
    private float weightMultiplier;

    private List<Rating> ratingList;

    public SurpriseMeView(Context context)
    {
        super(context);
        init();
    }

    public SurpriseMeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SurpriseMeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.view_surprise_me, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Binds once the children inflated in init are in place; both bound fields are null before
        // this.
        bindViews();
    }

    private void bindViews()
    {
        ButterKnife.bind(this, this);
    }

    public void setRatings(List<Rating> ratings, HomeSurpriseMePresenter.OnClickRatingListener listener)
    {
        ratingList = new ArrayList<>();
        ratingList.addAll(ratings);
        for (final Rating rating : ratingList)
        {
            TextView optionView = createOptionsRow(rating, listener);
            ViewUtil.setBackground(optionView, getResources().getDrawable(R.drawable.selected_item));
            ratingOptionWrapper.addView(optionView);
        }
        setRatingOptionsHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setViewHeights();
        setHeaderHeight();
        setRatingOptionsHeight();
    }

    private void setViewHeights()
    {
        // getMeasuredHeight returns an int, so the division is integer division before widening to
        // float: a height of 605 gives 100, not 100.83.
        weightMultiplier = getMeasuredHeight() / 6;
    }

    private void setHeaderHeight()
    {
        ViewGroup.LayoutParams params = headerTextView.getLayoutParams();
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) params;
        frameLayoutParams.height = (int) weightMultiplier;
        headerTextView.setLayoutParams(frameLayoutParams);
    }

    private void setRatingOptionsHeight()
    {
        ratingOptionWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removes itself first, so each queued listener does its work on one frame only
                // rather than on every frame.
                ratingOptionWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                TextView ratingOptionItem = (TextView) ratingOptionWrapper.getChildAt(0);
                // With no rows yet, as before setRatings or after an empty list, nothing is
                // adjusted, which also keeps calculateTopBottomPadding from dividing by zero.
                if (ratingOptionItem != null)
                {
                    int paddingTopAndBottom = calculateTopBottomPadding(ratingOptionItem);
                    ratingOptionWrapper.setY(weightMultiplier - paddingTopAndBottom);
                    for (int i = 0; i < ratingList.size(); i++)
                    {
                        TextView ratingTextView = (TextView) ratingOptionWrapper.getChildAt(i);
                        ratingTextView.setPadding(
                                ratingTextView.getPaddingLeft(),
                                paddingTopAndBottom,
                                ratingTextView.getPaddingRight(),
                                paddingTopAndBottom
                        );
                    }
                }
                return true;
            }
        });
    }

    public void setAdjustedMargin(int pixelSize)
    {
        // Requires the parent to supply MarginLayoutParams; the bottom margin is changed on the
        // existing params object in place.
        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        viewParams.bottomMargin = pixelSize;
    }

    private TextView createOptionsRow(final Rating rating, final HomeSurpriseMePresenter.OnClickRatingListener onClickRatingListener)
    {
        TextView ratingOption = (TextView) inflate(getContext(), R.layout.ratings_option, null);
        ratingOption.setText(rating.name);
        ratingOption.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClickRatingListener.onClickRating(rating);
            }
        });
        return ratingOption;
    }

    private int calculateTopBottomPadding(TextView ratingOption)
    {
        float textHeight = ratingOption.getPaint().descent() - ratingOption.getPaint().ascent();
        // Spreads the height left after two header-sized slots and every row's text evenly across
        // the rows: height 600, weightMultiplier 100 and three rows of 40 px text give (600 - 200
        // - 120) / 3 = 93.3 per row.
        float paddingTopBottom = (getMeasuredHeight() - (weightMultiplier * 2) - (textHeight * ratingList.size())) / ratingList.size();
        // Caps the per-row space at the max_ratings_option_height dimension, so a few rows on a
        // tall panel stay bounded.
        paddingTopBottom = Math.min(paddingTopBottom, getResources().getDimensionPixelOffset(R.dimen.max_ratings_option_height));
        // Half of the space goes above the text and half below, truncated: 93.3 gives 46 px each.
        return (int) (paddingTopBottom / 2f);
    }

}
