/*
 * Stand-in for TodayStepCounter (com.today.step.lib), a small working replacement: the interface
 * of TodayStepService's binder (an AIDL interface in the library; here in-process only).
 */
package com.today.step.lib;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {
    /** Steps counted today. */
    int getCurrentTimeSportStep() throws RemoteException;

    class Stub {
        static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

        /** The service's binder as this interface; null for a binder from another process. */
        public static ISportStepInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISportStepInterface ? (ISportStepInterface) local : null;
        }
    }
}
