/*
 * Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which no registry
 * this build reaches serves. Only the members the app calls. No store is reached: the client never
 * becomes ready, every request answers "billing unavailable" and there are no purchases (unpaid).
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Made by the store from its JSON answer; this stand-in's client never returns any. */
public final class ProductDetails {
    private final JSONObject json;
    private final List<SubscriptionOfferDetails> offers = new ArrayList<>();

    ProductDetails(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
        JSONArray array = json.optJSONArray("subscriptionOfferDetails");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                offers.add(new SubscriptionOfferDetails(array.getJSONObject(i)));
            }
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductType() {
        return json.optString("type");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(JSONObject json) {
            offerToken = json.optString("offerIdToken");
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
