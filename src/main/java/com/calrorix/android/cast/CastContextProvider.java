/*
 * Supplies the Cast framework context and reports whether it can currently be used.
 */
package com.calrorix.android.cast;

import com.google.android.gms.cast.framework.CastContext;

public interface CastContextProvider {
    CastContext get();
    boolean isAvailable();
}
