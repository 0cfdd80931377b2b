// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics; the served
// play-services-analytics lacks it, as its implementation isn't served): builds the hits that the
// Tracker stand-in logs, as maps of field name to value.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private static class HitBuilder {

        final Map<String, String> hit = new HashMap<>();

        HitBuilder(String hitType) {
            hit.put("hitType", hitType);
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class AppViewBuilder extends HitBuilder {

        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", Long.toString(value));
            return this;
        }
    }

    public static class TransactionBuilder extends HitBuilder {

        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(String transactionId) {
            hit.put("transactionId", transactionId);
            return this;
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            hit.put("affiliation", affiliation);
            return this;
        }

        public TransactionBuilder setRevenue(double revenue) {
            hit.put("revenue", Double.toString(revenue));
            return this;
        }

        public TransactionBuilder setTax(double tax) {
            hit.put("tax", Double.toString(tax));
            return this;
        }

        public TransactionBuilder setShipping(double shipping) {
            hit.put("shipping", Double.toString(shipping));
            return this;
        }

        public TransactionBuilder setCurrencyCode(String currencyCode) {
            hit.put("currencyCode", currencyCode);
            return this;
        }
    }

    public static class ItemBuilder extends HitBuilder {

        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(String transactionId) {
            hit.put("transactionId", transactionId);
            return this;
        }

        public ItemBuilder setName(String name) {
            hit.put("name", name);
            return this;
        }

        public ItemBuilder setSku(String sku) {
            hit.put("sku", sku);
            return this;
        }

        public ItemBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public ItemBuilder setPrice(double price) {
            hit.put("price", Double.toString(price));
            return this;
        }

        public ItemBuilder setQuantity(long quantity) {
            hit.put("quantity", Long.toString(quantity));
            return this;
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            hit.put("currencyCode", currencyCode);
            return this;
        }
    }
}
