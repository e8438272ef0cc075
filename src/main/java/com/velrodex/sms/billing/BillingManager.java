/*
 * Wraps the Play Billing client for one-time in-app products. The constructor builds the client
 * and connects at once, and forwards a successful setup and any disconnect to the caller's
 * listener. buy looks up product details and opens the purchase screen, and purchase results
 * arrive at the listener given to the constructor. handleExistingPurchases queries owned purchases
 * synchronously, then consumes each one so it can be bought again, and reports completion through
 * PurchaseCallback.
 */
package com.velrodex.sms.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.FontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BillingManager {
    /**
     * Null after endConnection; every other public method except isReady uses it, so none of them
     * may be called after that.
     */
    BillingClient billingClient;
    Context context;
    PurchasesUpdatedListener purchaseListener;
    BillingClientStateListener billingCallback;

    public static String TAG = FontManager.class.getSimpleName();
    /**
     * Set true only on a setup result with response code 0 (OK); nothing in this class sets it
     * back to false.
     */
    boolean connected = false;

    public BillingManager(Context context, PurchasesUpdatedListener purchaseListener, BillingClientStateListener billingCallback) {
        // The application context is kept instead of the given one, so the manager does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        this.purchaseListener = purchaseListener;
        this.billingCallback = billingCallback;
        // The client must be built before startConnection, which calls it.
        initBillingClient(purchaseListener);
        startConnection(billingCallback);
    }

    private static BillingManager instance = null;

    /**
     * Builds the client only when none exists; purchaseListener receives every purchase update,
     * including pending purchases, which enablePendingPurchases allows.
     */
    private void initBillingClient(PurchasesUpdatedListener purchaseListener) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(purchaseListener).enablePendingPurchases()
                    .build();
        }
    }

    /**
     * Opens the Play purchase screen on the given activity; the outcome arrives later at
     * purchaseListener, and the immediate response code is not used.
     */
    private void launchPurchaseFlow(Activity context, SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(context, flowParams).getResponseCode();
    }


    /* Blocks until the purchase query returns; billingType is not used,
     * "inapp" is always queried.
     */
    private List<Purchase> queryPurchasesSync(String billingType) {
        // The latch turns the asynchronous query into a blocking call: await returns only after
        // the callback counts down once.
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals yet must hand the list back.
        final List[] purchases = {null};
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        billingClient.queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                AppLog.logMessage(TAG, "queryPurchases code: " + billingResult.getResponseCode());
                purchases[0] = list;
                if (billingResult.getResponseCode() != 0) {
                    billingResult.getResponseCode();
                }
                latch.countDown();
            }
        });

        try {
            latch.await();// wait until call back be called
            // The list is returned whatever the response code was; an interrupted wait falls
            // through to null.
            return purchases[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests details for the given ids as in-app products; the result reaches the listener
     * asynchronously.
     */
    private void querySkuDetails(List<String> productIds, SkuDetailsResponseListener skuDetailsResponseListener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    private void startConnection(BillingClientStateListener callback) {
        // Wraps the caller's listener: a null result or a code other than 0 is not forwarded and
        // leaves connected false.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult != null) {
                    if (billingResult.getResponseCode() == 0) {
                        connected = true;
                        callback.onBillingSetupFinished(billingResult);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnects are passed on unchanged.
                callback.onBillingServiceDisconnected();
            }
        });

    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Cleared so the wrapper no longer refers to the ended client; a second call then does
            // nothing.
            billingClient = null;
        }
    }

    public void consumePurchases(List<Purchase> purchases, ConsumeResponseListener
            listner) {
        // One asynchronous consume per purchase, so the listener runs once for each; an empty list
        // sends no request.
        for (Purchase p : purchases) {
            ConsumeParams consumeRequest = ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeRequest, listner);
        }
    }

    public boolean isReady() {
        return connected;
    }

    public void buy(Activity activity, String productId) {
        List<String> producIds = new ArrayList<>();
        producIds.add(productId);
        querySkuDetails(producIds, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == 0) {
                    // Only the first entry is used, since exactly one id was requested.
                    if (skuDetailsList != null && skuDetailsList.size() > 0)
                        launchPurchaseFlow(activity, skuDetailsList.get(0));
                    else {
                        // Reached when the query succeeds but returns no details for the id.
                        BillingResult billingResult2 = new BillingResult();

                        BillingResult.Builder resultBuilder = BillingResult.newBuilder();
                        resultBuilder.setResponseCode(6);
                        billingResult2 = resultBuilder.build();
                        // Reports a missing product through the same listener as real purchase
                        // results, with code 6 (ERROR) and a null purchase list; a failed query,
                        // by contrast, notifies no one.
                        purchaseListener.onPurchasesUpdated(billingResult2, null);
                    }
                }
            }
        });

    }

    public List<Purchase> getPurchases() {
        return queryPurchasesSync("inapp");
    }

    public void handleExistingPurchases(PurchaseCallback callback) {
        // Blocks the calling thread until the purchase query answers.
        List<Purchase> purchases = getPurchases();

        if (purchases != null && purchases.size() > 0) {
            // Logging sits in its own try with an empty catch, so a logging error cannot stop the
            // consumption below.
            try {
                AppLog.logEverywhere("billing", "queryPurchasesHandlePurchase find " + purchases.size() + " purchases");
                for (Purchase p : purchases) {
                    AppLog.logEverywhere("billing", "order id:" + p.getOrderId() + ",token:" + p.getPurchaseToken() + ",ojson:" + p.getOriginalJson());
                }
            } catch (Exception ex) {
            }
            consumePurchases(purchases, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    if (billingResult.getResponseCode() == 0) {
                        // Runs once per successfully consumed purchase: with three purchases,
                        // onComplete can be called up to three times, or not at all if every
                        // consume fails.
                        if (callback != null) callback.onComplete();
                    }
                }
            });

        } else {

            // With no purchases, or null from an interrupted query, completion is reported once,
            // straight away.
            if (callback != null) callback.onComplete();
        }

    }

    /**
     * Notified when existing purchases are handled; handleExistingPurchases decides how many
     * times.
     */
    public interface PurchaseCallback {
        void onComplete();
    }

}
