/*
 * Callback that receives the current list of secondary subtitle cues.
 */
package com.calrorix.android.view.video.renderers;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface SecondaryTextOutput {
    void onSecondaryCues(List<Cue> cues);
}
