/*
 * Callback that carries only an error message, with no code or data.
 */
package com.garrilix.wifi.listener;

public interface ErrorListener {

    void onError(String msg);
}
