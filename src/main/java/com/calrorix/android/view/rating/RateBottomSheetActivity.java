/*
 * Shows a bottom sheet where the user ticks ratings in a list under a description header, then
 * cancels or submits. createIntent packs an id, a title and a content label as extras. present
 * attaches the injected presenter and, when an id was passed, hands it those values. The presenter
 * then works through this class's view methods, which fill the list, sync the checks, toggle the
 * submit button and close the sheet. The adapter passes the inflated header back here so the
 * sheet's starting offset can be computed, and list scrolling feeds setDependentScrollY. The
 * measured root height, height, is shared by that offset math and the closing animation.
 */
package com.calrorix.android.view.rating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.model.Rating;
import com.calrorix.android.view.BaseBottomSheetActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class RateBottomSheetActivity extends BaseBottomSheetActivity
        implements RateSheetPresenter.RateBottomSheetView, BaseBottomSheetActivity.DependentViewProvider {

    /**
     * Extra keys. present checks only ID_EXTRA, so a missing title or content label reaches the
     * presenter as null.
     */
    private static final String ID_EXTRA = "id_extra";
    private static final String TITLE_EXTRA = "title_extra";
    private static final String CONTENT_LABEL_EXTRA = "content_label_extra";

    @Bind(R.id.rateBottomSheetAction1)
    TextView cancelButton;
    @Bind(R.id.rateBottomSheetAction2)
    TextView submitButton;
    @Bind(R.id.rootLayout)
    View rootLayout;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.divider)
    View divider;
    @Bind(R.id.actionRow)
    View actionRow;
    @Bind(R.id.dismissSheetView)
    View dismissSheetView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created in initRecycler. setCheckListener, setRatings and updateCheckState all dereference
     * it, so initRecycler must run before any of them.
     */
    private SelectRatingAdapter selectRatingAdapter;
    /**
     * rootLayout's measured height, captured in provideDependentView. It stays 0 until then, and
     * in that case dismissAnimations would move the action row to y 0.
     */
    private int height;

    @Inject RateSheetPresenter presenter;

    public static Intent createIntent(Context context, long id, String title, String contentLabel) {
        Intent intent = new Intent(context, RateBottomSheetActivity.class);
        intent.putExtra(ID_EXTRA, id);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(CONTENT_LABEL_EXTRA, contentLabel);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes right after super.onCreate so the presenter field is set before any
        // later step uses it.
        ReferenceApplication.component().inject(this);
        setContentView(R.layout.activity_rate_bottom_sheet);
    }

    @Override public void bindViews() {
        ButterKnife.bind(this);
    }

    @Override public void present() {
        // Attaching comes first so the presenter's callbacks reach this view. Without ID_EXTRA the
        // presenter stays attached but is never given content, and the 0 default of getLongExtra
        // is never used.
        presenter.attach(this);

        if (getIntent().hasExtra(ID_EXTRA)) {
            presenter.present(getIntent().getLongExtra(ID_EXTRA, 0), getIntent().getStringExtra(TITLE_EXTRA), getIntent().getStringExtra(CONTENT_LABEL_EXTRA));
        }
    }

    /**
     * Called from the adapter when the header row is inflated. The header's own height is only
     * known at draw time, so the offset is computed in a pre-draw callback, which returns true to
     * let the frame draw.
     */
    @Override public void provideDependentView(final View dependentView) {
        height = rootLayout.getMeasuredHeight();
        dependentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int halfCheckboxRowHeight = getResources().getDimensionPixelSize(R.dimen.rate_bottom_sheet_checkbox_row_height) / 2;
                int actionRowHeight = getResources().getDimensionPixelSize(R.dimen.rate_bottom_sheet_action_row_height);

                // Leaves the title, header, half a checkbox row and the action row visible. For
                // example, height 1200, title 100, header 300, row 96 (half 48) and action row 120
                // give 1200 - 568 = 632.
                int initialY = height - (title.getHeight() + dependentView.getHeight() + halfCheckboxRowHeight + actionRowHeight);
                setInitialY(initialY);
                sheetIsDefault();
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override public void shouldFinish() {
        finish();
    }

    @Override
    public void setActionListeners() {
        // Cancel and submit are only reported to the presenter, while the dismiss area closes the
        // sheet directly.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelClicked();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitClicked();
            }
        });
        dismissSheetView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void sheetIsFullScreen() {
    }

    @Override
    public void sheetIsDefault() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Sets up the list and its scroll tracking. The adapter gets this activity as its
     * DependentViewProvider, which is how provideDependentView is reached.
     */
    @Override public void initRecycler() {
        selectRatingAdapter = new SelectRatingAdapter(getLayoutInflater(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(selectRatingAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of the dy values since the listener was added, with 0 meaning back at
            // the start. For example, scrolling +40 and then -40 returns it to 0 and hides the
            // divider.
            int currentScrollY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                currentScrollY = currentScrollY + dy;
                if (currentScrollY != 0) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }

                RateBottomSheetActivity.this.setDependentScrollY(currentScrollY);

                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Each checkbox row receives the listener the adapter holds when that row's holder is created.
     * Rows created before this call keep the earlier value.
     */
    @Override public void setCheckListener(RateSheetPresenter.RatingCheckStateListener listener) {
        selectRatingAdapter.setListener(listener);
    }

    @Override public void setRatings(List<SelectRatingItem> itemList) {
        Timber.d("setRatings: " + itemList.size());
        selectRatingAdapter.setRatingList(itemList);
    }

    /**
     * Forwards the checked map to the adapter, which ticks the items whose rating id is a key and
     * unticks all others.
     */
    @Override public void updateCheckState(LinkedHashMap checkedRatings) {
        selectRatingAdapter.updateCheckState(checkedRatings);
    }

    @Override public void dismiss() {
        dismissSheet();
    }

    @Override public void dismissAnimations() {
        // Slides the action row down to the root height over 200 ms, decelerating. height must
        // already hold the measured value.
        actionRow.animate().y(height).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override public void enableSubmitButton() {
        submitButton.setEnabled(true);
        submitButton.setTextColor(getResources().getColor(R.color.key_color));
    }

    @Override public void disableSubmitButton() {
        submitButton.setEnabled(false);
        submitButton.setTextColor(getResources().getColor(R.color.black_26));
    }

    @Override public void ratingSubmissionSuccess() {
        // The result is set before dismissing so the calling screen receives RESULT_OK once the
        // sheet closes.
        setResult(RESULT_OK);
        dismiss();
    }

    @Override
    public void ratingSubmissionFailed() {
    }

    /**
     * Row 0 is always the description header. Rows 1 to n show itemList[0] to itemList[n-1].
     */
    class SelectRatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int HEADER = 1;
        private static final int CHECKBOX = 2;
        private final DependentViewProvider dependentViewProvider;
        private List<SelectRatingItem> itemList;
        private LayoutInflater layoutInflater;
        private RateSheetPresenter.RatingCheckStateListener listener;

        public SelectRatingAdapter(LayoutInflater layoutInflater, DependentViewProvider dependentViewProvider) {
            this.layoutInflater = layoutInflater;
            this.dependentViewProvider = dependentViewProvider;
            this.itemList = new ArrayList<>();
        }

        /**
         * The header branch loosens the description's line spacing by a dimension added to each
         * line (multiplier 1). It then reports the header to the provider, which happens each time
         * a header holder is created. Checkbox rows wrap their view together with the current
         * listener.
         */
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            switch (viewType) {
                case HEADER:
                    itemView = layoutInflater.inflate(R.layout.list_item_rate_bottom_sheet_description, parent, false);
                    TextView description = (TextView) itemView.findViewById(R.id.description);
                    description.setLineSpacing(description.getContext().getResources().getDimension(R.dimen.rate_bottom_sheet_description_font_spacing_adjustment), 1);
                    dependentViewProvider.provideDependentView(itemView);

                    return new DescriptionViewHolder(itemView);
                case CHECKBOX:
                    itemView = layoutInflater.inflate(R.layout.list_item_select_rating, parent, false);

                    return new SelectRatingViewHolder(new SelectRatingItemView(itemView, listener));
            }
            // Not reached in practice, because getItemViewType only returns HEADER or CHECKBOX.
            return null;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position 0 is the description header, so items are offset by one
            if (holder instanceof RateBottomSheetActivity.SelectRatingAdapter.SelectRatingViewHolder) {
                ((SelectRatingViewHolder) holder).bind(itemList.get(position - 1));
            }
        }

        /**
         * One extra row for the header, so an empty list still yields 1 row and shows the header
         * alone.
         */
        @Override public int getItemCount() {
            return itemList.size() + 1;
        }

        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * don't alter the rows. Every row is then redrawn.
         */
        public void setRatingList(List<SelectRatingItem> itemList) {
            this.itemList.clear();
            this.itemList.addAll(itemList);
            notifyDataSetChanged();
        }

        /**
         * The map is raw and is looked up by rating id. An item whose id is not a key is set
         * unchecked, so an empty map clears every check.
         */
        public void updateCheckState(LinkedHashMap checkedRatings) {
            for (SelectRatingItem item : itemList) {
                if (checkedRatings.containsKey(item.getRating().id)) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }

        class DescriptionViewHolder extends RecyclerView.ViewHolder {

            public DescriptionViewHolder(View itemView) {
                super(itemView);
            }
        }

        class SelectRatingViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

            private SelectRatingItemView selectRatingItemView;

            public SelectRatingViewHolder(SelectRatingItemView selectRatingItemView) {
                super(selectRatingItemView.getItemView());
                this.selectRatingItemView = selectRatingItemView;
                this.selectRatingItemView.getCheckBox().setOnCheckedChangeListener(this);
            }

            public void bind(SelectRatingItem item) {
                selectRatingItemView.setRating(item);
            }

            /**
             * isOnBind filters out changes caused while a row is being bound, so only user taps
             * are reported, using the Rating stored in the checkbox tag. All rows are then
             * redrawn.
             */
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!selectRatingItemView.isOnBind()) {
                    selectRatingItemView.getListener().checkStateChanged((Rating) buttonView.getTag(), isChecked);
                    notifyDataSetChanged();
                }
            }
        }

        @Override public int getItemViewType(int position) {
            // Pairs with the position - 1 offset in onBindViewHolder and the + 1 in getItemCount.
            if (position == 0) {
                return HEADER;
            }
            return CHECKBOX;
        }

        public void setListener(RateSheetPresenter.RatingCheckStateListener listener) {
            this.listener = listener;
        }
    }
}
