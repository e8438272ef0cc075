/*
 * Shows the user's purchase orders as a list of expandable rows, with an empty-state panel and
 * pull-to-refresh. The first orders come through newInstance and are drawn once the activity
 * exists. A refresh, or an OK result for request 1, starts an OrderLoadTask that fetches a JSON
 * string off the main thread, rebuilds orders from it and redraws. The fragment and the task share
 * the orders list, the loadTask guard and both refresh layouts, and the task touches them only
 * from onPostExecute on the main thread. Each redraw builds a fresh OrderAdapter over a copy of
 * orders, and that adapter tracks which rows are expanded.
 */
package com.velrodex.sms.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.resource.ResourceIds.ColorRes;
import com.velrodex.sms.resource.ResourceIds.DimenRes;
import com.velrodex.sms.resource.ResourceIds.DrawableRes2;
import com.velrodex.sms.resource.ResourceIds.IdRes;
import com.velrodex.sms.resource.ResourceIds.LayoutRes2;
import com.velrodex.sms.resource.ResourceIds.StringRes;
import com.velrodex.sms.onlinegallery.BaseFragment;
import com.velrodex.sms.ui.base.DataCallback;
import com.velrodex.sms.ui2.SpaceServiceOrderActivity;
import com.velrodex.sms.ui2.WrapContentListView;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement DataCallback, which onAttach enforces, and must be a
 * SpaceServiceOrderActivity, because onCreateView casts getContext() to it for the tint color.
 */
