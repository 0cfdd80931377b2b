/*
 * Parses the billing service's JSON answer for one item, once, in the constructor, into five
 * strings. The getters hand those strings out unchanged; nothing is checked or recomputed later.
 */
package net.bravara.android.ralneria.words.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of an in-app item as the billing service describes it in its JSON answer.
 */
public class SkuDetails {
    private String sku;
    private String price;
    private String priceAmountMicros;
    private String priceCurrencyCode;
    private String title;

    /**
     * Malformed JSON throws JSONException. A missing key gives an empty string, since optString
     * falls back to "". The micros price stays text in millionths of the currency unit, e.g.
     * "990000" for 0.99.
     */
    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        priceAmountMicros = o.optString("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }
}
