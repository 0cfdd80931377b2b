/*
 * Reads one purchase record from the JSON text the billing service returns, once in the
 * constructor; the fields are then only read back through the getters.
 */
package net.bravara.android.ralneria.words.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data (JSON) the billing service returns.
 */
public class Purchase {
    private String orderId;
    private String sku;
    private int purchaseState;
    private String developerPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        // Only text that isn't a JSON object throws; a missing key gives an empty string, or 0 for
        // purchaseState.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
