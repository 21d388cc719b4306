/*
 * Supplies a VideoCastManager by delegating each get call to the wrapped AppModule's
 * providesVideoCastManager method and rejecting a null result.
 */
package com.calrorix.android.di;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesVideoCastManagerFactory implements Factory<VideoCastManager> {
    private final AppModule module;

    public AppModule_ProvidesVideoCastManagerFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public VideoCastManager get() {
        // The module is called again on every get, so any reuse of one instance is up to the
        // module; a null return throws NullPointerException with this message.
        return Preconditions.checkNotNull(this.module.providesVideoCastManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<VideoCastManager> create(AppModule module) {
        return new AppModule_ProvidesVideoCastManagerFactory(module);
    }
}
