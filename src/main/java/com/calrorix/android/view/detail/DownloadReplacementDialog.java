/*
 * Shows a confirmation dialog for replacing an existing download of an item. Confirming dismisses
 * the dialog and hands the stored Downloadable to ReplaceDialogCallback; cancelling only dismisses
 * it.
 */
package com.calrorix.android.view.detail;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.section.Downloadable;

public class DownloadReplacementDialog extends Dialog {

    private final ReplaceDialogCallback replaceDialogCallback;
    private final Downloadable downloadable;

    @Bind(R.id.dialog_message)
    TextView dialogMessageTextView;
    @Bind(R.id.dialog_ok)
    TextView okTextView;
    @Bind(R.id.dialog_cancel)
    TextView cancelTextView;

    public DownloadReplacementDialog(Context context,
                                     ReplaceDialogCallback replaceDialogCallback,
                                     Downloadable downloadable) {
        super(context, R.style.DialogStyle);
        this.replaceDialogCallback = replaceDialogCallback;
        this.downloadable = downloadable;

        // Order matters: initViews uses the fields that ButterKnife sets during inflateView, and
        // swapping the calls would leave those fields null.
        inflateView();
        initViews();
    }

    private void inflateView() {
        // Inflated with no parent, because setContentView attaches the view to the dialog window.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.talk_detail_replace_dialog, null);
        ButterKnife.bind(this, view);
        setContentView(view);
    }

    private void initViews() {
        dialogMessageTextView.setText(getContext().getResources().getString(R.string.replace_high_with_low));

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the callback runs, so whatever the callback starts happens with
                // this dialog already closed.
                dismiss();
                replaceDialogCallback.replaceDownload(downloadable);
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Receives the same Downloadable the dialog was built with.
     */
    public interface ReplaceDialogCallback {
        void replaceDownload(Downloadable downloadable);
    }
}
