package com.lanmedor.ui.ui.adapter

import com.lanmedor.ui.data.model.SearchResultModel

/** A search result (or a recent search, isRecentScreen) clicked, or a recent search cleared. */
interface SearchItemClickListener {
    fun onSearchItemClick(model: SearchResultModel, isRecentScreen: Boolean)
    fun onClearItemClick(model: SearchResultModel)
}
