package com.garrilix.wifi.listener;

/**
 * Result of a model request, always delivered on the main thread.
 *
 * @param <T> the loaded data
 */
public interface DataCallback<T> {

    /**
     * @param type the request type or page the caller passed to the model
     */
    void onSuccess(T data, int type);

    void onError(String msg, int code);
}
