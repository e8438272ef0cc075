/*
 * Lets a user browse service packages for their own account or as a gift to a friend, and buy them
 * with integrate points, Google Play Billing or an alternative payment channel. GoodsLoadTask
 * fetches the try-out and paid commodity lists into the activity's fields. When a row is tapped,
 * it fetches that package's price info and picks the dialog to show. The dialogs start OrderTask
 * or ServiceOrderTask, which create a server order and store its id and billing product id on the
 * activity. For Google payments, BillingManager then runs the store flow, and its purchase
 * callback starts a second OrderTask that confirms the order with the server. loadTask and
 * orderTask are single-slot guards cleared when a GoodsLoadTask finishes, and waitDialog is shared
 * by every order step and can stay open across the billing flow.
 */
package com.velrodex.sms.member;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.velrodex.im.util.CountryLoader;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.BillingManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation6.UserNetworkAccessDialog;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.parcel.ParcelableBase;
import com.velrodex.sms.privacy.AccountUtil;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui2.ConversationListActivity2;
import com.velrodex.sms.ui2.SpaceServiceOrderActivity;
import com.velrodex.sms.ui2.WrapContentListView;
import com.velrodex.sms.util.PushMsgUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views; onClick tells them apart by comparing the clicked
 * view against the stored view fields.
 */
public class PurchaseActivity extends SkinActivity implements View.OnClickListener {

    private static final boolean DEBUG_FLAG = false;


    static final int REQUEST_CODE_PURCHASE = 1001;
    private static final String TAG = "a";


    public static final int REQUEST_CODE_LOGIN = 10101;
    private static final String SPACE_TEXT = " ";
    private static final float DEFAULT_PADDING = 20.0F;

    private TextView vipLevelView;
    private TextView getCreditView;
    private TextView serverDateView;
    private TextView selectMealView;
    private ProgressDialog2 progressDialog;
    private Button detailButton;
    private TextView contactServiceText;


    /**
     * Shared progress dialog for order and billing steps. It is created in initData and afterwards
     * only shown, re-messaged or dismissed, so it is non-null once onCreate has run.
     */
    protected ProgressDialog2 waitDialog;

    protected String waitDialogText;


    private View myInfoView;
    private View contentView;
    private ProgressBar progressBar;
    private ListView tryOutListView;
    private WrapContentListView payListView;

    /**
     * payAdapter lists notTryOutList and tryOutAdapter lists tryOutList; initData pairs each with
     * the listener that indexes the same list.
     */
    private CommodityAdapter tryOutAdapter;
    private CommodityAdapter payAdapter;

    private CommodityAdapter.OnItemClickListener tryOutItemListener;
    private CommodityAdapter.OnItemClickListener payItemListener;


    /**
     * Single-slot guards: a list load or a price lookup starts only while the matching field is
     * null, and GoodsLoadTask.onPostExecute clears both fields.
     */
    private GoodsLoadTask loadTask;
    private GoodsLoadTask orderTask;

    /**
     * Replaced wholesale by GoodsLoadTask.doInBackground with the lists parsed from the server
     * reply, not filled in place.
     */
    private ArrayList<PackageProduct> tryOutList;
    private ArrayList<PackageProduct> notTryOutList;

    private Context context;
    /**
     * Server order id of the last created order, or restored from saved state; onPurchasesUpdated
     * passes it to the confirming OrderTask.
     */
    private String orderId;
    /**
     * When non-null, purchases are made for this user, and the list, price and order requests use
     * their user name.
     */
    private UserProfile friend;
    private int padding16dp;//20
    private int padding7dp;//7
    private int padding15dp;//15
    private int padding17dp;//17
    /**
     * Class name of the opening screen; finishWithSuccess compares it with
     * SpaceServiceOrderActivity to decide whether to open that screen.
     */
    private String fromClassName;
    public static final String EXTRA_FRIEND = "INTENT_KEY_FRIEND";
    public static final String EXTRA_ORDER_ID = "INTENT_KEY_ORDER_ID";
    public static final String EXTRA_CLIENT_ID = "INTENT_KEY_CLIENT_ID";
    public static final String EXTRA_FROM_CLASS_NAME = "INTENT_KEY_FROM_FULL_CLASS_NAME";
    private BillingManager billingHelper;

    private EditText phoneEdit;
    private String payload;
    /**
     * Store product id taken from the last Google order; startPurchase does nothing while it is
     * null.
     */
    private String billingProductId;


    /**
     * onCreate registers this receiver for connectivity and finish-main actions too, but only a
     * connection event whose status is login success leads to a reload.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Parcel payload is read only for the connection-event action; a missing extra is
            // skipped by the null check.
            if (action.equals(ConnectionEvent.actionConnectEvent)) {
                ConnectionEvent connectionEvent = intent
                        .getParcelableExtra(ParcelableBase.EXTRA_NAME);
                if (connectionEvent != null) {
                    switch (connectionEvent.getStatus()) {
                        case LOGINSUCESS:
                            loadData();
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    };

    /**
     * Reloads the goods and then tells the user to contact customer service; both task types use
     * it when the server does not confirm an order.
     */
    private void showContactServiceDialog() {
        loadData();
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setMessage(getString(ResourceIds.StringRes.contact_customer_Service))
                .positiveButtonText(getString(ResourceIds.StringRes.yes), null)
                .build().show();
    }