@SuppressLint("NewApi")
public class OrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds display-ready rows, keyed by OrderKeys names, rather than raw JSON. newInstance fills
     * it, and onPostExecute clears and rebuilds it on each successful load.
     */
    private ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();
    private WrapContentListView expandList;
    private View contentView;
    private View emptyView;
    private Button buyServiceButton;
    private View rootView;
    private TextView orderPromptTv;
    private final static String EMPTY_STRING = "";
    private TextView moreInfoTv;
    private DataCallback listener;
    /**
     * Non-null only while a load is running. onRefresh and onActivityResult start a task only when
     * this is null, so at most one load runs at a time.
     */
    private OrderLoadTask loadTask;
    /**
     * refreshLayout wraps the list and emptyRefreshLayout wraps the empty panel. showEmptyState
     * keeps exactly one of them visible, and both report to the same onRefresh.
     */
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout emptyRefreshLayout;

    /**
     * Shared by the buy button in the content layout and the one in the empty panel, so both open
     * the same membership screen.
     */
    private View.OnClickListener buyServiceClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            HcGoogleBillingUtil.openMemberActivity(getActivity());
        }
    };

    /**
     * Picks the empty panel or the list from the current size of orders. It sets a new adapter on
     * every call, so any rows the user had expanded collapse after each reload.
     */
    private void updateList() {
        if (orders.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            // The adapter copies orders, so later edits to the field don't reach the list until
            // the next updateList call.
            expandList.setAdapter(new OrderAdapter(getActivity(), orders));
            expandList.setDivider(null);
            expandList.setHeaderDividersEnabled(false);
        }
    }

    /**
     * The caller's list is copied into orders, so later changes to it don't affect the fragment.
     * The position goes into the arguments bundle under "position".
     */
    public static OrderFragment newInstance(int position, ArrayList<HashMap<String, String>> list) {
        OrderFragment fragment = new OrderFragment();
        fragment.orders.addAll(list);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Switches between the two refresh layouts. When show is true it also fills the empty panel's
     * picture, prompt text and buy button each time, so the panel is ready even if it was never
     * shown before.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            refreshLayout.setVisibility(View.GONE);
            emptyRefreshLayout.setVisibility(View.VISIBLE);

            TextView t = (TextView) emptyView.findViewById(IdRes.not_found_tv);
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(
                    DimenRes.order_title));
            ImageView img = (ImageView) emptyView.findViewById(IdRes.not_found_pic);
            img.setBackgroundDrawable(getDrawableRes(StringRes.dr_noti_empty));

            t.setText(getString(StringRes.order_empty_prompt));

            Button btn = (Button) emptyView.findViewById(IdRes.buy_service_btn2);
            btn.setText(getString(com.velrodex.sms.resource.ResourceIds.StringRes.buy_service_prompt));
            btn.setOnClickListener(buyServiceClickListener);

        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views from onCreateView already exist at this point, so the orders passed to
        // newInstance can be drawn straight away.
        updateList();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 1 with RESULT_OK, and only when a network is available. If
        // a load is already running, no second one starts.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK
                && AppUtils.isNetworkConnected(getActivity())) {
            if (loadTask == null) {
                loadTask = new OrderLoadTask();
                loadTask.execute();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // Fails early with a ClassCastException when the host does not implement DataCallback,
            // instead of failing later at its first use.
            listener = (DataCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SendMsgOnMenuItemListen");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again on later calls. All views are
        // looked up and all listeners attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes2.tab_order, container, false);
            contentView = rootView.findViewById(IdRes.content);
            emptyView = rootView.findViewById(IdRes.empty_view);
            buyServiceButton = (Button) rootView.findViewById(IdRes.buy_service_btn1);
            buyServiceButton.setText(getString(StringRes.buy_service_prompt));
            buyServiceButton.setOnClickListener(buyServiceClickListener);
            expandList = (WrapContentListView) rootView.findViewById(IdRes.expendlist);
            moreInfoTv = (TextView) rootView.findViewById(IdRes.more_info_tv);
            orderPromptTv = (TextView) rootView.findViewById(IdRes.order_prompt_tv);

            // Takes the left compound drawable of the more-info text, tints it with the host
            // activity's skin color, and sets it back in the same place.
            Drawable drawable = moreInfoTv.getCompoundDrawables()[0];
            drawable = ColorStyles.tintDrawable(drawable,
                    ((SpaceServiceOrderActivity) getContext()).getTineSkin().getTintColor());
            moreInfoTv.setCompoundDrawables(drawable, null, null, null);
            moreInfoTv.setText(getString(StringRes.order_more_info));
            // LinkMovementMethod makes links in the more-info text respond to taps.
            moreInfoTv.setMovementMethod(LinkMovementMethod.getInstance());
            orderPromptTv.setText(getString(StringRes.order_prompt));
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(IdRes.refresh);
            refreshLayout.setOnRefreshListener(this);
            // Both refresh layouts use the same four spinner colors, so the pull gesture looks the
            // same whether the list or the empty panel is showing.
            refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);

            emptyRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(IdRes.refresh_empty);
            emptyRefreshLayout.setOnRefreshListener(this);
            emptyRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) stops AsyncTask from calling onPostExecute, so a late result can't touch
        // views after they are destroyed. Clearing loadTask lets a new load start if the view
        // comes back.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            // Starts a load only when none is running. The task's onPostExecute stops the spinners
            // and clears loadTask when it finishes.
            if (loadTask == null) {
                loadTask = new OrderLoadTask();
                loadTask.execute();
            } else {
                // With a load already running, this pull is dropped and its spinner stopped, so it
                // doesn't keep spinning until the earlier task ends.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (emptyRefreshLayout.isRefreshing()) {
                    emptyRefreshLayout.setRefreshing(false);
                }
            }
        } else {
            // Without a network nothing is fetched, so both spinners are stopped straight away.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if (emptyRefreshLayout.isRefreshing()) {
                emptyRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Keys of the order entries.
     */
    public class OrderKeys {
        /**
         * Each constant is both a JSON field name in the server reply and a key in the row maps.
         * For buyTypeKey and orderTimeKey the JSON holds an int and a long, while the map holds
         * display text.
         */
        public static final String toUserNameKey = "toUserName";
        public static final String toInfoKey = "toInfo";
        public static final String tradingPlatformKey = "tradingPlatform";
        public static final String buyTypeKey = "buyType";
        public static final String orderTimeKey = "orderTimeL";
        public static final String mnameKey = "mname";
        public static final String priceKey = "price";
        public static final String integrateKey = "integrate";
        public static final String pnameKey = "pname";
        public static final String ptnameKey = "ptname";
        public static final String dnameKey = "dname";
        public static final String cnameKey = "cname";
        public static final String orderNoKey = "orderNo";
        public static final String receiverIdKey = "receiverId";
        public static final String disnameKey = "disname";
    }

    public class BuyType {
        /**
         * Codes carried in each JSON order's buyType field. onPostExecute turns each one into a
         * recipient name and a buy-type label.
         */
        public final static int selfRenew = 1;
        public final static int selfUpdate = 2;
        public final static int otherRenew = 3;
        public final static int otherUpdate = 4;
        public final static int self = 5;
        public final static int other = 6;
        public final static int get = 7;
    }

    /**
     * Android re-creates fragments through the public no-argument constructor. In that case orders
     * starts empty, because only newInstance fills it.
     */
    public OrderFragment() {
    }

    /**
     * Fetches on a worker thread and parses on the main thread. The fragment's lifecycle methods
     * hold the only reference to it in loadTask.
     */
    private class OrderLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> results = new HashMap<String, String>();
            // Runs on a background thread and returns the raw reply string, which onPostExecute
            // receives as result.
            return ResclientBusiness.getOrdersList(getActivity());
        }

        @Override
        protected void onPostExecute(String result) {
            Activity activity = getActivity();
            // The fragment may have been detached while the request ran. Without an activity,
            // getString and the preference lookup below can't be used, so the result is dropped.
            if (activity == null) {
                return;
            }
            // A null or empty reply leaves orders and the list unchanged, but the code below still
            // stops the spinners and clears loadTask.
            if (result != null && !TextUtils.isEmpty(result)) {
                // orders is cleared before parsing. If parsing fails partway, orders keeps only
                // the entries added so far and updateList is skipped, so the list on screen keeps
                // its old adapter.
                orders.clear();
                try {
                    JSONObject response = new JSONObject(result);
                    JSONArray array = response.getJSONArray("userOrdersList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject userOrdersList = array.getJSONObject(i);
                        // getInt and getLong throw JSONException when the field is missing or not
                        // numeric. That ends the whole loop, not just this entry.
                        int buyType = userOrdersList.getInt(OrderKeys.buyTypeKey);
                        long orderTime = userOrdersList.getLong(OrderKeys.orderTimeKey);

                        HashMap<String, String> order = new HashMap<String, String>();
                        switch (buyType) {
                            // Types 1, 2, 5 and 7 name the user as the recipient, using a local
                            // string. Types 3, 4 and 6 read toUserName from the JSON.
                            case BuyType.selfRenew:// self renew
                                order.put(OrderKeys.toUserNameKey, getString(StringRes.order_myself));
                                order.put(OrderKeys.buyTypeKey,
                                        getString(StringRes.buytype_oneself_renew));
                                break;
                            case BuyType.selfUpdate:// self update
                                order.put(OrderKeys.toUserNameKey, getString(StringRes.order_myself));
                                order.put(OrderKeys.buyTypeKey,
                                        getString(StringRes.buytype_oneself_update));
                                break;
                            case BuyType.otherRenew:// other to renew
                                order.put(OrderKeys.toUserNameKey,
                                        userOrdersList.getString(OrderKeys.toUserNameKey));
                                order.put(OrderKeys.buyTypeKey,
                                        getString(StringRes.buytype_another_renew));
                                break;
                            case BuyType.otherUpdate:// other to update
                                order.put(OrderKeys.toUserNameKey,
                                        userOrdersList.getString(OrderKeys.toUserNameKey));
                                order.put(OrderKeys.buyTypeKey,
                                        getString(StringRes.buytype_another_update));
                                break;
                            case BuyType.self:// self
                                order.put(OrderKeys.toUserNameKey, getString(StringRes.order_myself));
                                order.put(OrderKeys.buyTypeKey, getString(StringRes.buytype_oneself));
                                break;
                            case BuyType.other:// send others
                                order.put(OrderKeys.toUserNameKey,
                                        userOrdersList.getString(OrderKeys.toUserNameKey));
                                order.put(OrderKeys.buyTypeKey, getString(StringRes.buytype_another));
                                break;
                            case BuyType.get:// get
                                order.put(OrderKeys.toUserNameKey, getString(StringRes.order_myself));
                                order.put(OrderKeys.buyTypeKey, getString(StringRes.buytype_get));
                                break;

                            // An unknown buyType adds neither a toUserName nor a buyType entry to
                            // the row.
                            default:
                                break;
                        }
                        // Reads the user's date-format preference and uses "default" when it is
                        // unset. The epoch time is formatted once here, so the adapter only shows
                        // a ready-made string.
                        String dataFormat =CommonUtils.getDefaultPreferences(getActivity()).getString("pkey_date_format", "default");
                        order.put(OrderKeys.orderTimeKey,
                                AppUtils.formatMessageTime(getActivity(), orderTime, dataFormat));

                        // isNull is true both for a missing disname and for an explicit JSON null.
                        // For example, disname "Gold" with pname "Pack" gives "Gold Pack", while a
                        // null disname gives just "Pack".
                        if (userOrdersList.isNull(OrderKeys.disnameKey)) {
                            order.put(OrderKeys.pnameKey, userOrdersList.getString(OrderKeys.pnameKey));
                        } else {
                            order.put(OrderKeys.pnameKey,
                                    userOrdersList.getString(OrderKeys.disnameKey) + " "
                                            + userOrdersList.getString(OrderKeys.pnameKey));
                        }
                        order.put(OrderKeys.dnameKey, userOrdersList.getString(OrderKeys.dnameKey));
                        order.put(OrderKeys.mnameKey, userOrdersList.getString(OrderKeys.mnameKey));
                        order.put(OrderKeys.cnameKey, userOrdersList.getString(OrderKeys.cnameKey));
                        order.put(OrderKeys.ptnameKey, userOrdersList.getString(OrderKeys.ptnameKey));
                        order.put(OrderKeys.priceKey, userOrdersList.getString(OrderKeys.priceKey));
                        order.put(OrderKeys.integrateKey,
                                userOrdersList.getString(OrderKeys.integrateKey));
                        order.put(OrderKeys.orderNoKey, userOrdersList.getString(OrderKeys.orderNoKey));
                        orders.add(order);
                    }

                    // Called only when the whole array parsed, so the list never shows a
                    // half-built set.
                    updateList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            super.onPostExecute(result);
            // Runs whatever the outcome: both spinners are stopped and loadTask is cleared, so the
            // next refresh can start a new load.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }

            if (emptyRefreshLayout.isRefreshing()) {
                emptyRefreshLayout.setRefreshing(false);
            }

            loadTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Expandable list adapter. Each row has a summary view that toggles a hidden detail view, and
     * the expanded state is kept per position, not per view, because row views are recycled.
     */
    class OrderAdapter extends BaseAdapter {
        /**
         * A separate copy of the fragment's list, filled once in the constructor. The rows shown
         * stay fixed for the adapter's whole life.
         */
        private ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();
        private Context context;
        /**
         * Maps each position to whether its row is expanded. Every position starts as false, so
         * all rows start collapsed.
         */
        private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

        public OrderAdapter(Context context, ArrayList<HashMap<String, String>> orders) {
            this.context = context;
            this.orders.addAll(orders);
            for (int i = 0; i < orders.size(); i++) {
                checkedStates.put(i, false);
            }
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a row view when the ListView passes one in. Otherwise it inflates a new row,
            // looks up its views once and stores them in a ViewHolder tag.
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        LayoutRes2.order_list_item, null);
                holder = new ViewHolder();
                holder.userNameTv = (TextView) convertView.findViewById(IdRes.user_name_tv);
                holder.dateTv = (TextView) convertView.findViewById(IdRes.date_tv);
                holder.levelTv = (TextView) convertView.findViewById(IdRes.level_tv);
                holder.headImg = (ImageView) convertView.findViewById(IdRes.img_head);
                holder.arrowImg = (ImageView) convertView.findViewById(IdRes.img_arrow);
                holder.pnameTv = (TextView) convertView.findViewById(IdRes.pname_tv);
                holder.priceTv = (TextView) convertView.findViewById(IdRes.price_tv);
                holder.integrateTv = (TextView) convertView.findViewById(IdRes.integrate_tv);
                holder.orderTv = (TextView) convertView.findViewById(IdRes.order_tv);
                holder.buyTypeTv = (TextView) convertView.findViewById(IdRes.buy_type_tv);

                holder.divider = convertView.findViewById(IdRes.line);
                holder.detailView = convertView.findViewById(IdRes.detail_view);
                // A newly inflated row starts collapsed. Binding below then sets the detail view's
                // visibility from checkedStates anyway.
                holder.detailView.setVisibility(View.GONE);
                holder.summaryView = convertView.findViewById(IdRes.sumary_view);
                holder.summaryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the expanded flag of the position the row shows now (stored as the
                        // tag during binding, as rows are recycled) and redraws; getView then shows
                        // or hides the detail view to match.
                        int shown = (Integer) v.getTag();
                        boolean checked = Boolean.parseBoolean(checkedStates.get(shown)
                                .toString());
                        checkedStates.put(shown, !checked);
                        notifyDataSetChanged();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, String> order = orders.get(position);
            // Points the shared click listener at the position this row view shows now. A recycled
            // view gets a new tag on every bind.
            holder.summaryView.setTag(position);
            holder.userNameTv.setText(order.get(OrderKeys.toUserNameKey));
            holder.dateTv.setText(order.get(OrderKeys.orderTimeKey));
            holder.levelTv.setText(order.get(OrderKeys.dnameKey) + " "
                    + order.get(OrderKeys.mnameKey) + " "
                    + order.get(OrderKeys.cnameKey));

            String buyType = order.get(OrderKeys.buyTypeKey);
            // Rows store the buy-type label text, not the numeric code, so the type is found by
            // comparing that text with the same localized strings onPostExecute used.
            boolean istoSelf = getString(StringRes.buytype_oneself_renew).equals(buyType)
                    | getString(StringRes.buytype_oneself_update).equals(buyType);
            // Rows for the user's own purchases (oneself, oneself renew, oneself update) show the
            // cached avatar. Every other label, including get, shows the gift drawable.
            if (getString(StringRes.buytype_oneself).equals(buyType)
                    | istoSelf) {
                holder.headImg.setBackgroundDrawable(new BitmapDrawable(MyInfoCache.getInstance()
                        .getAvatarBitmap()));
            } else {
                holder.headImg.setBackgroundDrawable(getDrawableRes(StringRes.dr_ic_sp_gift));
            }

            holder.pnameTv.setText(getString(StringRes.order_pname_prompt)
                    + order.get(OrderKeys.pnameKey));
            // The price is shown as the prompt, a dollar sign, then the raw price string from the
            // server.
            holder.priceTv.setText(getString(StringRes.order_price_prompt) + "$"
                    + order.get(OrderKeys.priceKey));
            holder.integrateTv.setText(getString(StringRes.order_integrate_prompt)

                    + order.get(OrderKeys.integrateKey));
            holder.orderTv.setText(getString(StringRes.order_no_prompt)
                    + order.get(OrderKeys.orderNoKey));
            holder.buyTypeTv.setText(getString(StringRes.order_buytype_prompt)
                    + order.get(OrderKeys.buyTypeKey));

            // Reads the expanded flag for this position: more1 with the detail view shown when
            // expanded, more2 with it hidden when collapsed. Both arrows are tinted with c4.
            boolean checked = Boolean.parseBoolean(checkedStates.get(position).toString());
            if (checked) {
                holder.arrowImg
                        .setBackgroundDrawable(ColorStyles.tintDrawable(getResources().getDrawable(
                                DrawableRes2.sp2_more1), getResources().getColor(ColorRes.c4)));
                holder.detailView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowImg
                        .setBackgroundDrawable(ColorStyles.tintDrawable(getResources().getDrawable(
                                DrawableRes2.sp2_more2), getResources().getColor(ColorRes.c4)));
                holder.detailView.setVisibility(View.GONE);
            }

            // The first row's divider is hidden.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView doesn't look them up again on every bind.
     */
    class ViewHolder {
        public TextView userNameTv;
        public TextView dateTv;
        public TextView levelTv;
        public ImageView headImg;
        public ImageView arrowImg;
        public View detailView;
        public View summaryView;
        public TextView pnameTv;
        public TextView priceTv;
        public TextView integrateTv;
        public TextView orderTv;
        public TextView buyTypeTv;
        public ImageView iconView;
        public View divider;
    }

    /**
     * An empty click handler for dialog buttons.
     */
    private final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * An empty click handler for dialog cancel buttons.
     */
    private final DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}
