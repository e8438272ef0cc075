/*
 * Runs membership purchases through the Google Play Billing Library and a backend REST API, and
 * handles the related member notices, preferences and dialogs. A lazily created singleton owns one
 * BillingClient, whose purchases listener sends every store result into handlePurchase. A purchase
 * first POSTs to the server for an order number; the callback stores it in currentOrderKey with an
 * HC: or GIFT: prefix, and startBuyProduct saves product id → order key in the default
 * SharedPreferences, queries ProductDetails and launches the flow with the encrypted order number
 * as the profile id. When Play reports PURCHASED, the purchase is acknowledged (subscriptions) or
 * consumed (one-time), and a broadcast carrying the saved order key is sent before the saved entry
 * is removed. Server calls run on the RxJava io scheduler and deliver results on the main thread.
 * The product-id lists loaded from the server decide whether a purchased product counts as a
 * subscription or a one-time product.
 */
package com.velrodex.sms.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrodex.im.util.CountryLoader;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.member.service.HcMemberOrderMode;
import com.velrodex.member.service.MemberMode;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.PushMsgHelper;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.AesGcmUtil;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.UserNetworkAccessDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.invitation.SlotInfo;
import com.velrodex.sms.member.MemberCenterActivity;
import com.velrodex.sms.member.MemberProduct;
import com.velrodex.sms.member.MemberSpaceItem;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.resources.R;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-purchase state (currentOrderKey, pendingProductId) lives on the single instance, so a second
 * purchase started before the first flow's callbacks arrive overwrites the values the first one
 * relies on.
 */
public class HcGoogleBillingUtil {

    private static final String TAG = "HcGoogleBillingUtil";

    /**
     * Null until initBillingClient builds it; getBillingClient builds it on demand, so most code
     * reaches the client through that getter.
     */
    private BillingClient billingClient;

    /**
     * Cleared by release(); the next getInstance() then builds a fresh object and a new
     * BillingClient.
     */
    private static HcGoogleBillingUtil instance;

    /**
     * Server order number with HC_PREFIX or GIFT_PREFIX in front, set in the order callbacks just
     * before startBuyProduct. For example, a server order "123" bought for oneself becomes
     * "HC:123": that full string is saved under the product id, while the profile id sent to Play
     * is the encrypted "123".
     */
    private String currentOrderKey;

    /**
     * Store product id of the most recently started flow; the purchases listener uses it to delete
     * the saved order entry when the user cancels or billing is unavailable.
     */
    private String pendingProductId;

    /**
     * Static guard for createTempOrder: while it holds a subscription that is not yet disposed,
     * new calls return at once without a request or a callback.
     */
    private static Disposable pendingOrderDisposable;

    /**
     * Only isResponseFail compares against this value; it has the same value as API_SUCCESS_CODE.
     */
    private static final int RESPONSE_SUCCESS_CODE = 200;

    public static final String HC_PREFIX = "HC:";

    /**
     * Prefix marking a gift order in currentOrderKey; it is stripped the same way as HC_PREFIX.
     */
    public static final String GIFT_PREFIX = "GIFT:";

    /**
     * Preference key for the renewal-notice switch; the getters read it with a default of true.
     */
    public static final String PREF_MEMBER_RENEWAL_NOTICE = "member_renewal_notice";

    public static final String PREF_MEMBER_EXPIRE_NOTICE = "member_expire_notice";

    /**
     * Preference key holding a comma-joined list of "level-action" records, written by
     * updateMemberPushMsgLocalState and checked by isPushMsgInserted.
     */
    public static final String PREF_MEMBER_PUSH_MSG = "member_push_msg";

    /**
     * Same value that the two confirm methods send as status for any purchase state other than
     * PURCHASED or PENDING.
     */
    public static final int STATUS_CANCELLED = 4;

    public static final int API_SUCCESS_CODE = 200;

    public static final int RESULT_PURCHASE_SUCCESS = 511;

    public static final int RESULT_PURCHASE_PENDING = 512;

    public static final int RESULT_PURCHASE_FAILED = 513;

    /**
     * Action of the broadcast sent by sendPurchaseBroadcast once a store purchase has been
     * acknowledged or consumed and matched to a saved order key.
     */
    public static final String ACTION_PURCHASES_UPDATED = "action_purchases_updated";

    /**
     * Action of the broadcast sent by sendTryPurchaseBroadcast after the points-based trial order
     * request.
     */
    public static final String ACTION_TRY_PURCHASES_UPDATED = "action_try_purchases_updated";

    /**
     * Extra keys read by receivers of ACTION_PURCHASES_UPDATED: purchase state, store order id,
     * token and the saved server order key.
     */
    public static final String EXTRA_STATUS = "key_status";

    public static final String EXTRA_ORDER = "key_order";

    public static final String EXTRA_TOKEN = "key_tocken";

    public static final String EXTRA_HC_ORDER = "key_hcorder";

    public static final String EXTRA_TRY_STATUS = "key_try_status";

    /**
     * businessType values sent to the order endpoints: createGiftTempOrder sends TYPE_GIFT, and
     * createTempOrder sends TYPE_ONE_YEAR when the product duration is 1 and TYPE_THREE_YEAR
     * otherwise.
     */
    public final static int TYPE_GIFT = 1;

    public final static int TYPE_THREE_YEAR = 1;

    public final static int TYPE_ONE_YEAR = 2;

    /**
     * Passed as-is to setSubscriptionReplacementMode when an existing subscription is replaced.
     */
    public static final int replacementMode = 5;

    public final static int TYPE_COMPOSE = 3;

    /**
     * Store ids of products with server type 99, filled by analyzeMemberProductIdList. It is empty
     * until the first successful load, and handlePurchase skips any product found in neither list,
     * including purchases reported before that load.
     */
    private final List<String> subsProductIds = new ArrayList<>();

    /**
     * Store ids of products with server type 2, filled alongside subsProductIds; membership here
     * sends a purchase down the consume path.
     */
    private final List<String> inappProductIds = new ArrayList<>();

    /**
     * Receives a parsed MemberMode, or null when loading or parsing fails.
     */
    public interface MemberInfoCallback {

        void onMemberInfoReady(MemberMode info);
    }

    /**
     * Receives the server order number; createTempOrder and createGiftTempOrder pass an empty
     * string when the server code is not 200 or the body cannot be parsed.
     */
    public interface OrderIdCallback {

        void onOrderIdReady(String orderId);
    }

    /**
     * Receives the parsed order list together with a flag that is true exactly when the list is
     * non-null.
     */
    public interface HistoryOrdersCallback {

        void onHistoryOrdersReady(List<HcMemberOrderMode> orders, boolean success);
    }

    /**
     * Creates the instance on first use and starts the Play connection right away; no
     * synchronization is used, so concurrent first calls could each build an instance.
     */
    public static HcGoogleBillingUtil getInstance() {
        if (null == instance) {
            instance = new HcGoogleBillingUtil();
            instance.initBillingClient();
        }
        return instance;
    }

    /**
     * Builds the client on demand so callers that run after endBillingConnection or before init
     * still get an object; whether it is connected is checked separately through isReady.
     */
    private BillingClient getBillingClient() {
        if (billingClient == null) {
            initBillingClient();
        }
        return billingClient;
    }

    /**
     * Uses the application context so the client does not hold an Activity.
     * purchasesUpdatedListener is an instance field initializer, so it is already set when
     * getInstance calls this method after construction. Pending purchases are enabled on the
     * builder.
     */
    private void initBillingClient() {
        if (billingClient != null) {
            AppLog.logMessage(TAG, "initBillingClient aleary init");
            return;
        }
        AppLog.logMessage(TAG, "initBillingClient start init");
        billingClient = BillingClient.newBuilder(MmsApp.getAppContext())
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build();
        // A newly built client is not connected, so in practice this starts the connection on
        // every first build.
        if (!billingClient.isReady()) {
            connectGooglePlay();
        }
    }

