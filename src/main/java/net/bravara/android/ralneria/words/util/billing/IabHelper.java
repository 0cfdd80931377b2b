/*
 * Handles the store's billing service, which startSetup binds. Until onServiceConnected sets
 * service, inventory queries report billing unavailable and purchases fail at once.
 * queryInventoryAsync reads the owned items, and optionally the items' details, on a new thread
 * and returns an Inventory through the main-thread handler. launchPurchaseFlow opens the store's
 * buy screen and remembers the request code and listener, and handleActivityResult matches the
 * activity's result against them and parses the purchase. dispose unbinds the service and drops
 * any pending listener.
 */
package net.bravara.android.ralneria.words.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3) through its bound-service interface:
 * binds it, queries the owned items and the items' details, and runs the purchase flow whose
 * result comes back through the activity's onActivityResult.
 */
public class IabHelper {
    /**
     * Codes the billing service puts in its RESPONSE_CODE extras; only these two are named, and
     * any other service code passes through IabResult unchanged.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Codes this class makes for its own failures. They are negative so they can't clash with the
     * service's codes, and each makes IabResult.isFailure true.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Only one-time in-app items are queried and sold, not subscriptions.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    private Context context;
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Request code of the pending purchase flow; it starts at 0 and each launchPurchaseFlow that
     * gets a buy intent overwrites it.
     */
    private int requestCode;
    /**
     * Set only once a buy intent was obtained, and cleared when its result is handled, when
     * sending the intent fails, or on dispose.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the app's key from the store console. The purchases come from the
     *                        bound billing service and their signatures are not checked here.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper and its service binding hold no
        // activity.
        context = ctx.getApplicationContext();
    }

    /**
     * The listener is called once: synchronously if the bind fails, or otherwise from
     * onServiceConnected after the service answers whether in-app billing is supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // service is stored before the support check, so later calls reach the service
                // even when setup reported that billing is not supported.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(),
                            ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    // A remote failure is reported like any other non-zero code, so the result is
                    // not a success.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful."
                                : "In-app billing not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Purchase flows started after this report billing unavailable.
                service = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the store's package makes it bind only the store's billing
        // service.
        serviceIntent.setPackage("com.android.vending");
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Nothing is bound, so dispose must not pass this connection to unbindService.
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // unbindService throws for a connection that was never bound, hence the check.
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        // A purchase result arriving after dispose is then not claimed by handleActivityResult.
        purchaseListener = null;
    }

    /**
     * Queries the owned items and, when querySkuDetails is true, the details of moreSkus on a
     * worker thread. The listener is called on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // The service is read once on the calling thread, so the worker keeps one reference even
        // if dispose or a disconnect clears the field meanwhile.
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // With no service this yields BILLING_UNAVAILABLE without any remote call.
                    int response = billing == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : queryPurchases(billing, inventory);
                    // Details are asked for only after the purchase query returned OK; a failed
                    // purchase query keeps its own code.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(billing, inventory, moreSkus);
                    }
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad inventory data.");
                }
                final IabResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener gets the inventory only on success, and null on failure
                        // even if some purchases were already read.
                        listener.onQueryInventoryFinished(finalResult,
                                finalResult.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    /**
     * Adds each entry of INAPP_PURCHASE_DATA_LIST to the inventory, keyed by sku, and returns the
     * service's code; an entry that isn't JSON throws JSONException, which the caller turns into
     * IABHELPER_BAD_RESPONSE.
     */
    private int queryPurchases(IInAppBillingService billing, Inventory inventory)
            throws RemoteException, JSONException {
        Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(),
                ITEM_TYPE_INAPP, null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response == BILLING_RESPONSE_RESULT_OK) {
            for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                inventory.addPurchase(new Purchase(purchaseData));
            }
        }
        return response;
    }

    /**
     * Sends skus as ITEM_ID_LIST and adds each returned DETAILS_LIST entry; the list is copied
     * because the Bundle takes an ArrayList.
     */
    private int querySkuDetails(IInAppBillingService billing, Inventory inventory,
                                List<String> skus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = billing.getSkuDetails(API_VERSION, context.getPackageName(),
                ITEM_TYPE_INAPP, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response == BILLING_RESPONSE_RESULT_OK) {
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return response;
    }

    /**
     * Asks the billing service for the buy intent of sku and starts it. The result reaches
     * listener once the activity hands it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Every early failure here calls the listener synchronously, before this method returns.
        if (service == null) {
            listener.onIabPurchaseFinished(new IabResult(
                    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(),
                    sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // Any non-zero service code goes to the listener unchanged.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."),
                        null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both are stored before the buy screen starts, because its result arrives only
            // through handleActivityResult, which checks both.
            this.requestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The flow never started, so no result will come for it.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent."), null);
        } catch (RemoteException e) {
            // getBuyIntent threw before the request code and listener were stored.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Hands the result of the purchase flow to its listener.
     *
     * @return whether the result belonged to the purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or when no flow is pending, are left for the activity
        // to handle.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a repeated result is ignored and the listener may
        // start a new flow.
        purchaseListener = null;
        // A canceled buy screen gives IABHELPER_USER_CANCELLED; any result code other than OK, or
        // OK without data, gives IABHELPER_BAD_RESPONSE.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
                    "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                    "Unknown purchase result."), null);
        } else {
            // A missing RESPONSE_CODE counts as OK. For example, RESULT_OK with RESPONSE_CODE 0
            // and purchase JSON whose productId is x yields a success and a Purchase whose sku is
            // x.
            int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                try {
                    Purchase purchase = new Purchase(
                            data.getStringExtra("INAPP_PURCHASE_DATA"));
                    listener.onIabPurchaseFinished(new IabResult(response, "Success."),
                            purchase);
                } catch (JSONException e) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                            "Failed to parse purchase data."), null);
                }
            } else {
                listener.onIabPurchaseFinished(new IabResult(response,
                        "Problem purchasing item."), null);
            }
        }
        return true;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        /**
         * inv is null unless result is a success.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        /**
         * info is null unless result is a success.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
