/*
 * Fans secondary subtitle cues out to any number of registered SecondaryTextOutput listeners. It
 * is itself such an output, so a renderer can be given this single sink.
 */
package com.calrorix.android.view.video.renderers;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SecondaryTextComponent implements SecondaryTextOutput {
    /**
     * The copy-on-write set lets onSecondaryCues iterate a snapshot, so a listener may add or
     * remove outputs during delivery without an exception. Adding the same output twice keeps one
     * entry.
     */
    CopyOnWriteArraySet<SecondaryTextOutput> outputs;

    @Inject
    public SecondaryTextComponent() {
        outputs = new CopyOnWriteArraySet<>();
    }

    public void addSecondaryTextOutput(SecondaryTextOutput output) {
        outputs.add(output);
    }

    public void removeSecondaryTextOutput(SecondaryTextOutput output) {
        outputs.remove(output);
    }

    public void setSecondaryTextOutput(SecondaryTextOutput output) {
        // The set is cleared before adding, so afterwards output is the only listener.
        outputs.clear();
        outputs.add(output);
    }

    public void clearSecondaryTextOutputs() {
        outputs.clear();
    }

    @Override
    public void onSecondaryCues(List<Cue> cues) {
        for (SecondaryTextOutput output : outputs) {
            output.onSecondaryCues(cues);
        }
    }
}
