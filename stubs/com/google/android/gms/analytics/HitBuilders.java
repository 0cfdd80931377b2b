// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics; the served
// play-services-analytics lacks it, as its implementation isn't served): builds the hits that the
// Tracker stand-in logs, as maps of field name to value.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private static class HitBuilder<T extends HitBuilder<T>> {

        final Map<String, String> hit = new HashMap<>();

        HitBuilder(String hitType) {
            hit.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        T set(String field, Object value) {
            // Fields are kept under plain names such as "hitType" and "category" and are never
            // sent, whereas the Google Analytics builders key a hit by Measurement Protocol
            // parameters such as "&t" and "&ec".
            hit.put(field, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {

        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", value);
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {

        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(String transactionId) {
            return set("transactionId", transactionId);
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            return set("affiliation", affiliation);
        }

        public TransactionBuilder setRevenue(double revenue) {
            return set("revenue", revenue);
        }

        public TransactionBuilder setTax(double tax) {
            return set("tax", tax);
        }

        public TransactionBuilder setShipping(double shipping) {
            return set("shipping", shipping);
        }

        public TransactionBuilder setCurrencyCode(String currencyCode) {
            return set("currencyCode", currencyCode);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {

        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(String transactionId) {
            return set("transactionId", transactionId);
        }

        public ItemBuilder setName(String name) {
            return set("name", name);
        }

        public ItemBuilder setSku(String sku) {
            return set("sku", sku);
        }

        public ItemBuilder setCategory(String category) {
            return set("category", category);
        }

        public ItemBuilder setPrice(double price) {
            return set("price", price);
        }

        public ItemBuilder setQuantity(long quantity) {
            return set("quantity", quantity);
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            return set("currencyCode", currencyCode);
        }
    }
}