    /**
     * Connects asynchronously; no purchase flow or query can proceed until setup reports OK, and
     * the methods that check isReady just log and return before then.
     */
    private void connectGooglePlay() {
        AppLog.logMessage(TAG, "connetGooglePlay");
        getBillingClient().startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                AppLog.logMessage(TAG, "onBillingSetupFinished responseCode: "
                        + billingResult.getResponseCode() + " DebugMessage: "
                        + billingResult.getDebugMessage());
                // Only an OK setup triggers the follow-up query; any other setup code is logged
                // and nothing is retried.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Querying existing subscription purchases here passes each one through
                    // handlePurchase, so a subscription that was bought but not acknowledged in an
                    // earlier run gets acknowledged and broadcast once a saved order key exists
                    // for it.
                    AppLog.logMessage(TAG, "onBillingSetupFinished OK");
                    // The BillingClient is ready. You can query purchases here.
                    queryPurchasesAsync(null, BillingClient.ProductType.SUBS);
                }
            }

            // A lost connection is only logged; isReady then turns false, and later calls that
            // check it log and return until a new connection is made.
            @Override
            public void onBillingServiceDisconnected() {
                AppLog.logMessage(TAG, "onBillingServiceDisconnected");
            }
        });
    }


    /**
     * Reports a store result to the server and then refreshes the cached user info. The status is
     * mapped before sending, the request runs on the io scheduler, and a progress dialog covers
     * the call from subscription until completion. The response body goes through isResponseFail:
     * when that returns true the callback gets null, otherwise a toast is shown.
     */
    public void confirmMemberProduct(Context context,
                                     String orderNo,
                                     String googleOrderId,
                                     String token,
                                     int status,
                                     MemberInfoCallback callback) {
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    // Purchase state is translated to the server's codes: PURCHASED → 2, PENDING →
                    // 1, anything else → 4. For example, a state of UNSPECIFIED_STATE sends status
                    // "4".
                    int pStatus = 0;
                    switch (status) {
                        case Purchase.PurchaseState.PURCHASED: // success
                            pStatus = 2;
                            break;
                        case Purchase.PurchaseState.PENDING:
                            pStatus = 1;
                            break;
                        default:
                            pStatus = 4;
                            break;
                    }
                    AppLog.logMessage(TAG, "comfirmMemberProduct orderNo: " + orderNo + " googleOrderId: "
                            + googleOrderId + " tocken: " + token);
                    // The endpoint is built on RestClient.keyS as the base, as in every other
                    // request here.
                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/order/confirm");
                    // The "uinfo" header carries the value from AppPrefs.getTextWithDefault, like
                    // every other request in this class. receiverId and transactionInfo are sent
                    // as empty strings.
                    HttpRequest req = HttpRequest.newBuilder()
                            .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                            .setUrl(sb.toString())
                            .addParam("orderNo", orderNo)
                            .addParam("googleOrderId", googleOrderId)
                            .addParam("googleToken", token)
                            .addParam("receiverId", "")
                            .addParam("transactionInfo", "")
                            .addParam("status", String.valueOf(pStatus))
                            .build();
                    req = HttpClient2.getInstance().post(req);
                    // The response goes to RestClient.handleKickedResponse before the body is read
                    // or the user info is refreshed.
                    RestClient.handleKickedResponse(req);
                    // 更新用户state
                    MyInfoCache.login();
                    // Runs on the io thread after the POST, so the user info is reloaded whether
                    // or not the server accepted the confirmation.
                    MyInfoCache.getInstance().reloadMyInfo();
                    String bodyStr = req.getBody();
                    e.onNext(bodyStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    // onComplete sits in finally, so the progress dialog is dismissed even when
                    // the request throws; in that case onNext is skipped and the callback is never
                    // called.
                    e.onComplete();
                }
            }
        });
        // Network work runs on the io scheduler and observer callbacks run on the main thread,
        // which allows the dialog and Toast calls below.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The dialog is shown on the thread that calls subscribe, because onSubscribe runs
                // synchronously there.
                ConversationUtil.showProgressDialog(context, false);
            }

            @Override
            public void onNext(String s) {
                AppLog.logMessage(TAG, "comfirmMemberProduct result: " + s);
                if (isResponseFail(s)) {
                    if (callback != null) {
                        callback.onMemberInfoReady(null);
                    }
                } else {
                    Toast.makeText(MmsApp.getAppContext(), "comfirt order error", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                ConversationUtil.dismissLoadingDialog();
            }
        });
    }

    /**
     * GETs /a/user/service with the locale tag and turns the body into a MemberMode through
     * analyzeMemberInfo. The callback gets null for an empty body, a non-200 code or a parse
     * error. If the request itself throws, onNext never runs and the callback is not called.
     */
    public static void loadMemberInfo(MemberInfoCallback callback) {
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/service");
                    HttpRequest req = HttpRequest.newBuilder()
                            .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                            .setUrl(sb.toString())
                            .addParam("lang", AppUtils.getLocaleTag())
                            .build();
                    req = HttpClient2.getInstance().get(req);
                    RestClient.handleKickedResponse(req);
                    String bodyStr = req.getBody();
                    AppLog.logMessage(TAG, "loadMemberInfo bodyStr: " + bodyStr);
                    e.onNext(bodyStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                MemberMode mode = analyzeMemberInfo(s);
                if (callback != null) {
                    callback.onMemberInfoReady(mode);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * GETs /a/user/order/list and hands the parsed list to the callback on the main thread. If the
     * request throws inside subscribe, the exception is caught there, onNext is skipped and the
     * callback is not called.
     */
    public void loadHistoryOrders(HistoryOrdersCallback callback) {
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/order/list");
                    HttpRequest req = HttpRequest.newBuilder()
                            .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                            .setUrl(sb.toString())
                            .addParam("lang", AppUtils.getLocaleTag())
                            .build();
                    req = HttpClient2.getInstance().get(req);
                    RestClient.handleKickedResponse(req);
                    String bodyStr = req.getBody();
                    AppLog.logMessage(TAG, "loadHistoryOrders bodyStr: " + bodyStr);
                    e.onNext(bodyStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                List<HcMemberOrderMode> orders = analyzeHistoryOrders(s);
                if (callback != null) {
                    // Success is judged only by whether parsing produced a list, so a 200 response
                    // with an empty data array reports success with zero orders.
                    callback.onHistoryOrdersReady(orders, orders != null);
                }

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onHistoryOrdersReady(null, false);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns null for an empty body, a code other than 200 or any JSON error; otherwise returns
     * one entry per data element that Gson could map. Elements that fail to map are left out, so
     * the list can be shorter than the array.
     */
    private List<HcMemberOrderMode> analyzeHistoryOrders(String result) {
        if (TextUtils.isEmpty(result)) {
            AppLog.logMessage(TAG, "analyzeHistoryOrder empty json");
            return null;
        }
        try {
            List<HcMemberOrderMode> list = new ArrayList<HcMemberOrderMode>();
                JSONObject obj = new JSONObject(result);
                int code = obj.getInt("code");
                if (API_SUCCESS_CODE != code) {
                    AppLog.logMessage(TAG, "analyzeHistoryOrder Fail : " + obj.getString("message"));
                    return null;
                }
                JSONArray dataArray = obj.getJSONArray("data");

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    HcMemberOrderMode mode = parseMemberOrderMode(jsonObject);
                    if (null != mode) {
                        list.add(mode);
                    } else {
                        AppLog.logMessage(TAG, "analyzeHistoryOrder analyzeMemberOrder error mode null");
                    }

                }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the JSONObject back into text and lets Gson map it onto HcMemberOrderMode by field
     * name; returns null if Gson throws. This method is also used for order push messages.
     */
    public static HcMemberOrderMode parseMemberOrderMode(JSONObject jsonObject) {
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            HcMemberOrderMode mode = gson.fromJson(jsonObject.toString(), HcMemberOrderMode.class);
            return mode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as loadMemberProductsForUser with no target user; the "to" parameter is then passed as
     * null.
     */
    public void loadMemberProducts(ProductListener listener) {
        loadMemberProductsForUser(listener, null);
    }

    /**
     * Blocking network call that must run off the main thread; here it runs inside the
     * io-scheduled subscribe of loadMemberProductsForUser. It refreshes the subscription and
     * one-time id lists that handlePurchase uses for classification.
     */
    protected void loadProductIdsFromServer() {
        try {
            AppLog.logMessage(TAG, "loadProductIdsFromServer start load prodictIds");
            StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/product/all/groupList");
            HttpRequest req = HttpRequest.newBuilder()
                    .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(sb.toString())
                    .addParam("lang", AppUtils.getLocaleTag())
                    .build();
            req = HttpClient2.getInstance().get(req);
            RestClient.handleKickedResponse(req);
            String bodyStr = req.getBody();
            AppLog.logMessage(TAG, "loadProductIdsFromServer bodyStr: " + bodyStr);

            analyzeMemberProductIdList(bodyStr);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs two requests in order on the io thread: first the full product catalogue to refresh the
     * type lists, then the purchasable groups for the optional recipient "to". Only the second
     * body reaches the listener. An empty body or a thrown exception returns before
     * analyzeMemberProducts, so the listener gets neither onDataLoaded nor onLoadFailed.
     */
    public void loadMemberProductsForUser(ProductListener listener, String to) {
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                try {
                    // Runs first so the subs and one-time lists are current before the user can
                    // buy anything shown from the second response.
                    loadProductIdsFromServer();

                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/product/buy/groupList");
                    HttpRequest req = HttpRequest.newBuilder()
                    .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                    .setUrl(sb.toString())
                    .addParam("lang", AppUtils.getLocaleTag())
                    .addParam("to", to)
                    .build();
                    req = HttpClient2.getInstance().get(req);
                    RestClient.handleKickedResponse(req);
                    String bodyStr = req.getBody();
                    AppLog.logMessage(TAG, "loadProductsAsyc bodyStr: " + bodyStr);
                    e.onNext(bodyStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull String s) {
                if (TextUtils.isEmpty(s)) {
                    AppLog.logMessage(TAG, "Empty Member load result");
                    return;
                }

                analyzeMemberProducts(s, listener);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds two maps from data.levels: level → its capacity items, and cap → products under that
     * capacity. A non-null listener gets exactly one of onDataLoaded or onLoadFailed; an exception
     * thrown from onDataLoaded itself is also caught and followed by onLoadFailed.
     */
    private void analyzeMemberProducts(String s, ProductListener listener) {
        if (TextUtils.isEmpty(s)) {
            AppLog.logMessage(TAG, "analyzeMemberProduct empty json");
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }

        Map<Integer, List<MemberSpaceItem>> spaceData = new HashMap<>();
        Map<Integer, List<MemberProduct>> productData = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(s);
            int code = obj.getInt("code");
            if (API_SUCCESS_CODE != code) {
                AppLog.logMessage(TAG, "analyzeMemberProduct Fail : " + obj.getString("message"));
                if (listener != null) {
                    listener.onLoadFailed();
                }
                return;
            }
            JSONObject dataObj = obj.getJSONObject("data");
            JSONArray levels = dataObj.getJSONArray("levels");
            AppLog.logMessage(TAG, "analyzeMemberProduct level list size: " + levels.length());
            for (int i = 0; i < levels.length(); i++) {
                JSONObject levelObj = levels.getJSONObject(i);
                // The raw value is cast to Integer, so the level must come back from the JSON
                // parser as an Integer; a long or decimal value makes the cast throw, and the
                // whole load then reports failure.
                int level = (int) levelObj.get("level");
                List<MemberSpaceItem> spaceList = new ArrayList<>();
                spaceData.put(level, spaceList);

                JSONArray capsArray = levelObj.getJSONArray("caps");
                AppLog.logMessage(TAG, "analyzeMemberProduct space list size: " + capsArray.length());
                for (int b = 0; b < capsArray.length(); b++) {
                    JSONObject spaceObj = capsArray.getJSONObject(b);
                    int cap = spaceObj.getInt("cap");
                    long capSize = spaceObj.getLong("capSize");
                    String capSizeName = spaceObj.getString("capSizeName");
                    AppLog.logMessage(TAG, "analyzeMemberProduct start capSizeName: " + capSizeName + " cap: " + cap
                            + " capSize: " + capSize);
                    spaceList.add(new MemberSpaceItem(cap, capSize, capSizeName));
                    List<MemberProduct> productList = new ArrayList<>();
                    // productData is keyed by cap alone, across all levels. If two levels both
                    // contain cap 5, the second level's list replaces the first one's entry in the
                    // map.
                    productData.put(cap, productList);
                    JSONArray productArray = spaceObj.getJSONArray("products");
                    AppLog.logMessage(TAG, "analyzeMemberProduct product list size: " + productArray.length());
                    for (int a = 0; a < productArray.length(); a++) {
                        JSONObject productObj = productArray.getJSONObject(a);
                        // Products that fail to parse come back as null and are dropped, so a cap
                        // can end up with an empty list.
                        MemberProduct product = parseMemberProduct(productObj);
                        if (null != product) {
                            productList.add(product);
                        }
                    }
                }
                AppLog.logMessage(TAG, "analyzeMemberProduct level: " + level);
            }
            if (listener != null) {
                listener.onDataLoaded(spaceData, productData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    /**
     * ###################################################### Create Vip Order
     */
    public static void createTempOrder(MemberProduct product, int tradingPlatform, OrderIdCallback callback) {
        // Only one own-account order request can be in flight: while the previous subscription is
        // undisposed the call returns silently and the callback is never invoked. The POST sends
        // businessType, product id, a fixed producePlatform of 11 and the caller's
        // tradingPlatform, and emits data.value as the order id. If the request itself throws, no
        // id is emitted and the callback does not run.
        if (pendingOrderDisposable != null && !pendingOrderDisposable.isDisposed()) {
            AppLog.logMessage(TAG, "builderHcTempOrder has no finish work");
            return;
        }
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    // Duration decides the type: a product with duration 1 sends TYPE_ONE_YEAR
                    // (2), any other duration sends TYPE_THREE_YEAR (1).
                    int businessType = TYPE_THREE_YEAR;
                    if (product.getDuration() == 1) {
                        businessType = TYPE_ONE_YEAR;
                    }
                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/order/buy");
                    HttpRequest req = HttpRequest.newBuilder()
                    .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                            .setUrl(sb.toString())
                            .addParam("businessType", String.valueOf(businessType))
                            .addParam("pId", String.valueOf(product.getProductId()))
                            .addParam("producePlatform", String.valueOf(11))
                            .addParam("tradingPlatform", String.valueOf(tradingPlatform))
                            .build();
                    req = HttpClient2.getInstance().post(req);
                    RestClient.handleKickedResponse(req);
                    String bodyStr = req.getBody();
                    // Stays empty when the code is not 200 or the body does not parse, and
                    // buyMemberProduct stops on an empty id.
                    String orderId = "";
                    try {
                        JSONObject obj = new JSONObject(bodyStr);
                        int code = obj.getInt("code");
                        if (code == API_SUCCESS_CODE) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            orderId = dataObj.getString("value");
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.onNext(orderId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Runs synchronously during subscribe, so the guard is set before createTempOrder
                // returns and a second immediate call is rejected.
                pendingOrderDisposable = d;
            }

            @Override
            public void onNext(@NonNull String s) {
                if (callback != null) {
                    callback.onOrderIdReady(s);
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
                // Releases the guard once the request finishes; since subscribe calls onComplete
                // in finally, this also happens after a failed request.
                if (pendingOrderDisposable != null && !pendingOrderDisposable.isDisposed()) {
                    pendingOrderDisposable.dispose();
                    pendingOrderDisposable = null;
                }
            }
        });
    }

    /**
     * True only when both the stored account name and userId are non-empty and equal; an empty or
     * null value on either side gives false.
     */
    private static boolean isCurrentUser(String userId) {
        String acountName = AppPrefs.getAccountName(MmsApp.getAppContext());
        if (!TextUtils.isEmpty(userId))
            if (!TextUtils.isEmpty(acountName)) {
                if (TextUtils.equals(acountName, userId)) {
                    return true;
                }
            }
        return false;
    }

    protected BillingFlowParams buildSubscriptionParams(ProductDetails productDetails, String offerToken) {
        String obfuscatedAccountId = AesGcmUtil.encryptText(AppPrefs.getAccountName(MmsApp.getAppContext()));
        String obfuscatedOrderId = getObfuscatedOrderId();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Arrays.asList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)
                        // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                        // for a list of offers that are available to the user
                        .setOfferToken(offerToken)
                        .build()
        );
        // Launch the billing flow
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedOrderId)
                .build();
        return billingFlowParams;
    }

    /**
     * Same identifiers as buildSubscriptionParams plus the purchase token of the subscription
     * being replaced and the fixed replacementMode.
     */
    protected BillingFlowParams buildSubscriptionUpdateParams(ProductDetails productDetails, String oldKey, String offerToken) {
        String obfuscatedAccountId = AesGcmUtil.encryptText(AppPrefs.getAccountName(MmsApp.getAppContext()));
        String obfuscatedOrderId = getObfuscatedOrderId();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Arrays.asList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)
                        // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                        // for a list of offers that are available to the user
                        .setOfferToken(offerToken)
                        .build()
        );
        // Launch the billing flow
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedOrderId)
                .setProductDetailsParamsList(productDetailsParamsList)
                .setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                // The purchase token of the subscription that will be replaced.
                                .setOldPurchaseToken(oldKey)
                                // Specify the behavior when the new subscription is charged to the user.
                                .setSubscriptionReplacementMode(replacementMode)
                                .build()
                )
                .build();
        return billingFlowParams;
    }

    /**
     * Strips the prefix and encrypts the rest; for example "GIFT:77" becomes the encryption of
     * "77". A key with neither prefix returns null without encrypting. currentOrderKey must be
     * non-null here, or startsWith throws NullPointerException.
     */
    public String getObfuscatedOrderId() {
        String obfuscatedOrderId = null;
        if (currentOrderKey.startsWith(HC_PREFIX)) {
            obfuscatedOrderId = currentOrderKey.substring(HC_PREFIX.length());
        } else if (currentOrderKey.startsWith(GIFT_PREFIX)) {
            obfuscatedOrderId = currentOrderKey.substring(GIFT_PREFIX.length());
        }
        if (!TextUtils.isEmpty(obfuscatedOrderId)) {
            return AesGcmUtil.encryptText(obfuscatedOrderId);
        }
        return obfuscatedOrderId;
    }

    /**
     * New subscription without replacing an existing one.
     */
    private void buySubscriptionPlan(Activity activity, ProductDetails productDetails) {
        launchBillingFlow(activity, productDetails, null, false);
    }

    /**
     * Subscription that replaces the one identified by oldKey.
     */
    private void buySubscriptionWithToken(Activity activity, ProductDetails productDetails, String oldKey) {
        launchBillingFlow(activity, productDetails, oldKey, true);
    }

    /**
     * Checks run in order: product present, client ready, then device support for "subscriptions"
     * or "subscriptionsUpdate" (the FeatureType values for a new or replacing subscription). Any
     * failed check only logs. A launched flow reports back through purchasesUpdatedListener, not
     * to the caller.
     */
    private void launchBillingFlow(Activity activity, ProductDetails productDetails, String oldKey, boolean isUpdate) {
        if (productDetails == null) {
            AppLog.logMessage(TAG, "launchBillingFlow bad request");
            return;
        }

        if (!billingClient.isReady()) {
            AppLog.logMessage(TAG, "mBillingClient unReady");
            return;
        }

        String featureType = isUpdate ? "subscriptionsUpdate" : "subscriptions";
        BillingResult featureResult = getBillingClient().isFeatureSupported(featureType);
        AppLog.logMessage(TAG, "buyBasePlantProduct isFeatureSupported code: " + featureResult.getResponseCode()
                + " type: " + productDetails.getProductType());
        if (featureResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            AppLog.logMessage(TAG, "buyBasePlantProduct the devices unSupport this Product");
            return;
        }

        // The first offer's token is used, so offer order from Play decides which base plan or
        // offer is bought; a subscription with no offers makes get(0) throw.
        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        BillingFlowParams billingFlowParams = isUpdate
                ? buildSubscriptionUpdateParams(productDetails, oldKey, offerToken)
                : buildSubscriptionParams(productDetails, offerToken);
        // The launch result is only logged; a non-OK code here leaves the saved order entry in
        // place, since only the listener's cancel and unavailable branches remove it.
        BillingResult result = getBillingClient().launchBillingFlow(activity, billingFlowParams);
        AppLog.logMessage(TAG, " launchBillingFlow result : " + result.getResponseCode());
    }

    /**
     * One-time products need no offer token; the encrypted account and order identifiers are
     * attached the same way as for subscriptions.
     */
    private void buyOneTimeProduct(Activity activity, ProductDetails productDetails) {
        if (productDetails == null) {
            AppLog.logMessage(TAG, "buyOneTimeProduct bad request");
            return;
        }

        if (!billingClient.isReady()) {
            AppLog.logMessage(TAG, "buyOneTimeProduct mBillingClient unReady");
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productList = Arrays.asList(BillingFlowParams.ProductDetailsParams.newBuilder()
                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                .setProductDetails(productDetails)
                .build()
        );
        // This flag is used to associate the purchases to the obfuscated account.
        String obfuscatedAccountId = AesGcmUtil.encryptText(AppPrefs.getAccountName(MmsApp.getAppContext()));
        // This flag is used to associate the purchases to the obfuscated profile, if the account has multiple users or profiles.
        String obfuscatedProfileId = getObfuscatedOrderId();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(obfuscatedProfileId)
                .build();
        BillingResult result = getBillingClient().launchBillingFlow(activity, billingFlowParams);
        AppLog.logMessage(TAG, " buyOneTimeProduct result : " + result.getResponseCode());
    }

    /**
     * The store product id is read from getDescription, which parseMemberProduct fills from
     * billing_Product_id, and server type 99 selects a subscription query, anything else a
     * one-time query. The product id and order key are saved before the flow starts so that a
     * purchase reported later, even by the purchase query run at connection setup, can be matched
     * to its order.
     */
    private void startBuyProduct(Activity activity, MemberProduct product, String oldKey) {
        String productId = product.getDescription();
        String productType = (product.getProductType() == 99 ? "subs" : "inapp");

        pendingProductId = productId;
        updateLocalProductAndOrderId(productId, currentOrderKey);
        AppLog.logMessage(TAG, "startBuyProduct start query product: " + productId + " productType: " + productType);
        queryProductDetails(productId, productType,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> list) {
                        AppLog.logMessage(TAG, "seponseCode: " + billingResult.getResponseCode() +
                                " debugCode: " + billingResult.getDebugMessage()
                                + " Size: " + list.size());
                        // Only the first result is used; an empty list or a non-OK query leaves
                        // the saved entry in place and starts no flow.
                        if (list.size() > 0) {
                            ProductDetails productDetails = list.get(0);
                            AppLog.logMessage(TAG, "startBuyProduct query reult ProductDetails info type: " + productDetails.getProductType()
                                    + " \n ProductId(): " + productDetails.getProductId()
                                    + " \n Name: " + productDetails.getName()
                                    + "\n Title: " + productDetails.getTitle()
                                    + " \n Description" + productDetails.getDescription());
                            // The flow is chosen by the type Play reports: a subscription with a
                            // non-empty oldKey replaces that purchase, one without starts fresh,
                            // and a one-time product goes to buyOneTimeProduct.
                            if (TextUtils.equals(productDetails.getProductType(), "subs")) {
                                if (TextUtils.isEmpty(oldKey)) {
                                    buySubscriptionPlan(activity, productDetails);
                                } else {
                                    buySubscriptionWithToken(activity, productDetails, oldKey);
                                }
                            } else if (TextUtils.equals(productDetails.getProductType(), "inapp")) {
                                buyOneTimeProduct(activity, productDetails);
                            }
                        }
                    }
                });
    }

    /**
     * Passes the results to responseListener only when the client is ready and the response code
     * is OK; in every other case the listener is never called, so callers get no failure signal.
     */
    protected void queryProductDetailsWithParams(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (params == null) {
            AppLog.logMessage(TAG, "queryProductDetails Params is Empty");
            return;
        }

        AppLog.logMessage(TAG, "queryProductDetails start query Product");
        if (getBillingClient().isReady()) {
            getBillingClient().queryProductDetailsAsync(params,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                             @NonNull List<ProductDetails> list) {
                            AppLog.logMessage(TAG, "queryProductDetails result: " + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                AppLog.logMessage(TAG, "queryProductDetails size: " + list.size());
                                if (responseListener != null) {
                                    responseListener.onProductDetailsResponse(billingResult, list);
                                }
                            }
                        }
                    }
            );
        } else {
            AppLog.logMessage(TAG, "queryProductDetails BillingClient unReady");
        }
    }

    /**
     * Passes the request straight to the client without checking isReady.
     */
    public void queryPurchaseHistory(String type, PurchaseHistoryResponseListener responseListener) {
        QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(type)
                        .build();
        getBillingClient().queryPurchaseHistoryAsync(queryPurchaseHistoryParams, responseListener);
    }

    /**
     * Wraps a single product id and type in query params and goes through the readiness and OK
     * filtering of queryProductDetailsWithParams.
     */
    public void queryProductDetails(String productId, String productType, ProductDetailsResponseListener responseListener) {
        AppLog.logMessage(TAG, "queryInappProductDetails query product : " + productId
                + " productType: " + productType);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(productType)
                                                .build()
                                )
                        )
                        .build();
        queryProductDetailsWithParams(queryProductDetailsParams, responseListener);
    }

    /**
     * Same as queryProductDetails with the type fixed to SUBS.
     */
    public void querySubsProductDetails(String productId, ProductDetailsResponseListener responseListener) {
        AppLog.logMessage(TAG, "queryInappProductDetails query SUBS product : " + productId);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()
                                )
                        )
                        .build();
        queryProductDetailsWithParams(queryProductDetailsParams, responseListener);
    }

    /**
     * Same as queryProductDetails with the type fixed to INAPP.
     */
    public void queryOneTimeProductDetails(String productId, ProductDetailsResponseListener responseListener) {
        AppLog.logMessage(TAG, "queryInappProductDetails query INAPP product : " + productId);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()
                                )
                        )
                        .build();
        queryProductDetailsWithParams(queryProductDetailsParams, responseListener);
    }

    /**
     * Entry point for every result of a launched flow. OK with a non-null list sends each purchase
     * to handlePurchase. USER_CANCELED and BILLING_UNAVAILABLE delete the saved order entry for
     * pendingProductId. Any other code is only logged and keeps the entry.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            AppLog.logMessage(TAG, "onPurchasesUpdated code: " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    AppLog.logMessage(TAG, "onPurchasesUpdated do handlePurchase   \n" +
                            "OrderId：" + purchase.getOrderId() +
                            "  \nPurchaseToken: " + purchase.getPurchaseToken());
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                AppLog.logMessage(TAG, "onPurchasesUpdated USER_CANCELED , purchas");
                removeLocalOrderIdByProductId(pendingProductId);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                removeLocalOrderIdByProductId(pendingProductId);
                AppLog.logMessage(TAG, "onPurchasesUpdated BILLING_UNAVAILABLE");
            } else {
                AppLog.logMessage(TAG, "onPurchasesUpdated other");
            }

        }
    };

    /**
     * A purchase can hold several products, and each is handled in turn. Only PURCHASED leads to
     * acknowledgement or consumption; PENDING and other states are only logged, and a product
     * found in neither server list is skipped.
     */
    public void handlePurchase(Purchase purchase) {
        String orderId = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        AppLog.logMessage(TAG, "handlePurchase Products \nsize: " + purchase.getProducts().size() + "\nOrderId："
                + orderId + " \nPurchaseToken: " + purchaseToken);
        for (String productId : purchase.getProducts()) {
            AppLog.logMessage(TAG, "handlePurchase productId: " + productId);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                AppLog.logMessage(TAG, "handlePurchase PURCHASED");
                if (isInappProduct(productId)) {
                    AppLog.logMessage(TAG, "handlePurchase INAPP PURCHASED start");
                    handleInappPurchase(purchase, productId);
                } else if (isSubsProduct(productId)) {
                    AppLog.logMessage(TAG, "handlePurchase SUBS PURCHASED start");
                    handleSubsPurchase(purchase, productId);
                } else {
                    AppLog.logMessage(TAG, "handlePurchase unKnow product");
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                AppLog.logMessage(TAG, "handlePurchase PENDING");
            } else {
                AppLog.logMessage(TAG, "handlePurchase UNSPECIFIED");
            }
        }
    }

    /**
     * Does not contact the server itself: if a saved order key exists for the product it
     * broadcasts the result with that key and then deletes the entry. Deleting makes this a
     * one-time event per saved entry, and with no saved entry nothing is sent.
     */
    private void confirmProductToServer(int status, String productId, String token, String orderId) {
        String localOrderId = getLocalOrderId(productId);
        AppLog.logMessage(TAG, "comfirmProductToServer has local orderid: " + localOrderId);
        if (!TextUtils.isEmpty(localOrderId)) {
            AppLog.logMessage(TAG, "comfirmProductToServer start comfirm");
            sendPurchaseBroadcast(status, orderId, token, localOrderId);
            removeLocalOrderIdByProductId(productId);
        }
    }

    /**
     * Already acknowledged subscriptions are skipped entirely, so no broadcast is sent for them.
     * Otherwise the broadcast happens only after Play confirms the acknowledgement with OK.
     */
    private void handleSubsPurchase(Purchase purchase, String productName) {
        String token = purchase.getPurchaseToken();
        String orderId = purchase.getOrderId();
        final int status = purchase.getPurchaseState();
        // Checks acknowledgement first so the acknowledge call, and the broadcast tied to it,
        // happen only for purchases not yet acknowledged.
        if (!purchase.isAcknowledged()) {
            AppLog.logMessage(TAG, "handlePurchaseForSubs SUBS AcknowledgePurchase do Acknowledge");
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    AppLog.logMessage(TAG, "handlePurchaseForSubs SUBS AcknowledgePurchase Acknowledge result: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        AppLog.logMessage(TAG, "handlePurchaseForSubs sub AcknowledgePurchase success");
                        confirmProductToServer(status, productName, token, orderId);
                    }
                }
            };
            getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, listener);
        } else {
            AppLog.logMessage(TAG, "handlePurchaseForSubs SUBS AcknowledgePurchase needn't Acknowledge");
        }
    }

    /**
     * One-time purchases are consumed rather than just acknowledged; consuming also acknowledges
     * them and lets the same product be bought again. The broadcast follows only an OK consume
     * result, and the token passed on is the one the consume callback returns.
     */
    private void handleInappPurchase(Purchase purchase, String productName) {
        String token = purchase.getPurchaseToken();
        String orderId = purchase.getOrderId();
        final int status = purchase.getPurchaseState();
        if (!purchase.isAcknowledged()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        AppLog.logMessage(TAG, "handePurchaseForInapp INAPP  success");
                        confirmProductToServer(status, productName, s, orderId);
                    }
                }
            };
            getBillingClient().consumeAsync(consumeParams, listener);
        } else {
            AppLog.logMessage(TAG, "handePurchaseForInapp INAPP AcknowledgePurchase needn't Acknowledge");
        }
    }

    /**
     * ###################################################### upDown VipPlan
     */
    public void upDownMemberProduct(final Activity activity, final MemberProduct product, int tradingPlatform, final String oldToken) {
        // Replaces an existing subscription: it creates a new server order, then runs
        // startBuyProduct with oldToken so the subscription path builds replacement params. A null
        // product stops before any request.
        if (product == null) {
            AppLog.logMessage(TAG, "upDownMemberPoduct product null");
            return;
        }

        // If another createTempOrder request is still pending, this callback never runs and no
        // flow starts.
        createTempOrder(product, tradingPlatform, new OrderIdCallback() {
            @Override
            public void onOrderIdReady(String orderId) {
                AppLog.logMessage(TAG, "upDownMemberPoduct start updown hcorderid: " + orderId
                        + " oldtocken: " + oldToken);
                // Must be set before startBuyProduct, which saves this key and reads it again when
                // building the billing params.
                currentOrderKey = HC_PREFIX + orderId;
                startBuyProduct(activity, product, oldToken);
            }
        });
    }

    /**
     * ###################################################### buy Product
     */
    public void buyMemberProduct(final Activity activity, MemberProduct product, int tradingPlatform) {
        // Normal own-account purchase: create the server order, then start the store flow without
        // an old token.
        if (product == null) {
            AppLog.logMessage(TAG, "buyMemberPoduct product null");
            return;
        }
        AppLog.logMessage(TAG, "buyMemberPoduct start builderHcTempOrder");
        createTempOrder(product, tradingPlatform, new OrderIdCallback() {
            @Override
            public void onOrderIdReady(String orderId) {
                AppLog.logMessage(TAG, "builderHcTempOrder finish: " + orderId);
                // An empty id means the server rejected the order or its body could not be parsed,
                // so no store flow is started.
                if (TextUtils.isEmpty(orderId)) {
                    AppLog.logMessage(TAG, "builderHcTempOrder stop buy hcOrderId is null");
                    return;
                }
                currentOrderKey = HcGoogleBillingUtil.HC_PREFIX + orderId;
                startBuyProduct(activity, product, null);
            }
        });
    }



    /**
     * ###################################################### buy Product For
     * Gift
     */
    public static void createGiftTempOrder(MemberProduct product,
                                           int tradingPlatform,
                                           String toUserName,
                                           OrderIdCallback callback) {
        // POSTs to /a/user/order/present with the recipient name and emits data.value, or an empty
        // string on a non-200 code or a parse error. Unlike createTempOrder it does not consult
        // pendingOrderDisposable, so repeated calls each send a request.
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    int businessType = TYPE_GIFT; // 1为赠送
                    AppLog.logMessage(TAG, "builderHcTempOrderForGift businessType: " + businessType + " "
                            + "pId: " + product.getProductId() + " toUserName: " + toUserName);
                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/order/present");
                    HttpRequest req = HttpRequest.newBuilder()
                            .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                            .setUrl(sb.toString())
                            .addParam("businessType", String.valueOf(businessType))
                            .addParam("pId", String.valueOf(product.getProductId()))
                            .addParam("producePlatform", String.valueOf(11))
                            .addParam("tradingPlatform", String.valueOf(tradingPlatform))
                            .addParam("toUserName", toUserName)
                            .build();
                    req = HttpClient2.getInstance().post(req);
                    RestClient.handleKickedResponse(req);
                    String bodyStr = req.getBody();
                    String orderId = "";
                    try {
                        JSONObject obj = new JSONObject(bodyStr);
                        int code = obj.getInt("code");
                        if (code == API_SUCCESS_CODE) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            orderId = dataObj.getString("value");
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.onNext(orderId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull String s) {
                if (callback != null) {
                    callback.onOrderIdReady(s);
                }

            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Gift purchase: same sequence as buyMemberProduct but the order comes from the present
     * endpoint and is stored with GIFT_PREFIX.
     */
    public void buyMemberProductForGift(final Activity activity, final MemberProduct product,
                                        int tradingPlatform, String toUserName) {
        if (product == null) {
            AppLog.logMessage(TAG, "buyMemberPoductForGift product null");
            return;
        }
        AppLog.logMessage(TAG, "buyMemberPoductForGift start builderHcTempOrder");
        createGiftTempOrder(product, tradingPlatform, toUserName, new OrderIdCallback() {
            @Override
            public void onOrderIdReady(String orderId) {
                AppLog.logMessage(TAG, "buyMemberPoductForGift finish: " + orderId);
                if (TextUtils.isEmpty(orderId)) {
                    AppLog.logMessage(TAG, "buyMemberPoductForGift stop buy hcOrderId is null");
                    return;
                }
                currentOrderKey = GIFT_PREFIX + orderId;
                startBuyProduct(activity, product, null);
            }
        });
    }

    /**
     * Turns a member-service push body into a local notice. The msg field is itself a JSON string
     * parsed as MemberMode, and the pair of level and action is checked against the stored records
     * so the same notice is not inserted twice. Only the will-expire and expired actions fill
     * content; any other action still inserts a SlotInfo with null title and content and position
     * -1. This method checks the records but does not write them.
     */
    public static void insertMemberServiceNotifyMsg(String bodyStr) {

        if (TextUtils.isEmpty(bodyStr)) {
            AppLog.logMessage(TAG, "insertMemberServiceNotifyMsg empty json");
            return;
        }
        AppLog.logMessage(TAG, "insertMemberServiceNotifyMsg: " + bodyStr);

        Context context = MmsApp.getAppContext();
        String title = null;
        int pType = -1;
        String content = null;
        try {
            JSONObject obj = new JSONObject(bodyStr);
            String action = obj.getString("action");
            String userId = obj.getString("userId");
            String msg = obj.getString("msg");
            MemberMode mode = parseMemberMode(new JSONObject(msg));
            if (null == mode) {
                AppLog.logMessage(TAG, "insertMemberServiceNotifyMsg MemberMode is null");
                return;
            }
            long exp = mode.getExpireTimeL();
            String proName = mode.getProName();
            // The expiry is in epoch milliseconds and formatted as yyyy-MM-dd in the default time
            // zone.
            String dateStr = formatDate(exp);
            int vipLevel = mode.getId();
            // 判断是否已插入
            if (isPushMsgInserted(vipLevel, action)) {
                AppLog.logMessage(TAG, "insertMemberServiceNotifyMsg push msg is inserted");
                return;
            }
            if (TextUtils.equals("apps://velrodex/member_will_expire", action)) {
                pType = 1;
                // Fills the "%s1" placeholder with the product name first and then "%s2" with the
                // date; for example, with the name "Gold", "%s1 ends on %s2" becomes "Gold ends on
                // " followed by the date.
                content = (context.getResources().getString(R.string.team_member_will_expire_str)
                        .replace("%s1", proName))
                        .replace("%s2", dateStr);
            } else if (TextUtils.equals("apps://velrodex/member_expired", action)) {
                pType = 5;
                title = context.getResources().getString(R.string.service_out);
                content = (context.getResources().getString(R.string.team_member_expired_str)
                        .replace("%s1", proName))
                        .replace("%s2", dateStr);
            }

            // The slot reuses generic fields: the text goes into url, the notice type into
            // position, the action into summary and the level into level.
            SlotInfo slotInfo = new SlotInfo();
            slotInfo.setTitle(title);
            slotInfo.setUrl(content);
            slotInfo.setPosition(pType);
            slotInfo.setSummary(action);
            slotInfo.setLevel(vipLevel);
            AppLog.logMessage(TAG, "insertMemberNotifyMsg start insert");
            PushMsgHelper.insertMemberNotify(slotInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an order push body into a renewal notice made of product, date and price lines. The
     * position is 3 only for the order action and -1 otherwise. There is no duplicate check here,
     * so a repeated push inserts a second notice.
     */
    public static void insertMemberOrderNotifyMsg(String bodyStr) {
        if (TextUtils.isEmpty(bodyStr)) {
            AppLog.logMessage(TAG, "insertMemberOrderNotifyMsg empty json");
            return;
        }
        AppLog.logMessage(TAG, "insertMemberOrderNotifyMsg: " + bodyStr);
        Context context = MmsApp.getAppContext();
        try {
            JSONObject obj = new JSONObject(bodyStr);
            String action = obj.getString("action");
            String userId = obj.getString("userId");
            int pType = -1;
            if (TextUtils.equals("apps://velrodex/order", action)) {
                pType = 3;
            }
            String msg = obj.getString("msg");
            HcMemberOrderMode mode = parseMemberOrderMode(new JSONObject(msg));
            if (null == mode) {
                AppLog.logMessage(TAG, "insertMemberOrderNotifyMsg analyzeMemberOrder orderMode is null");
                return;
            }
            long orderTime = mode.getOrderTimeL();
            String proName = mode.getProName();
            // The price is cast to float before it is joined to the text, so a price of 10 shows
            // as "$10.0" and 9.99 shows as "$9.99".
            float price = (float) mode.getPrice();
            int orderType = mode.getBuyType();

            String titleStr = context.getResources().getString(R.string.str_renewal_notice);
            String dateStr = formatDate(orderTime);
            String projectStr = context.getResources().getString(R.string.team_member_project);
            String timeStr = context.getResources().getString(R.string.team_member_date);
            String priceStr = context.getResources().getString(R.string.team_member_price);

            String content = projectStr.replace("%s",proName) +"\n"
                    +timeStr.replace("%s",dateStr) + "\n"
                    + priceStr.replace("%s", "$" + price);

            SlotInfo slotInfo = new SlotInfo();
            slotInfo.setTitle(titleStr);
            slotInfo.setUrl(content);
            slotInfo.setPosition(pType);
            slotInfo.setSummary(action);
            AppLog.logMessage(TAG, "insertMemberOrderNotifyMsg start insert");

            PushMsgHelper.insertMemberNotify(slotInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for an empty body, a code other than 200 or any parse error; otherwise maps the
     * data object through parseMemberMode.
     */
    public static MemberMode analyzeMemberInfo(String bodyStr) {
        if (TextUtils.isEmpty(bodyStr)) {
            AppLog.logMessage(TAG, "analyzeMemberInfo empty json");
            return null;
        }
        AppLog.logMessage(TAG, "analyzeMemberInfo start");
        try {
            JSONObject obj = new JSONObject(bodyStr);
            int code = obj.getInt("code");
            if (API_SUCCESS_CODE != code) {
                // 获取Member Info Fail
                AppLog.logMessage(TAG, "analyzeMemberInfo Fail : " + obj.getString("message"));
                return null;
            } else {
                JSONObject dataObj = obj.getJSONObject("data");
                MemberMode memberMode = parseMemberMode(dataObj);
                AppLog.logMessage(TAG, "analyzeMemberInfo finish");
                return memberMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the JSON onto MemberMode by field name with a plain Gson; returns null if Gson throws.
     */
    public static MemberMode parseMemberMode(JSONObject jsonObject) {
        try {
            Gson gson = new Gson();
            MemberMode mode = gson.fromJson(jsonObject.toString(), MemberMode.class);
            return mode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ###################################################### for check Product
     */
    private void analyzeMemberProductIdList(String dataStr) {
        // The lists are cleared only after a 200 code, so a failed or empty response keeps the
        // previous lists. Products with types other than 99 or 2 are ignored. A JSON error partway
        // through leaves the lists partly filled.
        try {
            if (TextUtils.isEmpty(dataStr)) {
                AppLog.logMessage(TAG, "analyzeMemberProductIdList empty json");
                return;
            }

            JSONObject obj = new JSONObject(dataStr);
            int code = obj.getInt("code");
            if (API_SUCCESS_CODE != code) {
                AppLog.logMessage(TAG, "analyzeMemberProductIdList Fail : " + obj.getString("message"));
                return;
            }
            subsProductIds.clear();
            inappProductIds.clear();
            JSONObject dataObj = obj.getJSONObject("data");
            JSONArray levels = dataObj.getJSONArray("levels");

            for (int i = 0; i < levels.length(); i++) {
                JSONObject levelObj = levels.getJSONObject(i);
                JSONArray capsArray = levelObj.getJSONArray("caps");
                for (int b = 0; b < capsArray.length(); b++) {
                    JSONObject spaceObj = capsArray.getJSONObject(b);
                    JSONArray productArray = spaceObj.getJSONArray("products");
                    AppLog.logMessage(TAG, "analyzeMemberProductIdList product size: " + productArray.length());
                    for (int a = 0; a < productArray.length(); a++) {
                        JSONObject productObj = productArray.getJSONObject(a);
                        String productId = productObj.getString("billing_Product_id");
                        int type = productObj.getInt("type");
                        if (type == 99) {
                            subsProductIds.add(productId);
                        } else if (type == 2) {
                            inappProductIds.add(productId);
                        }
                    }
                }
            }
            AppLog.logMessage(TAG, "analyzeMemberProductIdList finish subs: " +
                    subsProductIds.size() + " inapp: " + inappProductIds.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False for every id until the first successful product-id load.
     */
    public boolean isSubsProduct(String productId) {
        return subsProductIds.contains(productId);
    }

    /**
     * False for every id until the first successful product-id load.
     */
    public boolean isInappProduct(String productId) {
        return inappProductIds.contains(productId);
    }

    /**
     * ###################################################### Local Order Id
     */
    @Nullable
    public static String getLocalOrderId(String productId) {
        // The store product id is used directly as a key in the app's default preferences, which
        // also hold the member settings keys.
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return sp.getString(productId, null);
    }

    /**
     * Both values must be non-empty or nothing is written; commit() writes synchronously, so the
     * entry is on disk before the store flow is launched.
     */
    public static void updateLocalProductAndOrderId(@NonNull String productId, @NonNull String orderId) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderId)) {
            AppLog.logMessage(TAG, "updateLocalProdictAndOrderId error, empty value");
            return;
        }
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(productId, orderId);
        editor.commit();
    }

    /**
     * An empty id is ignored; otherwise the entry is removed with a synchronous commit.
     */
    public static void removeLocalOrderIdByProductId(String productId) {
        if (TextUtils.isEmpty(productId)) {
            AppLog.logMessage(TAG, "removeLocalHcOrderIdByProductId error, empty value");
            return;
        }
        AppLog.logMessage(TAG, "removeLocalHcOrderIdByProductId remove productId: " + productId);
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(productId);
        editor.commit();
    }

    /**
     * ###################################################### Local push message
     * record
     */
    public static void updateMemberPushMsgLocalState(int vipLevel, String action) {
        // Appends a "level-action" record with a comma, without checking for duplicates; for
        // example, stored "2-a" plus level 3 and action "b" becomes "2-a,3-b". A level of -1 or an
        // empty action is rejected. An action that contains a comma will not match later, because
        // isPushMsgInserted splits on commas.
        String actionValue = vipLevel +"-" + action;
        if (vipLevel == -1 || TextUtils.isEmpty(action)) {
            AppLog.logMessage(TAG, "bad value,no update");
            return;
        }
        String localValue = getMemberPushMsgValue();
        AppLog.logMessage(TAG, "updateMemberPushMsgLocalStatei insert value: " + actionValue + " to loacalValue： " + localValue);
        if (TextUtils.isEmpty(localValue)) {
            localValue = actionValue;
        } else {
            localValue += "," + actionValue;
        }
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_MEMBER_PUSH_MSG, localValue);
        editor.commit();
    }

    /**
     * Returns null when nothing has been recorded yet.
     */
    public static String getMemberPushMsgValue() {
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return sp.getString(PREF_MEMBER_PUSH_MSG, null);
    }

    /**
     * Matches whole records only: "3-b" is found in "2-a,3-b", but "3-bx" and "3" are not.
     */
    private static boolean isPushMsgInserted(int vipLevel, String action) {
        String localValue = getMemberPushMsgValue();
        String actionValue = vipLevel +"-" + action;
        AppLog.logMessage(TAG, "aleryInsertMemberMsg localValue: " + localValue
                + " checkValue: " + actionValue);
        if (TextUtils.isEmpty(localValue)) {
            AppLog.logMessage(TAG, "aleryInsertMemberMsg no inserted");
            return false;
        } else {
            String[] array = localValue.split(",");
            return Arrays.asList(array).contains(actionValue);
        }
    }

    /**
     * ###################################################### MEMBER OTHER
     * FEATURE
     */
    private static void showBindPhoneDialog(final Context context) {
        // Shows the phone-verification dialog with server verification turned on. When the dialog
        // reports a server-verified number, the binding is saved on a background thread; a result
        // without server verification only shows an error toast.
        final UserNetworkAccessDialog userNetAccessDialog = new UserNetworkAccessDialog(context);
        userNetAccessDialog.setServerVerifyEnabled(true);
        userNetAccessDialog.showVerifyDialog(context, context.getString(R.string.str_dialog_binding_phone_msg));
        userNetAccessDialog.setVerifyCallback(new UserNetworkAccessDialog.VerifyCallback() {
            @Override
            public void onVerified(UserNetworkAccessDialog dialog,
                                   CountryLoader.CountryInfo countryInfo,
                                   final String phone,
                                   final boolean isServerVerify) {
                if (isServerVerify) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String curPhone = phone;
                                // Every occurrence of "+" followed by the country's local name is
                                // removed from the number, not just a leading one; for example,
                                // local name "44" turns "+44777" into "777".
                                String localName = "+" + countryInfo.getLocalName();
                                String replace = "";
                                curPhone = curPhone.replace(localName, replace);
                                MyInfoCache.getInstance().setBindTelTmp2(
                                        countryInfo.getCode(),
                                        countryInfo.getLocalName(),
                                        curPhone,
                                        countryInfo.getName()
                                );
                                MyInfoCache.getInstance().updatePhoneNum();
                                // The success toast is posted to the UI thread only when the
                                // context is an Activity; for any other context the binding still
                                // runs but shows no message.
                                if (context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, context.getResources().getString(R.string.key_bind_sucess), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.key_request_error), Toast.LENGTH_LONG).show();
                }
                // Runs right away on both branches, so the dialog closes before the background
                // binding has finished.
                userNetAccessDialog.dismissVerifyDialog();
            }

            // Returns "OK" when AccountUtil.searchBuddyInfo gives an empty result, the bind-limit
            // message when it returns something, and null when it throws.
            @Override
            public String onSendCode(String askphone, String askcode) {
                try {
                    String processId = AccountUtil.searchBuddyInfo(MmsApp.getAppContext(), askcode);
                    AppLog.logMessage(TAG, "verifyFrontAsync OK authCode: " + processId);
                    if (TextUtils.isEmpty(processId)) {
                        return "OK";
                    } else {
                        return context.getResources().getString(R.string.numberbindlimit);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Confirmation dialog whose positive button opens showBindPhoneDialog; the other button only
     * closes it.
     */
    public static void showUnbindPhoneDialog(final Context context) {
        ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitleRes(R.string.bind_alert_title)
                .setMessage(context.getString(R.string.phone_unbind))
                .positiveButtonRes(R.string.bind_alert_negative,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showBindPhoneDialog(context);
                            }
                        })
                .negativeButtonRes(R.string.bind_alert_positive, null)
                .show2();
    }

    /**
     * The current points are put in by literal replacement of "%1$s" in the string, not through
     * String.format.
     */
    public static void showNotEnoughIntegrateDialog(final Context context) {
        int curIntegrate = MyInfoCache.getInstance().getIntegrate2();
        String msg = context.getString(R.string.integrate_not_enough).replace("%1$s",curIntegrate + "");
        ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitleRes(R.string.bind_alert_title)
                .setMessage(msg)
                .positiveButtonRes(R.string.key_comfirm, null)
                .show2();
    }

    /**
     * Builds a confirmation dialog showing the product name, points needed, current points and the
     * deduction; confirming calls buyTryProduct with tradingPlatform 1.
     */
    public void showIntegrateDialog(final Context context, final MemberProduct product) {
        String name = product.getProductName();
        int integrate = product.getIntegral();

        View dailog = LayoutInflater.from(context).inflate(R.layout.dialog_member_integrate_ly,
                null, false);
        TextView productNameTv = dailog.findViewById(R.id.integrate_product_name_tv);
        TextView productSubTv = dailog.findViewById(R.id.integrate_product_sub_tv);
        TextView integrateCurrentTv = dailog.findViewById(R.id.integrate_current_tv);
        TextView integrateUseTv = dailog.findViewById(R.id.integrate_use_tv);

        String str = context.getResources().getString(R.string.need_integrate).replace("%s", String.valueOf(integrate));
        String curStr = context.getResources().getString(R.string.current_integrate)
                .replace("%s", String.valueOf(MyInfoCache.getInstance().getIntegrate2()));
        productNameTv.setText(name);
        productSubTv.setText(str);
        integrateCurrentTv.setText(curStr);
        integrateUseTv.setText("-" + integrate);

        ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitleRes(R.string.subscribe_service_btn_title)
                .setView(dailog)
                .negativeButtonRes(R.string.cancel, null)
                .positiveButton(context.getString(R.string.yes_pay),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                buyTryProduct(context, product, 1);
                            }
                        })
                .build().show();
    }

    /**
     * POSTs a trial order on the io thread, refreshes user info and broadcasts the server code
     * through sendTryPurchaseBroadcast. The code stays -1 when the body does not parse, so
     * receivers get either the server code (for example 200) or -1. If the request itself throws,
     * no broadcast is sent. A progress dialog covers the whole call.
     */
    public void buyTryProduct(final Context context, final MemberProduct product, int tradingPlatform) {
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/order/try");
                    HttpRequest req = HttpRequest.newBuilder()
                            .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                            .setUrl(sb.toString())
                            .addParam("pId", String.valueOf(product.getProductId()))
                            .addParam("producePlatform", String.valueOf(11))
                            .addParam("tradingPlatform", String.valueOf(tradingPlatform))
                            .build();
                    req = HttpClient2.getInstance().post(req);
                    RestClient.handleKickedResponse(req);
                    String bodyStr = req.getBody();
                    AppLog.logMessage(TAG, "buyTryProduct result: " + bodyStr);
                    int resultCode = -1;
                    try {
                        JSONObject obj = new JSONObject(bodyStr);
                        resultCode = obj.getInt("code");
                        if (resultCode == API_SUCCESS_CODE) {
                            // On a 200 code the user info is reloaded here and again below, so a
                            // successful trial reloads it twice.
                            MyInfoCache.getInstance().reloadMyInfo();
                        }
                        e.onNext(bodyStr);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // 更新用户state
                    MyInfoCache.login();
                    MyInfoCache.getInstance().reloadMyInfo();
                    // The broadcast is sent from the io thread after the user info reload;
                    // observers on the main thread do nothing with the emitted body.
                    sendTryPurchaseBroadcast(resultCode);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                ConversationUtil.showProgressDialog(context, false);
            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                ConversationUtil.dismissLoadingDialog();
            }
        });
    }



    /**
     * Carries the store order id, token and saved server order key to receivers; the intent passes
     * through an AppUtils helper before being sent from the application context.
     */
    public void sendPurchaseBroadcast(int status, String googleOrder,
                                      String token, String hcOrderId) {
        Intent intent = new Intent(ACTION_PURCHASES_UPDATED);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_ORDER, googleOrder);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_HC_ORDER, hcOrderId);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    public void sendTryPurchaseBroadcast(int status) {
        Intent intent = new Intent(ACTION_TRY_PURCHASES_UPDATED);
        intent.putExtra(EXTRA_TRY_STATUS, status);
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Every key is required: a missing or mistyped field makes a getter throw and the method
     * returns null. Keys are copied to the setters as written here, for example billing_Product_id
     * into setDescription (read back by startBuyProduct as the store id), description into
     * setOrderNo, is_try into setDuration (read by createTempOrder), dur into setGiftCount and
     * cap_size into setOrderTime.
     */
    public static MemberProduct parseMemberProduct(JSONObject productObj) {
        try {
            int id = productObj.getInt("id");
            String productName = productObj.getString("name");
            String orderNo = productObj.getString("description");
            String productId = productObj.getString("billing_Product_id"); //productId
            int duration = productObj.getInt("is_try");
            int productType = productObj.getInt("type");
            int level = productObj.getInt("level");
            int status = productObj.getInt("cap");
            long orderTime = productObj.getLong("cap_size");
            String code = productObj.getString("cap_size_name");
            int expandState = productObj.getInt("suggest");
            int giftCount = productObj.getInt("dur");
            float fullPrice = (float) productObj.getDouble("price"); //原价
            // The selling price comes from "sell"; "price" above goes into fullPrice.
            float price = (float) productObj.getDouble("sell");
            long validFrom = productObj.getLong("add_date");
            long validTo = productObj.getLong("begin_date");
            long createdTime = productObj.getLong("end_date");
            long updatedTime = productObj.getLong("modified_date");
            int sortIndex = productObj.getInt("status");
            int integrate = productObj.getInt("integral");


            MemberProduct product = new MemberProduct();
            product.setProductId(id);
            product.setProductName(productName);
            product.setOrderNo(orderNo);
            product.setDescription(productId);
            product.setDuration(duration);
            product.setLevel(level);
            product.setStatus(status);
            product.setOrderTime(orderTime);
            product.setProCode(code);
            product.setProductType(productType);
            product.setExpandState(expandState);
            product.setGiftCount(giftCount);
            product.setFullPrice(fullPrice);
            product.setPrice(price);
            product.setValidFrom(validFrom);
            product.setValidTo(validTo);
            product.setCreatedTime(createdTime);
            product.setUpdatedTime(updatedTime);
            product.setSortIndex(sortIndex);

            product.setIntegral(integrate);

            return product;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a fixed one-time product id and launches its flow. currentOrderKey must already be
     * set, because buyOneTimeProduct builds the profile id from it.
     */
    public void testOneTimeProduct(final Activity activity) {
        final String productId = "test_one_time";
        queryOneTimeProductDetails(productId, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                AppLog.logMessage(TAG, "seponseCode: " + billingResult.getResponseCode() +
                        " debugCode: " + billingResult.getDebugMessage()
                        + " Size: " + list.size());
                if (list.size() > 0) {
                    ProductDetails productDetails = list.get(0);
                    AppLog.logMessage(TAG, "ProductDetails info type: " + productDetails.getProductType()
                            + " \nProductId(): " + productDetails.getProductId()
                            + " \nName: " + productDetails.getName()
                            + "\nTitle: " + productDetails.getTitle()
                            + " \nDescription" + productDetails.getDescription());
                    buyOneTimeProduct(activity, productDetails);

                }
            }
        });
    }

    /**
     * Looks up a fixed subscription id and launches a new-subscription flow; the same
     * currentOrderKey precondition applies.
     */
    public void testSubsPlan(final Activity activity) {
        String productId = "test_subs_plan";
        querySubsProductDetails(productId, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                AppLog.logMessage(TAG, "seponseCode: " + billingResult.getResponseCode() +
                        " debugCode: " + billingResult.getDebugMessage()
                        + " Size: " + list.size());
                if (list.size() > 0) {
                    ProductDetails productDetails = list.get(0);
                    int size = productDetails.getSubscriptionOfferDetails().size();
                    AppLog.logMessage(TAG, "ProductDetails info type: " + productDetails.getProductType()
                            + " \n ProductId(): " + productDetails.getProductId()
                            + " \n Name: " + productDetails.getName()
                            + "\n Title: " + productDetails.getTitle()
                            + " \n Description" + productDetails.getDescription()
                            + "\n subOfferSize: " + size);
                    buySubscriptionPlan(activity, productDetails);
                }
            }
        });
    }

    /**
     * Looks up a fixed subscription id and runs the replacement flow through
     * buySubscriptionWithToken.
     */
    public void testSubGoldPlan(final Activity activity) {
        String productId = "test_sub_gold";
        querySubsProductDetails(productId, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                AppLog.logMessage(TAG, "seponseCode: " + billingResult.getResponseCode() +
                        " debugCode: " + billingResult.getDebugMessage()
                        + " Size: " + list.size());
                if (list.size() > 0) {
                    ProductDetails productDetails = list.get(0);
                    int size = productDetails.getSubscriptionOfferDetails().size();
                    AppLog.logMessage(TAG, "ProductDetails info type: " + productDetails.getProductType()
                            + " \n ProductId(): " + productDetails.getProductId()
                            + " \n Name: " + productDetails.getName()
                            + "\n Title: " + productDetails.getTitle()
                            + " \n Description" + productDetails.getDescription()
                            + "\n subOfferSize: " + size);
                    String oldToken = "OLD_PURCHASE_TOKEN_PLACEHOLDER";
                    buySubscriptionWithToken(activity, productDetails, oldToken);
                }
            }
        });
    }

    /**
     * Same status mapping and request shape as confirmMemberProduct, sent to
     * /a/user/order/confirmPro; it shows no progress dialog and does not reload user info.
     */
    public void confirmMemberProductForGift(String orderNo,
                                           String googleOrderId,
                                           String token,
                                           int status,
                                           MemberInfoCallback callback) {
        Observable observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                try {
                    int pStatus = 0;
                    switch (status) {
                        case Purchase.PurchaseState.PURCHASED: // success
                            pStatus = 2;
                            break;
                        case Purchase.PurchaseState.PENDING:
                            pStatus = 1;
                            break;
                        default:
                            pStatus =4;
                            break;
                    }
                    AppLog.logMessage(TAG, "comfirmMemberProductForGift orderNo: " + orderNo + " googleOrderId: "
                            + googleOrderId + " tocken: " + token);
                    StringBuilder sb = new StringBuilder(RestClient.keyS + "/a/user/order/confirmPro");
                    HttpRequest req = HttpRequest.newBuilder()
                            .addHeader("uinfo", AppPrefs.getTextWithDefault(MmsApp.getAppContext()))
                            .setUrl(sb.toString())
                            .addParam("orderNo", orderNo)
                            .addParam("googleOrderId", googleOrderId)
                            .addParam("googleToken", token)
                            .addParam("receiverId", "")
                            .addParam("transactionInfo", "")
                            .addParam("status", String.valueOf(pStatus))
                            .build();
                    req = HttpClient2.getInstance().post(req);
                    RestClient.handleKickedResponse(req);
                    String bodyStr = req.getBody();
                    e.onNext(bodyStr);
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        });
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                AppLog.logMessage(TAG, "comfirmMemberProductForGift result: " + s);
                if (isResponseFail(s)) {
                    if (callback != null) {
                        callback.onMemberInfoReady(null);
                    }
                } else {
                    Toast.makeText(MmsApp.getAppContext(), "comfirt order error", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns true exactly when the body parses and its code equals RESPONSE_SUCCESS_CODE; for
     * example {"code":200} gives true and {"code":500} gives false. An empty body or a parse error
     * also gives false.
     */
    public boolean isResponseFail(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("code");
            if (RESPONSE_SUCCESS_CODE == code) {
                AppLog.logMessage(TAG, "analyzeHistoryOrder Fail : " + obj.getString("message"));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs only when the client is ready; otherwise it logs and the listener is never called. Each
     * returned purchase goes through handlePurchase before the optional listener gets the raw
     * result.
     */
    public void queryPurchasesAsync(final PurchasesResponseListener listener, String type) {
        if (getBillingClient().isReady()) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(type)
                    .build();
            getBillingClient().queryPurchasesAsync(
                    params,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                             @NonNull List<Purchase> purchases) {
                            AppLog.logMessage(TAG, "onQueryPurchasesResponse code: " + billingResult.getResponseCode());
                            if (billingResult.getResponseCode()  == BillingClient.BillingResponseCode.OK) {
                                for (Purchase purchase : purchases) {
                                    handlePurchase(purchase);
                                }
                            } else if (billingResult.getResponseCode()  == BillingClient.BillingResponseCode.USER_CANCELED) {
                                AppLog.logMessage(TAG, "queryPurchasesAsync USER_CANCELED");
                            } else if (billingResult.getResponseCode()  == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                                AppLog.logMessage(TAG, "queryPurchasesAsync BILLING_UNAVAILABLE");
                            } else {
                                AppLog.logMessage(TAG, "queryPurchasesAsync OTHER");
                            }
                            if (listener != null) {
                                listener.onQueryPurchasesResponse(billingResult, purchases);
                            }
                        }
                    }
            );
        } else {
            AppLog.logMessage(TAG, "queryPurchasesAsync BillingClient unReady");
        }
    }



    /**
     * Opens Play's subscription management page in whatever app handles the link; a failure such
     * as ActivityNotFoundException is caught and only printed.
     */
    public static void openGooglePlaySubscriptions(Context context) {
        try {
            Intent ogpsIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions"));
            context.startActivity(ogpsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the connection only when it is ready; the client object stays in billingClient
     * afterwards.
     */
    public void endBillingConnection() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Takes epoch milliseconds and formats them as yyyy-MM-dd in the default time zone; a new
     * formatter is made on each call.
     */
    public static String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(time);
    }

    /**
     * After this, getInstance builds a new instance with a new client.
     */
    public void release() {
        endBillingConnection();
        instance = null;
    }

    /**
     * Level 2 and 3 have their own names; any other level, including 0 and negative values, uses
     * the normal name.
     */
    public static String getVipLevelName(int level) {
        Context ctx = MmsApp.getAppContext();
        if (level == 2) {
            return ctx.getResources().getString(R.string.silver_vip_level);
        } else if (level == 3) {
            return ctx.getResources().getString(R.string.gold_vip_level);
        } else {
            return ctx.getResources().getString(R.string.normal_vip_level);
        }
    }

    /**
     * isGift is checked before proType. For example, isGift false, proType 0 and giftCount 7 gives
     * the gift-day text with "7". An unknown proType returns null.
     */
    public static String getOrderTypeName(int proType, boolean isGift, int giftCount) {
        Context ctx = MmsApp.getAppContext();
        if (isGift) {
            return (ctx.getResources().getString(R.string.str_order_type_gift_day))
                    .replace("%s", String.valueOf(giftCount));
        } else if (proType == 0) {
            return (ctx.getResources().getString(R.string.str_order_type_gift_day))
                    .replace("%s", String.valueOf(giftCount));
        } else if (proType == 2) {
            return ctx.getResources().getString(R.string.str_order_type_one_year);
        } else if (proType == 1) {
            return ctx.getResources().getString(R.string.str_order_type_three_year);
        } else if (proType == 99) {
            return ctx.getResources().getString(R.string.str_order_type_subs);
        }
        return null;
    }

    /**
     * Maps product types 0, 2, 1 and 99 to name strings and returns null for any other type.
     */
    public static String getMemberProductName(int proType) {
        Context ctx = MmsApp.getAppContext();
        if (proType == 0) {
            return ctx.getResources().getString(R.string.str_member_product_try);
        } else if (proType == 2) {
            return ctx.getResources().getString(R.string.str_member_product_year);
        } else if (proType == 1) {
            return ctx.getResources().getString(R.string.str_member_product_compose);
        } else if (proType == 99) {
            return ctx.getResources().getString(R.string.str_member_product_subs);
        }
        return null;
    }

    /**
     * Unset means enabled, because the default passed here is true.
     */
    public static boolean isMemberRenewalNoticeEnabled() {
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return sp.getBoolean(PREF_MEMBER_RENEWAL_NOTICE, true);
    }

    public static boolean isMemberExpireNoticeEnabled() {
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        return sp.getBoolean(PREF_MEMBER_EXPIRE_NOTICE, true);
    }

    /**
     * commit() writes synchronously before returning.
     */
    public static void setMemberRenewalNoticeEnabled(boolean enabled) {
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREF_MEMBER_RENEWAL_NOTICE, enabled);
        editor.commit();
    }

    public static void setMemberExpireNoticeEnabled(boolean enabled) {
        SharedPreferences sp = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREF_MEMBER_EXPIRE_NOTICE, enabled);
        editor.commit();
    }

    /**
     * The target is built from the application context, but the start uses the caller's context.
     */
    public static void openMemberActivity(Context context) {
        Intent intent = new Intent(MmsApp.getAppContext(), MemberCenterActivity.class);
        context.startActivity(intent);
    }
}
