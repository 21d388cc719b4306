package com.bravilin.mcache;

import android.content.Context;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utilize custom serialization strategy via Externalizable.writeExternal and Externalizable.readExternal
 * 
 * Serialize any {@link java.io.Externalizable} instead of default {@link java.io.Serializable}
 *
 */
public class ExternalizableDiskCache extends DiskCache<Externalizable> {

    /**
     * Constructor
     * 
     * @param context a context
     * @param subdirectoryName a subdirectory of the cache directory that will be used
     */
    public ExternalizableDiskCache(Context context, String subdirectoryName) {
        super(context, subdirectoryName);
    }

    /**
     * Constructor
     * 
     * @param dir the cache directory
     */
    public ExternalizableDiskCache(String dir) {
        super(dir);
    }

    /**
     * readExternal fills the passed object, which is then returned. It must not be null whenever
     * key is non-null; a null key returns it untouched.
     */
    public Externalizable getExternal(final Externalizable object, final String key, final int ttl) {
        return get(object, key, ttl);
    }

    /**
     * With returnAnyway true, an expired file is still read and returned.
     */
    public Externalizable getExternal(final Externalizable object, final String key, final int ttl, final boolean returnAnyway) {
        return get(object, key, ttl, returnAnyway);
    }

    @Override
    protected Externalizable read(final ObjectInputStream ois, final Externalizable object) throws IOException, ClassNotFoundException {
        // The caller's instance is mutated. If readExternal throws part-way, the instance may be
        // partly filled while get returns null.
        object.readExternal(ois);
        return object;
    }
    

    @Override
    protected void write(final ObjectOutputStream oos, final Externalizable object) throws IOException {
        // Only what writeExternal emits is stored, with no class descriptor. A reader must
        // therefore supply an instance of the matching class.
        object.writeExternal(oos);
    }
}