    /**
     * Reports RESULT_OK to the caller and, unless this screen was opened from
     * SpaceServiceOrderActivity, opens that screen on tab 1. Starting an activity after finish()
     * still works, because finish only schedules the close.
     */
    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
        if (!TextUtils.equals(fromClassName, SpaceServiceOrderActivity.class.getName())) {
            Intent intent = new Intent(context, SpaceServiceOrderActivity.class);
            intent.putExtra("tab_key", 1);
            startActivity(intent);
        }
    }

    private void logError(String message) {
        AppLog.logMessage(TAG, message);
    }

    /**
     * The four factories map to the three GoodsLoadTask constructors: a type code for all goods or
     * own goods, a package for a price lookup, and a user for the friend's goods.
     */
    private GoodsLoadTask createAllGoodsTask() {
        return new GoodsLoadTask(GoodsLoadTask.TYPE_ALL_GOODS);
    }

    private GoodsLoadTask createOrderTask(PackageProduct goods) {
        return new GoodsLoadTask(goods);
    }

    private GoodsLoadTask createMyGoodsTask() {
        return new GoodsLoadTask(GoodsLoadTask.TYPE_MY_GOODS);
    }

    private GoodsLoadTask createFriendGoodsTask(UserProfile friend) {
        return new GoodsLoadTask(friend);
    }

    /**
     * Picks the list request by state: all goods when logged out, own goods when logged in without
     * a friend, and the friend's goods otherwise. Any call while loadTask is non-null is dropped,
     * so repeated triggers (login broadcast, failed orders, contact dialog) cannot start parallel
     * loads.
     */
    private void loadData() {
        if (!isLogin()) {
            if (loadTask == null) {
                loadTask = createAllGoodsTask();
                loadTask.execute();
            }
        } else {
            if (friend == null) {
                if (loadTask == null) {
                    loadTask = createMyGoodsTask();
                    loadTask.execute();
                }
            } else {
                if (loadTask == null) {
                    loadTask = createFriendGoodsTask(friend);
                    loadTask.execute();
                }
            }
        }
    }

    /**
     * Builds the expiry line from the cached server date, formatted with the app's date format
     * unless the date reaches the cutoff below.
     */
    private String getServiceExpireText() {
        long serverDateTime = MyInfoCache.getInstance().getServerDate2();
        // dates from this timestamp on are shown as a lifetime service
        if (serverDateTime >= 2145945600000L) {
            return context.getString(ResourceIds.StringRes.service_out＿date, getString(ResourceIds.StringRes.date_forever));
        } else {
            return context.getString(ResourceIds.StringRes.service_out＿date, AppUtils.getDateFormat(context).format(new Date(serverDateTime)));
        }
    }

    /**
     * Must run before the adapters are attached in onCreate, since it creates them. On first start
     * the friend, order id and caller class come from the intent extras; on recreation the same
     * keys come from the Bundle written by onSaveInstanceState.
     */
    private void initData(Bundle args) {
        // Built once and dismissed at once, so later steps can call setMessage, show and dismiss
        // on it without null checks.
        waitDialog = AppUtils.showDialog(context, null, getString(ResourceIds.StringRes.outing_service), false, false);
        waitDialog.dismiss();
        padding16dp = CommonUtils.dpToPx(DEFAULT_PADDING);
        padding7dp = CommonUtils.dpToPx(7);
        padding15dp = CommonUtils.dpToPx(15);
        padding17dp = CommonUtils.dpToPx(17);
        tryOutList = new ArrayList<PackageProduct>();
        notTryOutList = new ArrayList<PackageProduct>();
        tryOutAdapter = new CommodityAdapter(context, null);
        payAdapter = new CommodityAdapter(context, null);

        // Set on payAdapter below, so the position indexes notTryOutList, the list that adapter
        // shows. Taps from a logged-out user open login instead.
        tryOutItemListener = new CommodityAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (isLogin()) {
                    PackageProduct goods = notTryOutList.get(position);

                    // Only one price lookup runs at a time; further taps are dropped until
                    // GoodsLoadTask.onPostExecute clears orderTask.
                    if (orderTask == null) {
                        orderTask = createOrderTask(goods);
                        orderTask.execute();
                    }
                } else {
                    goLogin();
                }
            }
        };
        // Set on tryOutAdapter, so the position indexes tryOutList, mirroring the listener above.
        payItemListener = new CommodityAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (isLogin()) {
                    PackageProduct goods = tryOutList.get(position);
                    if (orderTask == null) {
                        orderTask = createOrderTask(goods);
                        orderTask.execute();
                    }
                } else {
                    goLogin();
                }
            }
        };
        payAdapter.setListener(tryOutItemListener);
        tryOutAdapter.setListener(payItemListener);


        if (args == null) {
            friend = (UserProfile) getIntent()
                    .getSerializableExtra(EXTRA_FRIEND);
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
            fromClassName = getIntent().getStringExtra(EXTRA_FROM_CLASS_NAME);
        } else {
            friend = (UserProfile) args.getSerializable(EXTRA_FRIEND);
            orderId = args.getString(EXTRA_ORDER_ID);
            fromClassName = args.getString(EXTRA_FROM_CLASS_NAME);
        }
    }

    // google billing start
    private void initBilling() {
        // Creates the billing manager only on the first call; later calls keep the existing one
        // and its listeners.
        AppLog.logMessage(TAG, "Creating IAB helper.");
        if (billingHelper == null) {
            billingHelper = new BillingManager(context, new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                    // Response code 0 is the billing library's OK code. Only the first purchase is
                    // confirmed with the server, using the stored server orderId and the store
                    // order id as cid. The whole list is consumed so that consumable products can
                    // be bought again.
                    if (billingResult.getResponseCode() == 0) {
                        if (purchases != null && purchases.size() > 0) {
                            new OrderTask(OrderTask.ACTION_SERVICE_OVER, PaySelectAdapter.GOOGLE_ITEM_POSITION, orderId, purchases.get(0).getOrderId()).execute();
                            billingHelper.consumePurchases(purchases, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String token) {
                                }
                            });
                        }
                    } else {
                        // Cancels and store errors are only logged; no OrderTask is started, so
                        // the server order stays unconfirmed.
                        logError("Error purchasing: " + billingResult);
                    }
                    // Runs for success, cancel and error alike, closing the wait dialog that
                    // OrderTask left open for the Google flow.
                    showProgress(false);
                }
            }, new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    // google billing end

    private void updateMyInfo(boolean launcherTo) {

        // Fills the member header: level and expiry for the own account, the chosen friend's name
        // when gifting, and hidden when logged out. With launcherTo true it also starts
        // MemberInfoRefreshTask, whose onPostExecute calls back with false, so the refresh does
        // not repeat.
        String levelName;
        myInfoView = findViewById(ResourceIds.IdRes.ll_my_info);

        if (isLogin()) {
            if (launcherTo) {
                new MemberInfoRefreshTask().execute();
                myInfoView.setVisibility(View.GONE);
            }

            vipLevelView = (TextView) findViewById(ResourceIds.IdRes.tv_vip_level);
            serverDateView = (TextView) findViewById(ResourceIds.IdRes.tv_server_date);
            if (friend == null) {
                long ServerDateTime = MyInfoCache.getInstance().getServerDate2();
                myInfoView.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.purchase_foot_bg));
                myInfoView.setVisibility(View.VISIBLE);


                levelName = MyInfoCache.getInstance().getLevelName2();


                vipLevelView.setText(levelName);
                // A cached server date of 0 hides the expiry line; any other value is shown
                // through getServiceExpireText.
                if (ServerDateTime == 0)
                    serverDateView.setVisibility(View.GONE);
                else {
                    serverDateView.setVisibility(View.VISIBLE);
                    serverDateView.setText(getServiceExpireText());
                }

            } else {
                myInfoView.setVisibility(View.VISIBLE);

                myInfoView.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.purchase_foot_bg));
                serverDateView.setVisibility(View.GONE);


                // When gifting, the header names the friend and the expiry line stays hidden.
                vipLevelView.setText(getString(ResourceIds.StringRes.you_select_friend, friend.getUserName()));


            }

        } else {


            myInfoView.setVisibility(View.GONE);

        }
    }

    /**
     * Shows or hides the empty-state block. Its icon, spacing and centring are reapplied on every
     * call, with a different message when gifting to a friend.
     */
    private void showEmptyView(int visibility) {
        View viewEmpty = findViewById(ResourceIds.IdRes.ll_empty);
        viewEmpty.setVisibility(visibility);
        TextView emptyText = (TextView) findViewById(ResourceIds.IdRes.emptyText);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setCompoundDrawablePadding((int) context.getResources().getDimension(ResourceIds.DimenRes.no_data_drawable_text));
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(getString(ResourceIds.StringRes.dr_noti_empty)), null, null);
        if (friend == null) {
            emptyText.setText(getString(ResourceIds.StringRes.no_goods));
        } else {
            emptyText.setText(getString(ResourceIds.StringRes.give_friend_no_goods));
        }

    }

    /**
     * Launches the Play purchase flow for billingProductId. It returns silently when the id is
     * null or the manager is missing or not ready. Otherwise the wait dialog is shown and stays up
     * until onPurchasesUpdated closes it.
     */
    private void startPurchase() {

        if (billingProductId == null) {
            AppLog.logMessage(TAG, "mCurrentBillingProId is null");
            return;
        }
        if (billingHelper == null || !billingHelper.isReady()) {
            return;
        }
        AppLog.logMessage(TAG, "Buy gas button clicked.");
        showProgress(true);
        AppLog.logMessage(TAG, "Launching purchase flow for gas.");
        billingHelper.buy(this, billingProductId);
    }

    /**
     * Lets BillingManager handle purchases the user already owns first, then starts the new
     * purchase from its completion callback, so the two steps never overlap. It does nothing if
     * billing is missing or not ready.
     */
    private void queryPurchase(final String productId) {
        if (billingHelper == null || !billingHelper.isReady()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(productId);
        billingHelper.handleExistingPurchases(new BillingManager.PurchaseCallback() {
            @Override
            public void onComplete() {
                startPurchase();
            }
        });
    }


    /**
     * Builds the credit link text with only the "more" part coloured. The span runs from the
     * length of the get text to the end of the more text, which assumes the formatted string
     * starts with the two texts back to back; for example, lengths 3 and 4 colour characters 3 to
     * 6. The view is then hidden.
     */
    private void updateGetCreditView() {
        String getString = getString(ResourceIds.StringRes.get);
        String moreString = getString(ResourceIds.StringRes.more);
        String transferString = getString(ResourceIds.StringRes.get_more_credit, getString, moreString);

        SpannableString spannableString = new SpannableString(transferString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColorEx(ResourceIds.StringRes.col_dialog_color_title));


        spannableString.setSpan(colorSpan, getString.length(), getString.length() + moreString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        getCreditView.setText(spannableString);
        getCreditView.setOnClickListener(this);
        getCreditView.setVisibility(View.GONE);
    }

    private void showMessageDialog(String msg) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setMessage(msg)
                .positiveButtonText(getString(ResourceIds.StringRes.yes), null)
                .build().show();
    }

    /**
     * Opens phone verification. After a successful verify it saves the bound number to MyInfoCache
     * on a worker thread, because that update leaves the UI thread, and posts the success toast
     * back with runOnUiThread. A failed verify shows an error toast, and the verify dialog is
     * dismissed in both cases.
     */
    private void bindPhone(Context context) {
        final UserNetworkAccessDialog dialog = new UserNetworkAccessDialog(context);
        dialog.setServerVerifyEnabled(true);
        dialog.showVerifyDialog(context, context.getString(ResourceIds.StringRes.str_dialog_binding_phone_msg));
        dialog.setVerifyCallback(new UserNetworkAccessDialog.VerifyCallback() {
            @Override
            public void onVerified(UserNetworkAccessDialog verifyDialog, final CountryLoader.CountryInfo countryInfo, final String phoneNumber, boolean success) {
                if (success) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Strips the plus sign and local code from the number; for
                                // example, local name 12 and number +12345 give 345.
                                // String.replace removes every occurrence, not only a leading one.
                                String phone = phoneNumber.replace("+" + countryInfo.getLocalName(), "");

                                MyInfoCache.getInstance().setBindTelTmp2(countryInfo.getCode(),
                                        countryInfo.getLocalName(), phone, countryInfo.getName());
                                MyInfoCache.getInstance().updatePhoneNum();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context,
                                                context.getResources().getString(ResourceIds.StringRes.key_bind_sucess),
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (final Exception e) {
                                // Failures while saving are only printed, so the user sees neither
                                // toast in that case.
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else
                    Toast.makeText(context,
                            context.getResources().getString(ResourceIds.StringRes.key_request_error),
                            Toast.LENGTH_LONG).show();
                dialog.dismissVerifyDialog();
            }

            @Override
            public String onSendCode(String countryCode, String phoneNumber) {
                // Returns the bind-limit message when the lookup finds a code for this number,
                // "OK" when it finds none, and null when the lookup throws.
                try {
                    String code = AccountUtil.searchBuddyInfo(MmsApp.getAppContext(), phoneNumber);
                    AppLog.logMessage(TAG, "verifyFrontAsync OK authCode: " + code);
                    if (!TextUtils.isEmpty(code)) {
                        return context.getResources().getString(ResourceIds.StringRes.numberbindlimit);
                    } else {
                        return "OK";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });
    }

    /**
     * Dialog for a try-out package. The title row holds the name, weighted 1 so it takes the free
     * width, and the integrate price, and the body shows the user's current integrate. Confirming
     * runs ServiceOrderTask through PayDialogClickListener.ACTION_BUY.
     */
    private void showTryOutDialog(PackageConvertInfo priceInfo, PackageProduct goods) {


        LinearLayout view = new LinearLayout(context);
        TextView titleView = new TextView(context);
        titleView.setText(goods.getPname());
        titleView.setTextColor(getColorEx(ResourceIds.StringRes.col_dialog_color_title));
        view.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        TextView goodsPriceView = new TextView(context);
        goodsPriceView.setText(goods.getIntegrate() + "");
        goodsPriceView.setTextColor(getColorEx(ResourceIds.StringRes.col_purchase_pay_text_color));
        goodsPriceView.setCompoundDrawablesWithIntrinsicBounds(
                getCustomDrawable(ResourceIds.StringRes.dr_ic_purchase_credit), null, null, null);
        view.addView(goodsPriceView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout valueView = new LinearLayout(context);
        TextView valueTitleView = new TextView(context);

        valueTitleView.setText(getString(ResourceIds.StringRes.own_integrate));
        valueView.addView(valueTitleView);

        TextView valueTextView = new TextView(context);
        valueTextView.setText(MyInfoCache.getInstance().getIntegrate2() + "");
        valueTextView.setTextColor(getColorEx(ResourceIds.StringRes.col_purchase_pay_text_color));
        valueTextView.setCompoundDrawablesWithIntrinsicBounds(
                getCustomDrawable(ResourceIds.StringRes.dr_ic_purchase_credit), null, null, null);
        valueView.addView(valueTextView);

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setCustomTitle(view)
                .setViewWithPadding(valueView, padding16dp, padding7dp, padding15dp, padding17dp)
                .positiveButtonText(getString(ResourceIds.StringRes.yes_pay), new PayDialogClickListener(PayDialogClickListener.ACTION_BUY, priceInfo, goods))
                .build().show();
    }

    /**
     * Lists payment channels for the package. A tap closes the dialog and runs a purchase
     * OrderTask: the Google row uses the Google position, every other row uses the alternative
     * position, and the row's memo is passed as extra.
     */
    private void showPayChoiceDialog(final PackageConvertInfo priceInfo, final PackageProduct goods) {
        final PaySelectAdapter selectAdapter = new PaySelectAdapter(context, priceInfo, goods, null);
        final String title = goods.getPname();
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(title).setAdapter(selectAdapter, null);
        final AlertDialog dialog = builder.build();
        dialog.show();
        // Clearing this flag after show lets the dialog window take the soft keyboard, which
        // AlertDialog otherwise blocks when its content had no focusable view at build time.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        selectAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                OrderTask task;
                if (position == PaySelectAdapter.GOOGLE_ITEM_POSITION) {
                    task = new OrderTask(OrderTask.ACTION_PURCHASE, PaySelectAdapter.GOOGLE_ITEM_POSITION, goods, priceInfo, selectAdapter.getMemo(position) == null ? null : selectAdapter.getMemo(position));
                    task.execute();
                } else {
                    task = new OrderTask(OrderTask.ACTION_PURCHASE, PaySelectAdapter.ALT_ITEM_POSITION, goods, priceInfo, selectAdapter.getMemo(position) == null ? null : selectAdapter.getMemo(position));
                    task.execute();
                }
            }
        });
        selectAdapter.setRecipient(friend);
    }

    /**
     * Confirming finishes the activity rather than only closing the dialog.
     */
    private void showNoInternetDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(ResourceIds.StringRes.no_internet_alert_title);
        builder.setMessageRes(ResourceIds.StringRes.no_internet_alert_message);
        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show2();
    }

    /**
     * Alert whose confirm button uses the given label and listener, while the second button only
     * closes it.
     */
    private void showBindAlert(CharSequence msg, int yesBtuttonId, PayDialogClickListener listener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.bind_alert_title)
                .setMessage(msg)
                .positiveButtonRes(yesBtuttonId, listener)
                .negativeButtonRes(ResourceIds.StringRes.bind_alert_positive, null)
                .show2();
    }

    /**
     * Used for packages with user buy type 1; the title joins the three name parts with single
     * spaces. The extra passed to OrderTask is the phone field's text, or null while phoneEdit is
     * unset.
     */
    private void showBuyDialog(PackageConvertInfo priceInfo, final PackageProduct goods) {
        final PayUpgradeAdapter payAdapter = new PayUpgradeAdapter(context, priceInfo);
        final String title = goods.getDname() + " " + goods.getMname() + " " + goods.getCname();
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(title).setAdapter(payAdapter, null);
        final AlertDialog dialog = builder.build();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        payAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == PayUpgradeAdapter.GOOGLE_POSITION) {
                    new OrderTask(OrderTask.ACTION_PURCHASE, PaySelectAdapter.GOOGLE_ITEM_POSITION, goods, priceInfo, phoneEdit == null ? null : phoneEdit.getText().toString()).execute();
                } else {
                    new OrderTask(OrderTask.ACTION_PURCHASE, PaySelectAdapter.ALT_ITEM_POSITION, goods, priceInfo, phoneEdit == null ? null : phoneEdit.getText().toString()).execute();
                }
            }
        });
        payAdapter.setRecipient(friend);
    }


    /**
     * Refreshes login, settings and current service data in turn. These are network calls, so
     * every caller runs it off the UI thread.
     */
    private void updateAllService() {
        MyInfoCache.login();
        MyInfoCache.getInstance().syncSettings();
        ResclientBusiness.getCurrentService(context);
    }

    /**
     * Two-stage order task. ACTION_PURCHASE creates a server order and, when the price matches,
     * stores its id and store product id on the activity. ACTION_SERVICE_OVER asks the server
     * whether a paid order is complete. payType holds a payment position and chooses both the
     * server endpoint and the progress message.
     */
    private class OrderTask extends AsyncTask<String, String, Integer> {
        public static final int ACTION_PURCHASE = 0;
        public static final int ACTION_SERVICE_OVER = 1;
        public static final int RESULT_NETWORK_ERROR = 1;
        public static final int RESULT_ERROR = 2;
        public static final int RESULT_SUCCESS = 3;
        protected PackageProduct goods;
        protected PackageConvertInfo priceInfo;
        private PaymentOrder orderResult;
        private String payKey;
        private int action;
        private String cid;// payment client id
        private String orderId;
        private String extra;
        /**
         * Stays -1 when built with the no-argument constructor, as ServiceOrderTask is.
         */
        private int payType = -1;

        public OrderTask() {
        }

        public OrderTask(int action, int paytype, PackageProduct goods, PackageConvertInfo priceInfo) {
            this.action = action;
            this.goods = goods;
            this.priceInfo = priceInfo;
            this.payType = paytype;
        }

        public OrderTask(int action, int paytype, PackageProduct goods, PackageConvertInfo priceInfo, String extra) {
            this.action = action;
            this.goods = goods;
            this.priceInfo = priceInfo;
            this.extra = extra;
            this.payType = paytype;
        }

        /**
         * Used by the billing callback for ACTION_SERVICE_OVER, with the server order id and the
         * store order id as cid.
         */
        public OrderTask(int action, int paytype, String orderId, String cid) {
            this.action = action;
            this.orderId = orderId;
            this.cid = cid;
            this.payType = paytype;
        }

        @Override
        protected void onPreExecute() {
            // 正在订购服务
            super.onPreExecute();
            // The confirm step shows the generic ordering message, while purchase steps name the
            // channel being opened.
            if (action == ACTION_SERVICE_OVER) {
                waitDialog.setMessage(getString(ResourceIds.StringRes.outing_service));
                waitDialog.show();
            } else {
                String msg;
                if (payType == PaySelectAdapter.ALT_ITEM_POSITION) {
                    msg = getString(ResourceIds.StringRes.go_paypal);
                } else {
                    msg = getString(ResourceIds.StringRes.go_android_billing);
                }
                waitDialog.setMessage(msg);
                waitDialog.show();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {

            int result = RESULT_ERROR;
            // Without a network, the task returns before any server call is made.
            if (!AppUtils.isNetworkConnected(context)) {
                return RESULT_NETWORK_ERROR;
            }
            Gson gson = new Gson();
            try {
                if (action == ACTION_PURCHASE) {
                    JSONObject jsonObject = null;
                    String userName = null;
                    if (friend != null) {
                        userName = friend.getUserName();
                    }

                    // The order request depends on the payment position. Any exception while
                    // building or parsing the reply is caught below, and the task then reports
                    // RESULT_ERROR.
                    if (payType == PayUpgradeAdapter.GOOGLE_POSITION) {
                        jsonObject = new JSONObject(PackageProduct.createOrderPlatform11(context, goods, userName, extra));
                    } else if (payType == PayUpgradeAdapter.ALT_POSITION) {
                        jsonObject = new JSONObject(PackageProduct.createOrderPlatform10(context, goods, userName, extra));
                    }

                    orderResult = gson.fromJson(jsonObject.toString(), PaymentOrder.class);
                    if (orderResult != null) {
                        AppLog.logMessage("user pay money before, user order service  ", gson.toJson(orderResult));
                        // Requires status 1 and a user order. The order is then accepted only if
                        // its price equals the price from the earlier convert query: getPrice for
                        // the alternative channel and getGprice for Google.
                        if (orderResult.getStatus() == 1 && orderResult.getUserOrder() != null) {
                            if (payType == PaySelectAdapter.ALT_ITEM_POSITION) {
                                payKey = orderResult.getcId();
                                if (orderResult.getUserOrder().getPrice() == priceInfo.getPrice()) {
                                    result = RESULT_SUCCESS;
                                    // Written on the worker thread; AsyncTask makes the write
                                    // visible to onPostExecute and to later UI-thread code such as
                                    // onPurchasesUpdated.
                                    PurchaseActivity.this.orderId = orderResult.getUserOrder().getId() + "";
                                } else {
                                    result = RESULT_ERROR;
                                }
                            } else {
                                // The Google branch also keeps the payload and the commodity's
                                // store product id, which startPurchase needs.
                                payKey = orderResult.getpKey();
                                payload = orderResult.getPayload();// payment id
                                if (orderResult.getUserOrder().getPrice() == priceInfo.getGprice()) {
                                    result = RESULT_SUCCESS;
                                    PurchaseActivity.this.orderId = orderResult.getUserOrder().getId() + "";// server order id
                                    billingProductId = orderResult.getCommodity().getRealBillingProductId();
                                } else {
                                    result = RESULT_ERROR;
                                }
                            }
                        } else {
                            result = RESULT_ERROR;
                        }
                    } else {
                        result = RESULT_ERROR;
                    }

                } else if (action == ACTION_SERVICE_OVER) {
                    AppLog.logEverywhere("billing", "ORDER_OVER,server order id:" + orderId);
                    // The body runs a single pass, because i starts at 0 and the first step makes
                    // it 2. Status 1 sets success and leaves the loop.
                    for (int i = 0; i < 2; i += 2) {
                        PushMsgUtil.sendPushMsg("update_member", orderId);
                        JSONObject j = null;
                        // The alternative channel is checked through the payment query and Google
                        // through the order query, both with this task's order id and cid.
                        if (payType == PaySelectAdapter.ALT_ITEM_POSITION) {
                            j = new JSONObject(PackageProduct.queryPayment(context, orderId, cid));
                        } else {
                            j = new JSONObject(PackageProduct.queryOrder(context, orderId, cid));
                        }
                        int status = j.getInt("status");
                        AppLog.logEverywhere(TAG, TAG + " orderServiceOver status:" + status);
                        // Reset before each check, so any status other than 1 ends as
                        // RESULT_ERROR.
                        result = RESULT_ERROR;
                        if (status == 1) {
                            result = RESULT_SUCCESS;
                            // Own purchases refresh account data on a separate thread; gifts to a
                            // friend skip the refresh.
                            if (friend == null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppLog.logEverywhere(TAG, TAG + " orderServiceOver updateAllService");
                                        updateAllService();
                                    }
                                }).start();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A closing activity gets no dialog or toast updates.
            if (((Activity) context).isFinishing()) {
                return;
            }

            // After a successful Google order the dialog stays open, because the billing flow
            // continues and its callback, or the not-ready branch below, closes it.
            if (waitDialog != null && !(action == ACTION_PURCHASE && result == RESULT_SUCCESS && payType == PaySelectAdapter.GOOGLE_ITEM_POSITION)) {
                waitDialog.dismiss();
            }

            if (action == ACTION_PURCHASE) {
                if (result == RESULT_SUCCESS) {
                    if (!TextUtils.isEmpty(payKey)) {
                        hcautz.getInstance().decrpytByKey(payKey, AppPrefs.contactPhotoBytes);
                        if (payType == PaySelectAdapter.computeAltPosition()) {
                            if (!AppUtils.isFeatureDisabled()) {
                                if (!TextUtils.isEmpty(goods.getDisName())) {
                                    goods.getDisName();
                                    goods.getPname();
                                } else {
                                    goods.getPname();
                                }
                            }
                        } else if (payType == PaySelectAdapter.computeGooglePosition()) {
                            if (billingHelper == null) {
                                queryPurchase(billingProductId);
                            } else if (billingHelper.isReady()) {
                                if (waitDialog != null && !waitDialog.isShowing()) {
                                    waitDialog.setMessage(getString(ResourceIds.StringRes.init_googlebilling));
                                    waitDialog.show();
                                }
                                queryPurchase(billingProductId);
                            } else {
                                showProgress(false);
                                showMessageDialog(getString(ResourceIds.StringRes.billing_not_working_device));
                            }
                        }


                    } else {
                        // Without a payment key from the server, the order is treated as failed.
                        Toast.makeText(context, getString(ResourceIds.StringRes.info_fail), Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                } else if (result == RESULT_NETWORK_ERROR) {
                    Toast.makeText(context, getString(ResourceIds.StringRes.global_network_fail), Toast.LENGTH_SHORT).show();
                } else {
                    // A failed order reloads the goods list before reporting the failure.
                    loadData();
                    Toast.makeText(context, getString(ResourceIds.StringRes.info_fail), Toast.LENGTH_SHORT).show();
                }
            } else if (action == ACTION_SERVICE_OVER) {
                if (result == RESULT_SUCCESS) {
                    Toast.makeText(context, getString(ResourceIds.StringRes.buy_successs), Toast.LENGTH_LONG).show();
                    // Confirmed orders end the screen through finishWithSuccess; unconfirmed ones
                    // fall back to the contact-service dialog, which also reloads the list.
                    finishWithSuccess();
                } else {
                    showContactServiceDialog();
                }
            }
        }

    }

    /**
     * Confirms a try-out package in one server call, with no payment channel. It reuses
     * OrderTask's fields and result codes but overrides all three steps, so action and payType
     * play no part.
     */
    private class ServiceOrderTask extends OrderTask {

        public ServiceOrderTask(PackageProduct goods, PackageConvertInfo priceInfo) {
            super();
            this.goods = goods;
            this.priceInfo = priceInfo;
        }

        @Override
        protected void onPreExecute() {
            waitDialog.setMessage(getString(ResourceIds.StringRes.outing_service));
            waitDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            int result = RESULT_ERROR;
            if (!AppUtils.isNetworkConnected(context)) {
                return RESULT_NETWORK_ERROR;
            }
            Gson gson = new Gson();
            try {
                // No user name or extra is sent, so this call always targets the own account.
                JSONObject jsonObject = new JSONObject(PackageProduct.createOrderPlatform1(context, goods, null, null));
                PaymentOrder order = gson.fromJson(jsonObject.toString(), PaymentOrder.class);

                if (order != null) {
                    AppLog.logMessage("user pay money before, user order service  ", gson.toJson(order));
                    // Here status 2 marks success, unlike the status 1 that OrderTask checks.
                    // Account data is then refreshed on this worker thread before the task
                    // returns.
                    if (order.getStatus() == 2) {
                        result = RESULT_SUCCESS;
                        updateAllService();
                    } else {
                        // Any other status yields 0, and a null order leaves RESULT_ERROR;
                        // onPostExecute answers both with the contact-service dialog.
                        result = 0;
                    }

                }
            } catch (final Exception e) {
                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (waitDialog != null) {
                waitDialog.dismiss();
            }

            if (result == RESULT_SUCCESS) {
                Toast.makeText(context, getString(ResourceIds.StringRes.buy_successs), Toast.LENGTH_LONG).show();
                finishWithSuccess();
            } else if (result == RESULT_NETWORK_ERROR) {
                Toast.makeText(context, getString(ResourceIds.StringRes.global_network_fail), Toast.LENGTH_SHORT).show();
            } else {
                showContactServiceDialog();
            }
        }


    }

    /**
     * Loads a goods list (all, a friend's or the user's own) or, for TYPE_PURCHASE, the price info
     * of one package and then chooses the next dialog. List loads drive the progress bar and
     * content view, while the price lookup uses a modal dialog.
     */
    private class GoodsLoadTask extends AsyncTask<String, String, Integer> {

        private static final int RESULT_NETWORK_ERROR = 1;
        private static final int RESULT_ERROR = 2;
        private static final int RESULT_SUCCESS = 3;
        private static final int RESULT_EMPTY = 4;

        private static final int TYPE_ALL_GOODS = 1;
        private static final int TYPE_FRIEND_GOODS = 2;
        private static final int TYPE_MY_GOODS = 3;
        private static final int TYPE_PURCHASE = 4;


        private UserProfile friend;
        private PackageProduct goods;
        private PackageConvertInfo priceInfo;
        private int type;

        private GoodsLoadTask(int type) {
            super();
            this.type = type;
        }

        private GoodsLoadTask(PackageProduct goods) {
            super();
            this.type = TYPE_PURCHASE;
            this.goods = goods;
            this.priceInfo = null;
        }

        private GoodsLoadTask(UserProfile friend) {
            super();
            this.type = TYPE_FRIEND_GOODS;
            this.friend = friend;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Price lookups block the screen with a non-cancelable dialog; list loads swap the
            // content for the progress bar.
            if (type == TYPE_PURCHASE) {
                progressDialog = AppUtils.showAlertDialog(context, null,
                        getString(ResourceIds.StringRes.group_select_wait_title));
                progressDialog.setCancelable(false);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }

        }

        @Override
        protected Integer doInBackground(String... params) {
            int result = RESULT_ERROR;
            try {
                if (!AppUtils.isNetworkConnected(context)) {
                    return RESULT_NETWORK_ERROR;
                }
                JSONObject j = null;
                JSONArray jsonArray = null;
                Gson gson = new Gson();
                switch (type) {
                    case TYPE_ALL_GOODS:
                        j = new JSONObject(PackageProduct.getAllGoods());
                        break;
                    case TYPE_MY_GOODS:
                        j = new JSONObject(
                                PackageProduct.getUserInfo(context));
                        break;
                    // Returns from inside the switch, so the list parsing below runs only for list
                    // types. The parsed info replaces priceInfo, and a try-out package also
                    // reloads the cached account info.
                    case TYPE_PURCHASE:
                        String userName = null;
                        if (PurchaseActivity.this.friend != null) {
                            userName = PurchaseActivity.this.friend.getUserName();
                        }
                        j = new JSONObject(PackageConvertInfo
                                .queryConvert(context, goods, userName));
                        PackageConvertInfo info = gson.fromJson(j.toString(),
                                PackageConvertInfo.class);
                        if (info != null) {
                            priceInfo = info;
                            result = RESULT_SUCCESS;
                            if (goods.getIsTryOut() == PackageProduct.TRY_OUT) {
                                MyInfoCache.getInstance().reloadMyInfo();
                            }
                        } else {
                            result = RESULT_EMPTY;
                        }
                        return result;
                    case TYPE_FRIEND_GOODS:
                        j = new JSONObject(
                                PackageProduct.getUserByName(
                                        context, PurchaseActivity.this.friend.getUserName()));
                        break;
                }
                // Both keys must be present: a missing one throws and the task returns
                // RESULT_ERROR. The parsed lists replace the activity's fields.
                jsonArray = j.getJSONArray("tryOutCommodityList");
                tryOutList = gson.fromJson(jsonArray.toString(), new TypeToken<List<PackageProduct>>() {
                }.getType());

                JSONArray notTryOutJsonArray = j
                        .getJSONArray("notTryOutCommodityList");

                notTryOutList = gson.fromJson(notTryOutJsonArray.toString(),
                        new TypeToken<List<PackageProduct>>() {
                        }.getType());
                PackageProduct.saveGoodsVersion(context);

                // Empty only when both lists are null or empty; for example, zero try-out items
                // and two paid items still count as success.
                if ((tryOutList == null || tryOutList.isEmpty()) && (notTryOutList == null || notTryOutList.isEmpty())) {
                    result = RESULT_EMPTY;
                } else {
                    result = RESULT_SUCCESS;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (((Activity) context).isFinishing()) {
                return;
            }
            // Clears both guards for every task type, which re-enables taps and loads; this is
            // skipped when the activity is finishing.
            orderTask = null;
            loadTask = null;
            if (type == TYPE_PURCHASE) {
                progressDialog.dismiss();
                if (result == RESULT_SUCCESS) {
                    // Status 1 picks the dialog by package: try-out, user buy type 1, or channel
                    // choice. Status -1 and unknown statuses reload the list. Statuses -11, -6 and
                    // -7 show the not-enough-integrate, unbound-phone and unbound-email alerts.
                    switch (priceInfo.getStatus()) {
                        case 1:
                            if (goods.getIsTryOut() == PackageProduct.TRY_OUT) {
                                showTryOutDialog(priceInfo, goods);
                            } else if (goods.getUserBuyType() == 1) {
                                showBuyDialog(priceInfo, goods);
                            } else {
                                showPayChoiceDialog(priceInfo, goods);
                            }
                            break;
                        case -1:
                            loadData();
                            break;
                        case -11:
                            String name = PurchaseActivity.this.friend == null ? MyInfoCache.getInstance().getUserName() : PurchaseActivity.this.friend.getUserName();
                            String score = MyInfoCache.getInstance().getIntegrate2() + "";
                            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                            builder.setTitleRes(ResourceIds.StringRes.bind_alert_title)
                                    .setMessage(MyInfoCache.getInstance().getNickname2() + getString(ResourceIds.StringRes.integrate_not_enough, score))
                                    .positiveButtonRes(ResourceIds.StringRes.get_integrate, new PayDialogClickListener(PayDialogClickListener.ACTION_GET_INTEGRATE))
                                    .negativeButtonRes(ResourceIds.StringRes.no, null)
                                    .show2();
                            break;
                        case -6:
                            // The alerts name the friend when gifting, and the user's own name
                            // otherwise.
                            name = PurchaseActivity.this.friend == null ? MyInfoCache.getInstance().getUserName() : PurchaseActivity.this.friend.getUserName();
                            showBindAlert(getString(ResourceIds.StringRes.phone_unbind, name), ResourceIds.StringRes.bind_alert_negative, new PayDialogClickListener(PayDialogClickListener.ACTION_BIND_PHONE));
                            break;
                        case -7:
                            name = PurchaseActivity.this.friend == null ? MyInfoCache.getInstance().getUserName() : PurchaseActivity.this.friend.getUserName();
                            showBindAlert(getString(ResourceIds.StringRes.email_unbind, name), ResourceIds.StringRes.bind_alert_negative, new PayDialogClickListener(PayDialogClickListener.ACTION_UNBIND_EMAIL));
                            break;
                        default:
                            loadData();
                            break;
                    }
                } else {
                    // A failed lookup only shows a toast; the list stays as it was, and taps work
                    // again because the guards were cleared above.
                    Toast.makeText(context, ResourceIds.StringRes.toast_request_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (result == RESULT_SUCCESS) {
                    updateMyInfo(true);
                    showEmptyView(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    tryOutAdapter.setCommodities(tryOutList);
                    tryOutAdapter.notifyDataSetChanged();
                    // The try-out list view is hidden when its list is empty. The paid list view
                    // keeps its visibility and simply shows what it holds.
                    if (!tryOutList.isEmpty()) {
                        tryOutListView.setVisibility(View.VISIBLE);
                    } else {
                        tryOutListView.setVisibility(View.GONE);
                    }
                    payAdapter.setCommodities(notTryOutList);
                    payAdapter.notifyDataSetChanged();
                } else if (result == RESULT_EMPTY) {
                    showEmptyView(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                } else if (result == RESULT_NETWORK_ERROR) {
                    // No network opens a dialog that closes the screen; the progress bar is left
                    // as it was.
                    showNoInternetDialog();
                } else {
                    showEmptyView(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    Toast.makeText(context, ResourceIds.StringRes.toast_request_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Fetches the current service in the background, then redraws the header with launcherTo false
     * so that no new refresh starts. Without a network it skips the fetch but still redraws.
     */
    private class MemberInfoRefreshTask extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            if (!AppUtils.isNetworkConnected(context)) {
                return null;
            }
            ResclientBusiness.getCurrentService(context);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (((Activity) context).isFinishing()) {
                return;
            }
            updateMyInfo(false);
        }

    }

    /**
     * Dialog button handler bound to one action chosen at construction. Price info and goods are
     * passed in only for ACTION_BUY, the one action that reads them.
     */
    private class PayDialogClickListener implements DialogInterface.OnClickListener {
        protected PackageConvertInfo priceInfo;
        private PackageProduct goods;
        private int action;
        public static final int ACTION_BIND_PHONE = 0;
        public static final int ACTION_UNBIND_EMAIL = 1;
        public static final int ACTION_RESERVED = 2;
        public static final int ACTION_GET_INTEGRATE = 3;
        public static final int ACTION_BUY = 4;

        public PayDialogClickListener(int action) {
            this.action = action;
        }

        public PayDialogClickListener(int action, PackageConvertInfo priceInfo, PackageProduct goods) {
            this.action = action;
            this.priceInfo = priceInfo;
            this.goods = goods;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // ACTION_BIND_PHONE starts phone verification and ACTION_BUY runs ServiceOrderTask;
            // the remaining actions just let the dialog close.
            switch (action) {
                case ACTION_BIND_PHONE:
                    bindPhone(context);
                    break;
                case ACTION_UNBIND_EMAIL:
                    break;
                case ACTION_RESERVED:

                    break;
                case ACTION_GET_INTEGRATE:

                    break;
                case ACTION_BUY:
                    ServiceOrderTask task = new ServiceOrderTask(goods, priceInfo);
                    task.execute();
                    break;
            }
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean isLogin() {
        return hcautz.getInstance().isLogined(this);
    }

    /**
     * Asks LoginActivity for a result; handleLoginResult reloads the goods when it returns
     * RESULT_OK.
     */
    protected void goLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("need_login_result", true);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Reloads only for the login request code with RESULT_OK, and only while the feature switch is
     * not disabled.
     */
    void handleLoginResult(int requestCode, int resultCode, Intent intent) {
        if (!AppUtils.isFeatureDisabled() && requestCode == REQUEST_CODE_LOGIN
                && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    /**
     * The show call is skipped when the dialog is already visible; dismiss is called
     * unconditionally.
     */
    protected void showProgress(boolean show) {
        if (show) {
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        } else {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logMessage(TAG, "onActivityResult(" + requestCode + "," + resultCode
                + "," + data);
        handleLoginResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == getCreditView) {

        } else if (v == contactServiceText) {

        } else if (v == detailButton) {
            // Opens the VIP detail screen; the credit and contact texts take no action here.
            startActivity(new Intent(context, VipDetailActivity.class));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are looked up before setViewSkin uses them, initData creates the
        // adapters before they are attached, and billing is set up and the receiver registered
        // before the first loadData.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.buy_service);
        initSuper();
        // context must be set before initData, setViewSkin and the tasks read it.
        context = this;
        getCreditView = (TextView) findViewById(ResourceIds.IdRes.tv_get_credit);
        selectMealView = (TextView) findViewById(ResourceIds.IdRes.tv_select_meal_final);
        tryOutListView = (WrapContentListView) findViewById(ResourceIds.IdRes.lv_try);
        payListView = (WrapContentListView) findViewById(ResourceIds.IdRes.lv_pay);
        contentView = findViewById(ResourceIds.IdRes.sv_info);
        progressBar = (ProgressBar) findViewById(ResourceIds.IdRes.pd_wait);
        detailButton = (Button) findViewById(ResourceIds.IdRes.btn_vip_detail);
        detailButton.setOnClickListener(this);
        detailButton.setText(getString(ResourceIds.StringRes.vip_detail));

        initData(savedInstanceState);

        tryOutListView.setAdapter(tryOutAdapter);
        payListView.setAdapter(payAdapter);

        setViewSkin();

        updateTitle(getString(ResourceIds.StringRes.buy_service));
        // google billing start
        initBilling();
        // google billing end
        IntentFilter filter = new IntentFilter(ConnectionEvent.actionConnectEvent);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(ConversationListActivity2.ACTION_FINISH_MAIN);
        AppUtils.registerReceiverCompat(this, loginReceiver, filter);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled AsyncTasks call onCancelled instead of onPostExecute, so neither task touches
        // the destroyed screen. The billing connection is closed and the receiver removed to match
        // their setup in onCreate.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (orderTask != null) {
            orderTask.cancel(true);
        }
        // google billing start
        if (billingHelper != null) {
            billingHelper.endConnection();
            billingHelper = null;
        }
        // google billing end
        unregisterReceiver(loginReceiver);

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same three keys that initData reads back, so a recreated screen keeps the
        // friend, the pending server order id and the caller class.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable(EXTRA_FRIEND, friend);
            outState.putString(EXTRA_ORDER_ID, orderId);
            outState.putString(EXTRA_FROM_CLASS_NAME, fromClassName);
        }
    }

    @Override
    protected void setViewSkin() {
        // Runs from onCreate after the adapters are attached. It redraws the header with a
        // refresh, rebuilds the credit text, and styles both lists with the same background and
        // 1dp divider.
        super.setViewSkin();

        updateMyInfo(true);
        updateGetCreditView();
        tryOutListView.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.purchase_content_bg));
        tryOutListView.setDivider(new ColorDrawable(ContextCompat.getColor(context, ResourceIds.ColorRes.c9)));
        tryOutListView.setDividerHeight(CommonUtils.dpToPx(1));
        payListView.setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.purchase_content_bg));
        payListView.setDivider(new ColorDrawable(ContextCompat.getColor(context, ResourceIds.ColorRes.c9)));
        payListView.setDividerHeight(CommonUtils.dpToPx(1));


    }
}
