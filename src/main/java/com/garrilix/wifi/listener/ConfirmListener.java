package com.garrilix.wifi.listener;

/**
 * The two buttons of a confirm dialog.
 */
public interface ConfirmListener {

    void onConfirm();

    void onCancel();
}
