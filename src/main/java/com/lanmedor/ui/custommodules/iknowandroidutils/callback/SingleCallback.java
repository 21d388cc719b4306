package com.lanmedor.ui.custommodules.iknowandroidutils.callback;

/**
 * Simple interface for callback, similar with {@link Runnable} but the onSingleCallback method has parameters
 * @param <T> Object of return value
 * @param <V> Object of error value
 */
public interface SingleCallback<T, V> {

    /**
     * The onSingleCallback() method required implementation
     * @param object Response
     * @param error Error
     */
    void onSingleCallback(T object, V error);

}
