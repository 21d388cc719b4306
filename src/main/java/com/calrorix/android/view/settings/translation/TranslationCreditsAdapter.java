/*
 * RecyclerView adapter for translation credits, showing one header row followed by one row per
 * translator. Position 0 is always the header, and each later position p maps to translators.get(p
 * - 1). Header holders wrap a plain view, while item holders wrap a TranslationCreditsListItem
 * that receives the translator together with the shared click listener at bind time.
 */
package com.calrorix.android.view.settings.translation;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.model.Translator;

import java.util.List;

public class TranslationCreditsAdapter extends RecyclerView.Adapter<TranslationCreditsAdapter.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private List<Translator> translators;
    private TranslationCreditsPresenter.TranslatorClickListener clickListener;

    public TranslationCreditsAdapter(List<Translator> translators) {
        this.translators = translators;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * item stays null for header holders, which is why bind may be called only on item
         * holders.
         */
        TranslationCreditsListItem item;

        public ViewHolder(TranslationCreditsListItem item) {
            super(item.getItemView());
            this.item = item;
        }


        /**
         * This constructor is used for the header, which has no TranslationCreditsListItem.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Pair<Translator, TranslationCreditsPresenter.TranslatorClickListener> translator) {
            item.setItem(translator.first, translator.second);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        TranslationCreditsListItem item = null;
        View view = null;

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.translation_credits_header, parent, false);
            TextView translatorsHeader = (TextView) view.findViewById(R.id.translatorsHeader);
            // The header text is hidden when there are no translators, and this is decided only
            // when the header holder is created.
            if (translators.isEmpty()) {
                translatorsHeader.setVisibility(View.GONE);
            } else {
                translatorsHeader.setVisibility(View.VISIBLE);
            }
            viewHolder = new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.translators_list_item, parent, false);
            item = new TranslationCreditsListItem(view, view.getContext());
            viewHolder = new ViewHolder(item);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Header rows are skipped because their holder has no item to bind.
        if (!isHeader(position)) {
            // The offset accounts for the header row: position 1 is translators.get(0), and with 3
            // translators the last position, 3, is translators.get(2).
            Translator translator = translators.get(position - 1);
            // The listener current at bind time is passed on, so setClickListener should be called
            // before rows are bound.
            holder.bind(new Pair<>(translator, clickListener));
        }
    }

    @Override
    public int getItemCount() {
        //Add 1 for header item count
        return translators.size() + 1;
    }

    @Override public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    public void setClickListener(TranslationCreditsPresenter.TranslatorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only position 0 counts as the header, which fits a count of translators.size() + 1.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }
}
