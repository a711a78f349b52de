/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), a plain stand-in: told whether the device ids
 * are supported, with their supplier (always "not supported", null here).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
