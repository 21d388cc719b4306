package com.bravilin.mcache;

import java.io.Serializable;

/**
 * A value that can be held by a {@link MemoryCache} (which measures entries with
 * {@link #getByteSize()}) and written to disk by a {@link DiskCache} (Java serialization).
 */
public interface Cacheable extends Serializable {

    /**
     * @return the size of this value in bytes; it must not change while the value is cached
     */
    int getByteSize();
}
