package com.garrilix.wifi.listener;

/**
 * Result of a home data request.
 */
public interface LoadListener<T> {

    /**
     * @param requestType 1 = pull refresh, 2 = automatic request
     */
    void onLoad(T data, int requestType);

    /**
     * The request returned nothing.
     */
    void onEmpty();
}
