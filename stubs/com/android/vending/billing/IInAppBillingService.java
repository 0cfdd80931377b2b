/*
 * Stand-in for the store's in-app billing service interface (version 3), the bound-service
 * interface that the app reaches by binding "com.android.vending.billing.InAppBillingService.BIND"
 * in package com.android.vending. Only the calls IabHelper makes; binders are used in-process
 * (queryLocalInterface), no Parcel transport. No store app is installed here, so that bind
 * connects with no binder (null, as Robolectric's bindService does for an unknown service), and
 * asInterface then answers with the stand-in InAppBillingService. A binder that the bind does
 * reach (e.g. one a test registers for it) is used as it is.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type)
            throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type,
                        String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return new InAppBillingService();
            }
            return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
