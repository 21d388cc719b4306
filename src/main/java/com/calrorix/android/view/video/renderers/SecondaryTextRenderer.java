/*
 * Wraps the library's TextRenderer so a second text track can be decoded alongside the first. The
 * delegate is built with its own TextOutput, which passes each cue group's cue list to the
 * secondary component. Every Renderer method except getName forwards unchanged to that delegate,
 * so the player drives it through the normal lifecycle and reports the delegate's state.
 */
package com.calrorix.android.view.video.renderers;

import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.util.MediaClock;

import java.io.IOException;

/**
 * A second text renderer: it decodes the track the selector gives it like any text renderer, but
 * hands its cues to the SecondaryTextComponent (the second subtitle line) instead of the player's
 * text output. The decoding is the library's own TextRenderer, which this wraps.
 */
public class SecondaryTextRenderer implements Renderer {

    /**
     * The output below reads this field each time cues arrive rather than capturing it once, so
     * whichever component is held here at that moment receives the cues.
     */
    SecondaryTextComponent secondaryTextComponent;
    private final TextRenderer delegate;

    public SecondaryTextRenderer(SecondaryTextComponent secondaryTextComponent, Looper looper) {
        this.secondaryTextComponent = secondaryTextComponent;
        // TextRenderer calls its output on the thread of the looper passed in here, so
        // onSecondaryCues runs on that looper's thread.
        this.delegate = new TextRenderer(new TextOutput() {
            @Override
            public void onCues(CueGroup cueGroup) {
                SecondaryTextRenderer.this.secondaryTextComponent.onSecondaryCues(cueGroup.cues);
            }
        }, looper);
    }

    /**
     * This is the only method that is not forwarded. Its own name tells this renderer apart from
     * the player's primary text renderer.
     */
    @Override public String getName() { return "SecondaryTextRenderer"; }
    /**
     * Reporting the delegate's text track type and capabilities lets the track selector treat this
     * as a text renderer. TedTrackSelector takes the second text renderer it finds as the
     * secondary one.
     */
    @Override public int getTrackType() { return delegate.getTrackType(); }
    @Override public RendererCapabilities getCapabilities() { return delegate.getCapabilities(); }
    @Override public void init(int index, PlayerId playerId) { delegate.init(index, playerId); }
    @Override public MediaClock getMediaClock() { return delegate.getMediaClock(); }
    @Override public int getState() { return delegate.getState(); }

    /**
     * The player calls enable, start, render, stop, disable and reset in Renderer lifecycle order.
     * Each call is passed straight through, so the delegate's own state, which getState reports,
     * stays in step with the player.
     */
    @Override
    public void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream,
            long positionUs, boolean joining, boolean mayRenderStartOfStream, long startPositionUs,
            long offsetUs) throws ExoPlaybackException {
        delegate.enable(configuration, formats, stream, positionUs, joining, mayRenderStartOfStream,
                startPositionUs, offsetUs);
    }

    @Override public void start() throws ExoPlaybackException { delegate.start(); }

    @Override
    public void replaceStream(Format[] formats, SampleStream stream, long startPositionUs,
            long offsetUs) throws ExoPlaybackException {
        delegate.replaceStream(formats, stream, startPositionUs, offsetUs);
    }

    @Override public SampleStream getStream() { return delegate.getStream(); }
    @Override public boolean hasReadStreamToEnd() { return delegate.hasReadStreamToEnd(); }
    @Override public long getReadingPositionUs() { return delegate.getReadingPositionUs(); }
    @Override public void setCurrentStreamFinal() { delegate.setCurrentStreamFinal(); }
    @Override public boolean isCurrentStreamFinal() { return delegate.isCurrentStreamFinal(); }
    @Override public void maybeThrowStreamError() throws IOException { delegate.maybeThrowStreamError(); }
    @Override public void resetPosition(long positionUs) throws ExoPlaybackException { delegate.resetPosition(positionUs); }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        // Each render call lets the delegate read and decode samples up to positionUs and emit the
        // cues now due. Those cues reach the secondary component through the output set up in the
        // constructor.
        delegate.render(positionUs, elapsedRealtimeUs);
    }

    @Override public boolean isReady() { return delegate.isReady(); }
    @Override public boolean isEnded() { return delegate.isEnded(); }
    @Override public void stop() { delegate.stop(); }
    @Override public void disable() { delegate.disable(); }
    @Override public void reset() { delegate.reset(); }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        delegate.handleMessage(messageType, message);
    }
}
