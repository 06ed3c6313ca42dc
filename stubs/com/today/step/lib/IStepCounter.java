// Working replacement for TodayStepCounter's AIDL interface IStepCounter, written by hand with a local binder.
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStepCounter extends IInterface {

    /** Steps counted since the day began. */
    int getCurrentStep() throws RemoteException;

    abstract class Stub extends Binder implements IStepCounter {
        private static final String DESCRIPTOR = "com.today.step.lib.IStepCounter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStepCounter asInterface(IBinder binder) {
            // Null for a remote binder, unlike AIDL's proxy.
            return binder == null ? null : (IStepCounter) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
