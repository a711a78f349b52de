/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), a plain stand-in: the device ids are not
 * supported here, so no supplier is ever handed out.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
