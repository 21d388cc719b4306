package com.lanmedor.ui.core.interfaces;

import com.lanmedor.core.data.model.BrandModel;

/** A brand picked in the brand list (null: none). */
public interface BrandListener {
    void onBrandSelected(BrandModel brandModel);
}
