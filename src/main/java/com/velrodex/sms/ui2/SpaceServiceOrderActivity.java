/*
 * Shows the user's storage space, services and order history from one server response. onCreate
 * runs SpaceDataLoader when the network is up or, when offline, replays the JSON cached by an
 * earlier online load. Both paths end in applySpaceData, which refills the shared lists, updates
 * MyInfoCache and calls afterDataLoaded to place the fragments. With no network and nothing
 * cached, no data is loaded and no fragment is shown. The fragments list kept by showFragments is
 * what onActivityResult later forwards results to.
 */
package com.velrodex.sms.ui2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.sms.backup.OrderFragment;
import com.velrodex.sms.backup.ServiceFragment2;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.DataCallback;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ResclientBusiness;
import com.velrodex.sms.widget4.ThemedTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class SpaceServiceOrderActivity extends SkinActivity implements ViewPager.OnPageChangeListener, DataCallback {
    private SpaceDataLoader loadTask;

    /**
     * Index of the selected page, updated by onPageSelected and reset from the TAB_KEY_EXTRA extra
     * once data has loaded.
     */
    private int currentTab = 0;
    public static final String SPACE_DATA_EXTRA = "space_data";
    public static final String SERVICE_DATA_EXTRA = "service_data";
    public static final String ORDER_DATA_EXTRA = "order_data";
    public static final String TAB_KEY_EXTRA = "tab_key";
    public static final String IS_LOADED_FLAG = "space_service_order_is_loaded";

    // 定义一个整数常量
    public static final int TAB_SPACE = 0;
    public static final int TAB_SERVICE = 1;
    /**
     * One label per key in item_space_title_key_array plus a final free-space label, so this list
     * ends up one entry longer than spaceWeights.
     */
    public ArrayList<String> spaceLabels = new ArrayList<>();
    /**
     * Each key's share of the larger of totalSize and usedSize, so the weights stay within 0 to 1
     * when the values do not exceed that size.
     */
    public ArrayList<Float> spaceWeights = new ArrayList<>();
    private long totalSize = 0;
    private long usedSize = 0;
    private int orderCount = 0;

    /**
     * Filled by applySpaceData and handed to ServiceFragment2 and OrderFragment in showFragments;
     * each apply clears them first, so reloading does not append duplicates.
     */
    ArrayList<HashMap<String, String>> futureServices = new ArrayList<>();
    ArrayList<HashMap<String, String>> nowServices = new ArrayList<>();
    ArrayList<HashMap<String, String>> outmodedServices = new ArrayList<>();
    ArrayList<HashMap<String, String>> orderRecords = new ArrayList<>();

    /**
     * Once showFragments has run, index 0 holds the service fragment and index 1 the order
     * fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutRes2.preference_custom_fragment); // 设置界面布局
        initSuper();
        updateTitle(getString(ResourceIds.StringRes.hc_orders_list_title));
        // A connected network always triggers a fresh fetch, which also refreshes the offline
        // cache; the cache is only read when offline.
        if (AppUtils.isNetworkConnected(this)) {
            // 如果网络连接可用，异步加载数据
            loadTask = new SpaceDataLoader();
            loadTask.execute(); // 执行异步任务
        } else if (AppUtils.isSpaceOrderLoaded(this)) {
            // The cached strings are parsed again as JSON, and saveOffline false avoids writing
            // the same data back.
            try {
                // 如果数据已经加载过，则应用缓存数据
                applySpaceData(new JSONObject(AppUtils.getSpaceData(this)),
                        new JSONObject(AppUtils.getServiceData(this)),
                        new JSONArray(AppUtils.getOrderData(this)),
                        null,
                        false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    public void refreshSkin() {
        setViewSkin();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void onData(HashMap<String, String> item) {
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return ToolbarActivity.ModeType.ToolTabPager;
    }

    /**
     * Parses the three JSON parts into the fields above and then shows the fragments. Any
     * JSONException stops parsing at that point and skips afterDataLoaded, so the lists may be
     * partly filled and no fragment is placed. The themedTabView argument is only passed through
     * to showFragments.
     */
    private void applySpaceData(JSONObject spaceData, JSONObject serviceData, JSONArray orderData, ThemedTabView themedTabView, boolean saveOffline) {
        // 清空之前的数据
        spaceLabels.clear();
        spaceWeights.clear();
        futureServices.clear();
        nowServices.clear();
        outmodedServices.clear();
        orderRecords.clear();
        try {
            // 保存数据到本地存储
            if (saveOffline) {
                // The raw JSON is cached before parsing, so it is stored even if parsing later
                // fails.
                AppUtils.saveSpaceData(this, spaceData.toString());
                AppUtils.saveServiceData(this, serviceData.toString());
                AppUtils.saveOrderData(this, orderData.toString());
                AppUtils.setSpaceOrderLoaded(this, true);
            }

            // 解析并更新空间数据
            totalSize = spaceData.getLong("totalSize");
            usedSize = spaceData.getLong("usedSize");

            // 更新缓存中的数据
            MyInfoCache.getInstance().setSpeaceTotal(totalSize, false);
            // Both sizes go into the shared MyInfoCache, which is then saved before the rest of
            // the response is parsed.
            MyInfoCache.getInstance().setCurrentUsedC2(usedSize, false);
            MyInfoCache.getInstance().saveMyInfo();

            String[] spaceTitleKeys = getResources().getStringArray(ResourceIds.ArrayRes2.item_space_title_key_array);
            for (String key : spaceTitleKeys) {
                spaceLabels.add(spaceData.getString(key)); // 添加空间标签
                // Divides by the larger of the two sizes. With totalSize 1000, usedSize 400 and a
                // key value of 200, the weight is 0.2; if usedSize were 1200, the divisor becomes
                // 1200 and the weight is about 0.167.
                if (totalSize >= usedSize)
                    spaceWeights.add((float) (spaceData.getDouble(key) / totalSize)); // 计算空间权重
                else
                    spaceWeights.add((float) (spaceData.getDouble(key) / usedSize)); // 计算空间权重
            }
            // The free-space label is the difference, so 1000 minus 400 gives "600"; when usage
            // meets or exceeds the total, the label is "0" and never negative.
            if (totalSize > usedSize) {
                spaceLabels.add("" + (totalSize - usedSize)); // 添加未使用空间
            } else {
                spaceLabels.add("0"); // 添加未使用空间
            }
            // 添加现在服务的数据
            if (!serviceData.isNull("userServeNow")) {
                // userServeNow is a single object, while the future and outmoded entries are
                // arrays; a missing or null value for any of them leaves that list empty.
                ServiceFragment2.addServiceToList(this, serviceData.getJSONObject("userServeNow"), nowServices, false);
            }
            // 添加未来服务的数据
            if (!serviceData.isNull("userServeFuture")) {
                JSONArray futureServicesArray = serviceData.getJSONArray("userServeFuture");
                for (int i = 0; i < futureServicesArray.length(); i++) {
                    ServiceFragment2.addServiceToList(this, futureServicesArray.getJSONObject(i), futureServices, false);
                }
            }

            if (!serviceData.isNull("userServeOutmoded")) {
                JSONArray pastServicesArray = serviceData.getJSONArray("userServeOutmoded");
                for (int i = 0; i < pastServicesArray.length(); i++) {
                    // Only outmoded services are added with the final flag set to true.
                    ServiceFragment2.addServiceToList(this, pastServicesArray.getJSONObject(i), outmodedServices, true);
                }
            }
            // 解析订单数据
            JSONObject orderItem;
            for (int i = 0; i < orderData.length(); i++) {
                orderItem = orderData.getJSONObject(i);
                int buyTypeValue = orderItem.getInt("buyType");
                long placeTime = orderItem.getLong("orderTimeL");
                HashMap<String, String> orderMap = new HashMap<>();
                // Types 1, 2, 5 and 7 are the user's own orders and show the order_myself string,
                // while 3, 4 and 6 take the recipient from toUserName. Any other value leaves both
                // toUserName and buyType out of the map.
                switch (buyTypeValue) {
                    case 1:
                        orderMap.put("toUserName", getString(ResourceIds.StringRes.order_myself));
                        orderMap.put("buyType", getString(ResourceIds.StringRes.buytype_oneself_renew));
                        break;
                    case 2:
                        orderMap.put("toUserName", getString(ResourceIds.StringRes.order_myself));
                        orderMap.put("buyType", getString(ResourceIds.StringRes.buytype_oneself_update));
                        break;
                    case 3:
                        orderMap.put("toUserName", orderItem.getString("toUserName"));
                        orderMap.put("buyType", getString(ResourceIds.StringRes.buytype_another_renew));
                        break;
                    case 4:
                        orderMap.put("toUserName", orderItem.getString("toUserName"));
                        orderMap.put("buyType", getString(ResourceIds.StringRes.buytype_another_update));
                        break;
                    case 5:
                        orderMap.put("toUserName", getString(ResourceIds.StringRes.order_myself));
                        orderMap.put("buyType", getString(ResourceIds.StringRes.buytype_oneself));
                        break;
                    case 6:
                        orderMap.put("toUserName", orderItem.getString("toUserName"));
                        orderMap.put("buyType", getString(ResourceIds.StringRes.buytype_another));
                        break;
                    case 7:
                        orderMap.put("toUserName", getString(ResourceIds.StringRes.order_myself));
                        orderMap.put("buyType", getString(ResourceIds.StringRes.buytype_get));
                        break;
                }
                // The time is formatted with the pkey_date_format preference, falling back to
                // "default" when it is unset; below, pname gets disname and a space in front when
                // disname is present.
                orderMap.put("orderTimeL", AppUtils.formatMessageTime(this, placeTime, CommonUtils.getDefaultSharedPreferences(this).getString("pkey_date_format", "default")));
                // 添加其他订单信息到Map
                if (orderItem.isNull("disname")) {
                    orderMap.put("pname", orderItem.getString("pname"));
                } else {
                    orderMap.put("pname", orderItem.getString("disname") + " " + orderItem.getString("pname"));
                }
                orderMap.put("dname", orderItem.getString("dname"));
                orderMap.put("mname", orderItem.getString("mname"));
                orderMap.put("cname", orderItem.getString("cname"));
                orderMap.put("ptname", orderItem.getString("ptname"));
                orderMap.put("price", orderItem.getString("price"));
                orderMap.put("integrate", orderItem.getString("integrate"));
                orderMap.put("orderNo", orderItem.getString("orderNo"));

                orderRecords.add(orderMap); // 将订单信息添加到列表中
            }
            afterDataLoaded(themedTabView); // 完成数据加载后操作
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 数据加载完成后，显示Fragment
    private void afterDataLoaded(ThemedTabView themedTabView) {
        // The tab to open comes from the starting intent and defaults to 0 when the extra is
        // absent.
        currentTab = getIntent().getIntExtra(TAB_KEY_EXTRA, 0);// 获取当前tab的下标
        showFragments(themedTabView);
        onDataReady();
    }

    /**
     * Fetches the combined space, service and order response off the main thread; onPostExecute
     * then parses it on the main thread.
     */
    private class SpaceDataLoader extends AsyncTask<Void, Void, String> {
        private Long baseValue = 0L;
        private Long derivedValue = baseValue; // 设置 derivedValue 等于 baseValue

        @Override
        protected String doInBackground(Void... args) {
            HashMap<String, String> parameters = new HashMap<>(); // 请求参数
            String result = ResclientBusiness.fetchServeData(SpaceServiceOrderActivity.this);  // 发送请求并获取结果
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // A null result leaves the screen unchanged; a response missing userSpace,
            // userServeList or userOrdersList throws, and the exception is only printed.
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result); // 将返回结果转换为 JSONObject
                    JSONObject userSpace = jobj.getJSONObject("userSpace");
                    JSONObject userServeList = jobj.getJSONObject("userServeList");
                    JSONArray userOrdersList = jobj.getJSONArray("userOrdersList");
                    applySpaceData(userSpace, userServeList, userOrdersList, null, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
            // Clears the reference so that onDestroy does not cancel a task that has already
            // finished.
            loadTask = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    public class SpaceJsonKeys {
        public static final String TAB_INDEX_KEY = "tab_index";
        public static final String TOTAL_SIZE_KEY = "total_size";
        public static final String USED_SIZE_KEY = "used_size";
        public static final String SPACE_ITEMS_KEY = "space_items";
        public static final String SPACE_WEIGHT_KEY = "space_weight";
        public static final String SERVICE_FUTURE_KEY = "service_future";
        public static final String SERVICE_NOW_KEY = "service_now";
        public static final String SERVICE_OLD_KEY = "service_old";
        public static final String ORDER_KEY = "order";
    }

    private class PageIndex {
        public static final int SERVICE_PAGE = 0;
        public static final int ORDER_PAGE = 1;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (loadTask != null) {
            // Cancels with interruption; after cancel, AsyncTask calls onCancelled instead of
            // onPostExecute, so no data is applied to the destroyed activity.
            loadTask.cancel(true); // 取消异步任务
            loadTask = null;
        }
    }

    private void onDataReady() {
    }

    /**
     * Rebuilds both fragments from the current lists and records them in fragments, but only the
     * order fragment is placed into the content container, under the tag preferenceFragment.
     */
    public void showFragments(ThemedTabView themedTabView) {

        String titles[] = new String[2];
        titles[0] = getString(ResourceIds.StringRes.my_service);
        titles[1] = getString(ResourceIds.StringRes.my_service_order);

        ServiceFragment2 serviceFragment = ServiceFragment2.newInstance(1, futureServices, nowServices, outmodedServices);
        OrderFragment orderFragment = OrderFragment.newInstance(3, orderRecords);

        fragments.clear();
        fragments.add(serviceFragment);
        fragments.add(orderFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment preferenceFragments = fragmentManager.findFragmentByTag("preferenceFragment");
        // Any fragment left under that tag from an earlier load is removed at once with
        // commitNowAllowingStateLoss before the replace runs.
        if (preferenceFragments != null) {
            getSupportFragmentManager().beginTransaction().remove(preferenceFragments).commitNowAllowingStateLoss();
        }
        // The state-loss variant lets this commit go through even when data arrives after the
        // activity has saved its state.
        transaction.replace(ResourceIds.IdRes.content, orderFragment, "preferenceFragment").commitAllowingStateLoss();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is forwarded, to both fragments; this relies on
        // showFragments having filled the list first.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                fragments.get(0).onActivityResult(requestCode, resultCode, data);
                fragments.get(1).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
