/*
 * A horizontally scrolling tab header driven by a ViewPager. onFinishInflate finds the TabStrip
 * child, so the view must be inflated from XML with that child before setViewPager or measuring.
 * setViewPager fills the strip with one text tab per app_tabs string and makes this view the
 * pager's page-change listener. Each pager event goes to an optional delegate first, then moves
 * the strip indicator and the scroll position. onMeasure turns the measured width into per-tab
 * weights, and dispatchDraw paints an underline along the bottom edge.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.di.TedContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TabContainer extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Holds the last pager scroll state. onPageSelected only jumps to a tab when the pager is
     * idle; during a swipe, onPageScrolled drives the position.
     */
    private int scrollState;
    private TabStrip tabStrip;

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener onPageChangeListenerDelegate;

    private final Paint fullUnderlinePaint;

    private int fullUnderlineThickness;

    private int titleOffset;

    /**
     * Read once at construction; its language abbreviation decides the per-language text tweaks in
     * setViewPager.
     */
    private LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();

    private OnHeaderClickListener onHeaderClickListener;

    /**
     * Fired only when the user taps the tab that is already current, before the pager is told to
     * select it again.
     */
    public interface OnHeaderClickListener {
        void onHeaderClicked(int position);
    }

    public TabContainer(final Context context) {
        this(context, null);
    }

    public TabContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        fullUnderlinePaint = new Paint();

        setFadingEdgeLength(0);
        setHorizontalScrollBarEnabled(false);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TabContainer, 0, 0);

        // Only attributes set in XML are returned, so any left unset keep their defaults. An unset
        // thickness of 0 draws a zero-height underline.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            final int attr = a.getIndex(i);
            // styleable indices: 0 = title offset, 2 = underline color, 1 = underline thickness
            if (attr == 0) {
                this.titleOffset = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == 2) {
                fullUnderlinePaint.setColor(a.getColor(attr, 0));
            } else if (attr == 1) {
                fullUnderlineThickness = a.getDimensionPixelOffset(attr, 0);
            }
        }
        a.recycle();
    }

    public void setOnHeaderClickListener(final OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (getChildCount() > 0) {
            // Draw the underline, in case one of the tab fields is rendered
            // wider than the view
            final int width = getWidth();
            // The underline spans the wider of this view and its scrolled content. For example, a
            // 720 px view with a 900 px strip gets a 900 px line. Drawing it before super lets the
            // tabs paint over it.
            final int firstChildWidth = getChildAt(0).getWidth();
            final int y = getHeight();
            final int increasedWidth = Math.max(width, firstChildWidth);
            canvas.drawRect(0, y - fullUnderlineThickness, increasedWidth,
                    y, fullUnderlinePaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMeasure = getMeasuredWidth();
        // The weights are not recomputed when the width is still unknown and weights were already
        // assigned. After setViewPager resets the sum to 0, the next measure always runs the
        // distribution.
        if (widthMeasure <= 0 && tabStrip.getWeightSum() != 0) {
            return;
        }

        setFillViewport(true);

        // Making the weight sum equal the pixel width means each weight below is a width in
        // pixels.
        tabStrip.setWeightSum(widthMeasure);
        int totalWeight = widthMeasure;
        final List<View> sortedChildren = new ArrayList<View>();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            sortedChildren.add(tabStrip.getChildAt(i));
        }
        // Widest first, so titles that exceed an even share claim their full width before the rest
        // is split.
        Collections.sort(sortedChildren, new Comparator<View>() {
            @Override
            public int compare(final View object1, final View object2) {
                return Integer.valueOf(object2.getMeasuredWidth()).compareTo(
                        object1.getMeasuredWidth());
            }
        });

        int remainingTitles = sortedChildren.size();
        // Worked example: width 600 with tabs of 300, 100 and 80. The first share is 600/3=200, so
        // the 300 tab keeps 300 and 300 is left. The next share is 300/2=150, so the 100 tab gets
        // 150, leaving 150. The 80 tab gets 150, for a total of 600.
        for (final View child : sortedChildren) {
            final int remainingWeightPerTitle = totalWeight
                    / remainingTitles;
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
                    .getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            if (childWidth > remainingWeightPerTitle) {
                params.weight = childWidth;
                totalWeight -= childWidth;
            } else {
                params.weight = remainingWeightPerTitle;
                totalWeight -= remainingWeightPerTitle;
            }
            remainingTitles--;
        }

    }

    /**
     * Aligns the tab's left edge, plus the offset, titleOffset pixels from the left. For example,
     * left 400, offset 50 and titleOffset 30 give scrollX 420. HorizontalScrollView clamps the
     * value to its scroll range.
     */
    private void scrollToChild(final int position, final int offset) {
        if (tabStrip.getChildCount() == 0) {
            return;
        }

        final int newScrollX = tabStrip.getChildAt(position).getLeft() + offset
                - titleOffset;

        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabStrip = (TabStrip) findViewById(R.id.pager_indicator_strip);
    }

    public void onPageScrollStateChanged(final int state) {
        if (onPageChangeListenerDelegate != null) {
            onPageChangeListenerDelegate.onPageScrollStateChanged(state);
        }
        scrollState = state;
    }

    public void onPageScrolled(final int position, final float positionOffset,
            final int positionOffsetPixels) {
        if (onPageChangeListenerDelegate != null) {
            onPageChangeListenerDelegate.onPageScrolled(position,
                    positionOffset, positionOffsetPixels);
        }
        // The offset is the swipe fraction times the current tab's width, so scrolling tracks the
        // swipe. For example, 0.5 on a 200 px tab scrolls 100 px past it.
        if (tabStrip.getChildCount() != 0) {
            tabStrip.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);

            scrollToChild(position,
                    (int) (positionOffset * tabStrip.getChildAt(position)
                            .getWidth()));
        }
    }

    public void onPageSelected(final int position) {
        if (onPageChangeListenerDelegate != null) {
            onPageChangeListenerDelegate.onPageSelected(position);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            tabStrip.onPageSelected(position);
            scrollToChild(position, 0);
        }
    }

    public void setViewPager(final ViewPager pager) {
        setViewPager(pager, null);
    }

    public void setViewPager(final ViewPager pager,
            final ViewPager.OnPageChangeListener onPageChangeListener) {
        // Tab titles come from the app's string array, not from the pager adapter, so the tab
        // count equals the array length.
        final String[] appTabs = TedApplication.getInstance().getResources().getStringArray(
                R.array.app_tabs);
        onPageChangeListenerDelegate = onPageChangeListener;
        viewPager = pager;
        // This replaces any listener already set on the pager. The caller's listener is kept as
        // the delegate and still receives every event.
        viewPager.setOnPageChangeListener(this);
        // Clearing the weights and the fill mode makes the next onMeasure redistribute widths for
        // the new tabs.
        tabStrip.removeAllViews();
        tabStrip.setWeightSum(0);
        setFillViewport(false);

        for (int i = 0; i < appTabs.length; i++) {
            final TranslationTextView tabView = new TranslationTextView(
                    getContext(), null, R.attr.tabIndicatorStyle);
            tabView.setText(appTabs[i]);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    TedApplication.getInstance().getResources()
                            .getDimensionPixelSize(R.dimen.actionbarTextSize));
            // Arabic titles get 10 px of bottom padding and a 0.5 line-spacing multiplier with 1
            // px added.
            if (languageManager.getAppLanguageAbbr().equals("ar")) {
                tabView.setPadding(0, 0, 0, 10);
                tabView.setLineSpacing(1, 0.5f);
            }
            // In Japanese on resources where isNormal is true, the tab whose text equals the
            // all_talks string is made 3 dp smaller. For example, a 48 px size at density 2
            // becomes 42 px.
            if (languageManager.getAppLanguageAbbr().equals("ja")
                    && TedApplication.getInstance().getResources()
                    .getBoolean(R.bool.isNormal)
                    && tabView.getText().equals(
                        TedApplication.getInstance().getResources()
                            .getString(R.string.all_talks))) {
                tabView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TedApplication.getInstance().getResources()
                                .getDimensionPixelSize(R.dimen.actionbarTextSize)
                                - (3 * TedApplication.getInstance()
                                .getResources().getDisplayMetrics().density));
            }
            // A final copy of the index lets each click listener select its own tab.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                public void onClick(final View v) {
                    if (onHeaderClickListener != null
                            && viewPager.getCurrentItem() == position) {
                        onHeaderClickListener.onHeaderClicked(position);
                    }
                    viewPager.setCurrentItem(position);
                }
            });

            // Each tab starts at width 0 with weight 1, giving equal widths until onMeasure
            // replaces the weights.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1));
        }

        // A one-shot layout listener scrolls to the current tab once children have positions, then
        // removes itself so later layouts do not reset the scroll.
        tabStrip.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        scrollToChild(viewPager.getCurrentItem(), 0);
                        tabStrip.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public int getSelectedIndex() {
        return this.tabStrip.getSelectedIndex();
    }

}
