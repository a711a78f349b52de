/*
 * Stand-in for TodayStepCounter (com.today.step.lib), a small working replacement: the step
 * interface of TodayStepService's binder under its obfuscated name (same as ISportStepInterface).
 */
package com.today.step.lib;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface u172 extends IInterface {
    /** getCurrentTimeSportStep: steps counted today. */
    int ƨ() throws RemoteException;

    /** The library's Stub. */
    class u404 {
        /** asInterface: the service's binder as this interface; null for a binder from another process. */
        public static u172 Ч(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(ISportStepInterface.Stub.DESCRIPTOR);
            return local instanceof u172 ? (u172) local : null;
        }
    }
}
