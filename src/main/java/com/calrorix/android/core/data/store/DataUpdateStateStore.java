package com.calrorix.android.core.data.store;

/**
 * Where the time of the last finished content update is kept (milliseconds since the epoch; 0 when
 * none has run yet).
 */
public interface DataUpdateStateStore {

    void setLastUpdateTime(long time);

    long getLastUpdateTime();
}
