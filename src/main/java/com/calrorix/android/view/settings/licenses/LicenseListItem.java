/*
 * Wraps one inflated row view for the license list. The constructor binds the row and name views
 * from it, and setItem shows a license's name and sends taps on the row to the given listener with
 * that license.
 */
package com.calrorix.android.view.settings.licenses;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.License;

public class LicenseListItem {

    private View itemView;

    @Bind(R.id.row)
    FrameLayout row;
    @Bind(R.id.name)
    TextView name;

    public LicenseListItem(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Each call replaces the row's previous click listener, so a reused row reports the license
     * most recently set on it.
     */
    public void setItem(final License license,
                        final LicensesPresenter.LicenseClickListener clickListener) {
        setNameText(license.name);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickLicense(license);
            }
        });
    }

    private void setNameText(String nameText) {
        this.name.setText(nameText);
    }

}
