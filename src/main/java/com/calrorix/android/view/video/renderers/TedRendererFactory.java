/*
 * Extends ExoPlayer's default renderer factory so that players built with it also get a
 * SecondaryTextRenderer feeding the shared SecondaryTextComponent.
 */
package com.calrorix.android.view.video.renderers;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;

import java.util.ArrayList;

public class TedRendererFactory extends DefaultRenderersFactory {
    private final SecondaryTextComponent secondaryTextComponent;

    public TedRendererFactory(Context context, @NonNull SecondaryTextComponent secondaryTextComponent) {
        super(context);

        this.secondaryTextComponent = secondaryTextComponent;
    }

    @Override
    protected void buildMiscellaneousRenderers(Context context, Handler eventHandler,
                                               int extensionRendererMode, ArrayList<Renderer> out) {
        // The renderer runs on the looper of the player's event handler. Because super is not
        // called, this renderer is the only one this step adds.
        out.add(new SecondaryTextRenderer(secondaryTextComponent, eventHandler.getLooper()));
    }
}
