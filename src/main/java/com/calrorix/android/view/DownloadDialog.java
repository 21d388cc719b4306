/*
 * Shows a dialog with one radio row per playback quality offered for a downloadable item. The
 * constructor stores its inputs and calls inflateView, which inflates and binds the layout, builds
 * a QualityContainer row for each quality, and then calls init to set the title and wire the
 * clicks. The download button starts disabled and is enabled by the first row click. Pressing it
 * passes the checked quality to DownloadDialogListener and, if the remember box is checked, saves
 * that quality in UserDataStore. The remember box's state is saved on each click and restored when
 * the dialog opens.
 */
package com.calrorix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.video.MediaPlayer.PlaybackQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener, downloadable and quality list must be set before inflateView runs, because it
 * reads them straight away.
 */
public class DownloadDialog extends Dialog {
    public interface DownloadDialogListener {
        void onQualitySelected(Downloadable downloadable, MediaPlayer.PlaybackQuality quality);
    }

    @Bind(R.id.title) TextView title;
    @Bind(R.id.video_qualities) LinearLayout videoQualities;
    @Bind(R.id.cancel_button) TextView cancelButton;
    @Bind(R.id.download_button) TextView downloadButton;
    @Bind(R.id.remember_settings) CompoundButton rememberCheckBox;

    private List<QualityContainer> qualityContainers;
    private final DownloadDialogListener downloadDialogListener;
    private final Downloadable downloadable;
    private final List<PlaybackQuality> downloadableTypes;
    private final UserDataStore userDataStore;

    public DownloadDialog(Context context, DownloadDialogListener listener, Downloadable downloadable,
                          List<PlaybackQuality> playbackQualities, UserDataStore userDataStore) {
        super(context);
        this.downloadDialogListener = listener;
        this.downloadable = downloadable;
        this.downloadableTypes = playbackQualities;
        this.userDataStore = userDataStore;
        inflateView();
    }

    private void inflateView() {
        // Android only accepts window features before content is set, so this call must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View v = layoutInflater.inflate(R.layout.talk_detail_download_dialog, null);
        ButterKnife.bind(this, v);
        // The older download menus' fixed choices share this layout; this dialog lists its
        // qualities instead.
        v.findViewById(R.id.older_download_choices).setVisibility(View.GONE);
        v.findViewById(R.id.quality_choices).setVisibility(View.VISIBLE);

        qualityContainers = new ArrayList<>();
        // Only a Talk provides a duration. For every other type it is 0, which leaves each row's
        // size text empty.
        long duration = (downloadable instanceof Talk) ? ((Talk) downloadable).durationInSeconds : 0;
        for (PlaybackQuality quality : downloadableTypes) {
            // Each container inflates its row into videoQualities, so rows appear in the order of
            // the quality list.
            qualityContainers.add(new QualityContainer(getContext().getResources(), quality, duration, layoutInflater, videoQualities));
        }

        setContentView(v);
        init();
    }

    private void init() {
        // If the item is none of these four types, the title keeps its text from the layout.
        if(downloadable instanceof Talk) {
            title.setText(R.string.download_this_talk);
        } else if(downloadable instanceof Playlist) {
            title.setText(R.string.download_this_playlist);
        } else if(downloadable instanceof RadioHourEpisode) {
            title.setText(R.string.download_this_episode);
        } else if(downloadable instanceof RadioHourEpisode.Segment) {
            title.setText(R.string.download_this_segment);
        }

        disableDownloadButton();

        // A row click unchecks every button and then checks its own, so row clicks leave exactly
        // one choice checked.
        for(final QualityContainer container : qualityContainers) {
            container.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetRadios();
                    container.button.setChecked(true);
                    enableDownloadButton();
                }
            });
        }

        rememberCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDataStore.setLastRememberSettingsChoice(rememberCheckBox.isChecked());
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports each checked container's quality, and saves the quality as the preferred
                // setting only when remembering is on. Without a checked row nothing is reported.
                for (QualityContainer container : qualityContainers){
                    if (container.button.isChecked()) {
                        downloadDialogListener.onQualitySelected(downloadable, container.quality);
                        if (rememberCheckBox.isChecked()) {
                            userDataStore.setVideoQuality(container.quality);
                        }
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // setChecked does not fire the click listener above, so restoring the saved choice does
        // not write it back to the store.
        rememberCheckBox.setChecked(userDataStore.getLastRememberSettingsChoice());
    }

    private void resetRadios() {
        for (QualityContainer qualityContainer : qualityContainers) {
            qualityContainer.button.setChecked(false);
        }
    }

    private void enableDownloadButton() {
        downloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.key_color));
        downloadButton.setEnabled(true);
    }

    private void disableDownloadButton() {
        downloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_26));
        downloadButton.setEnabled(false);
    }

    static class QualityContainer {
        @Bind(R.id.video_quality_row) ViewGroup row;
        @Bind(R.id.video_quality_radio_btn) CompoundButton button;
        @Bind(R.id.video_quality_label) TextView label;
        @Bind(R.id.video_quality_size) TextView size;

        PlaybackQuality quality;
        /**
         * Inflates without attaching and then adds the row itself, so the row gets the parent's
         * layout parameters, and the fields are bound only after the row exists.
         */
        QualityContainer(Resources resources, PlaybackQuality quality, long duration, LayoutInflater inflater, ViewGroup parent) {
            this.quality = quality;

            View v = inflater.inflate(R.layout.talk_detail_download_dialog_row, parent, false);
            parent.addView(v);
            ButterKnife.bind(this, v);

            String quality_label = quality.resolution + "p - ";
            // For example, 1080 gives "1080p - " plus the HD text, 480 gives the medium text, and
            // 240 gives the low text.
            if (quality.resolution >= 720) {
                quality_label += resources.getString(R.string.download_hd_video);
            } else if (quality.resolution >= 360) {
                quality_label += resources.getString(R.string.download_medium_video);
            } else {
                quality_label += resources.getString(R.string.download_low_video);
            }
            label.setText(quality_label);

            String quality_size = "";
            if (duration > 0 && quality.bitRate > 0) {
                // Shown only when both duration and bitRate are positive. The figure is bitRate
                // divided by 1048576 (2^20), followed by " MB".
                quality_size = (quality.bitRate / 1048576 ) + " MB";
            }
            size.setText(quality_size);
        }
    }
}
