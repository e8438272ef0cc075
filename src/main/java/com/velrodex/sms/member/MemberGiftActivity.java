/*
 * Lets the user buy a membership product as a gift for the friend passed in by intent. On creation
 * it binds views, builds three lists (a 3-column grid of spaces, a horizontal strip of products
 * and a 5-column grid of fixed feature icons), then asks the billing singleton to load products
 * for the friend's user name. The loaded maps hold space lists under tab ids 2 and 3 and product
 * lists under space ids, and they flow through refreshTabs, then selectTab, then refreshProducts.
 * The buy button starts a gift purchase. A purchase broadcast whose order id starts with "GIFT:"
 * is confirmed, and then the screen opens order history and closes.
 */
package com.velrodex.sms.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.member.service.MemberMode;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.billing.ProductListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberGiftActivity extends SkinActivity implements View.OnClickListener {
    private static final String TAG = "MemberGiftActivity";

    /**
     * Extra key for the friend's UserProfile, used both on the launching intent and in the
     * saved-instance bundle.
     */
    public static final String INTENT_KEY_FRIEND = "INTENT_KEY_FRIEND";

    private ConstraintLayout buyLayout;
    private Button buyButton;
    private TextView silverTabView;
    private TextView goldTabView;
    private TextView productNameView;
    private TextView discountTipView;
    private TextView moreInfoView;
    private ImageView notFoundImage;
    private RecyclerView spaceRecy;
    private RecyclerView productRecy;
    private RecyclerView infoRecy;

    private MemberProductAdapter productAdapter;
    private MemberSpaceAdapter spaceAdapter;
    /**
     * Space lists keyed by tab id; only keys 2 and 3 are ever looked up. It stays null until the
     * billing load succeeds, and every reader checks for that.
     */
    private Map<Integer, List<MemberSpaceItem>> spaceProducts;
    /**
     * Product lists keyed by the value MemberSpaceItem.getSpaceId returns; null until the billing
     * load succeeds.
     */
    private Map<Integer, List<MemberProduct>> productsByGroup;
    private MemberVipInfoAdapter infoAdapter;
    /**
     * Gift recipient; it must be non-null by the time initContent runs, because its user name is
     * read there and again on purchase.
     */
    private UserProfile friend;


    /**
     * Marks the tab for tabId (2 silver, 3 gold, anything else deselects both) and swaps the space
     * grid to that tab's list. It then rebuilds the products for whichever space the adapter
     * reports as selected. A key that is missing from the map hands the adapter a null list.
     */
    private void selectTab(int tabId) {
        if (tabId == 2) {
            silverTabView.setSelected(true);
            goldTabView.setSelected(false);
        } else if (tabId == 3) {
            silverTabView.setSelected(false);
            goldTabView.setSelected(true);
        } else {
            silverTabView.setSelected(false);
            goldTabView.setSelected(false);
        }

        // This check is what lets refreshTabs run from initContent before spaceAdapter exists:
        // nothing is loaded at that point, so the adapter is never touched.
        if (spaceProducts != null) {
            List<MemberSpaceItem> memberSpaces = spaceProducts.get(tabId);
            spaceAdapter.setSpaces(memberSpaces);
            spaceAdapter.notifyDataSetChanged();
        }

        if (productsByGroup != null) {
            refreshProducts();
        }
    }


    private void initContent() {
        updateTitle(getString(ResourceIds.string.buy_service));
        refreshTabs();
        spaceAdapter = new MemberSpaceAdapter(this);
        // Tapping a space only re-reads the adapter's selection through refreshProducts; the
        // long-click handler returns false, so it does not consume the event.
        spaceAdapter.setOnSpaceClickListener(new RecyItemLongClickListener() {
            @Override
            public boolean onRecyItemLongClick(View view) {
                return false;
            }

            @Override
            public void onRecyItemClick(View view) {
                refreshProducts();
            }
        });
        spaceRecy.setAdapter(spaceAdapter);
        productAdapter = new MemberProductAdapter(this);
        // Nothing is done on selection; onClick asks productAdapter.getSelectedProduct at purchase
        // time instead.
        productAdapter.setOnItemSelectListener(new MemberProductAdapter.ProductSelectListener() {
            @Override
            public void onProductSelected(int position, MemberProduct product) {
            }
        });
        productRecy.setAdapter(productAdapter);

        // Fixed feature list for the info grid, one icon per string; the five entries fill exactly
        // one row of the 5-column layout.
        List<MemberVipInfo> vipInfos = new ArrayList<>();
        vipInfos.add(new MemberVipInfo(getString(ResourceIds.string.member_vip_detail_ad), ResourceIds.drawable.member_icon_noad));
        vipInfos.add(new MemberVipInfo(getString(ResourceIds.string.member_vip_detail_backup), ResourceIds.drawable.member_icon_backup));
        vipInfos.add(new MemberVipInfo(getString(ResourceIds.string.member_vip_detail_sms), ResourceIds.drawable.member_icon_smms));
        vipInfos.add(new MemberVipInfo(getString(ResourceIds.string.member_vip_detail_delete), ResourceIds.drawable.member_icon_recycle));
        vipInfos.add(new MemberVipInfo(getString(ResourceIds.string.member_vip_detail_skin), ResourceIds.drawable.member_icon_vip));
        infoAdapter = new MemberVipInfoAdapter(this, vipInfos);
        infoRecy.setAdapter(infoAdapter);
        // The load is asynchronous: everything above renders with no data, and the results arrive
        // later through this listener.
        HcGoogleBillingUtil.getInstance().loadMemberProductsForUser(new ProductListener() {
            @Override
            public void onDataLoaded(Map<Integer, List<MemberSpaceItem>> spaceProduct, Map<Integer, List<MemberProduct>> products) {
                spaceProducts = spaceProduct;
                productsByGroup = products;
                boolean hasData = false;
                // If either map is non-empty the buy area is shown; if both are empty it stays
                // hidden as bindViews left it. The not-found image is hidden in both cases, and
                // only onLoadFailed shows it.
                if (spaceProduct.size() > 0 || products.size() > 0) {
                    hasData = true;
                }
                if (hasData) {
                    buyLayout.setVisibility(View.VISIBLE);
                } else {
                    buyLayout.setVisibility(View.GONE);
                }
                // Re-evaluates the tabs now that spaceProducts is set. This picks the default tab,
                // which in turn fills the space and product lists.
                refreshTabs();
                setNotFoundVisible(false);
            }

            @Override
            public void onLoadFailed() {
                setNotFoundVisible(true);
            }
        }, friend.getUserName());
        // The action must match the one checked in purchaseReceiver; the receiver is unregistered
        // again in onDestroy.
        IntentFilter appFilter = new IntentFilter("action_purchases_updated");
        AppUtils.registerReceiverCompat(this, purchaseReceiver, appFilter);

    }

    /**
     * Shows each tab only when its key exists in spaceProducts. It selects silver first, gold if
     * silver is missing, otherwise -1. Example: a map with only key 3 hides silver, shows gold and
     * selects 3.
     */
    private void refreshTabs() {
        boolean hasSilver = spaceProducts != null && spaceProducts.containsKey(2);
        boolean hasGold = spaceProducts != null && spaceProducts.containsKey(3);
        silverTabView.setVisibility(hasSilver ? View.VISIBLE : View.GONE);
        goldTabView.setVisibility(hasGold ? View.VISIBLE : View.GONE);

        int selected = -1;
        if (hasSilver) {
            selected = 2;
        } else if (hasGold) {
            selected = 3;
        }
        selectTab(selected);
    }

    /**
     * Must run before initContent, which sets adapters on these RecyclerViews and calls methods on
     * the tab views.
     */
    private void bindViews() {
        buyButton = findViewById(ResourceIds.id.member_buy_service_btn);
        silverTabView = findViewById(ResourceIds.id.member_silver_stab_tv);
        goldTabView = findViewById(ResourceIds.id.member_gold_stab_tv);
        productNameView = findViewById(ResourceIds.id.member_product_name_tv);
        discountTipView = findViewById(ResourceIds.id.member_discount_tip_tv);
        moreInfoView = findViewById(ResourceIds.id.member_product_more_info_tv);
        spaceRecy = findViewById(ResourceIds.id.member_space_recy);
        productRecy = findViewById(ResourceIds.id.member_product_recy);
        infoRecy = findViewById(ResourceIds.id.member_info_recy);
        notFoundImage = findViewById(ResourceIds.id.gift_member_not_found_pic);
        buyLayout = findViewById(ResourceIds.id.member_buy_layout);

        GridLayoutManager spaceLayoutManager = new GridLayoutManager(this, 3);
        spaceRecy.setLayoutManager(spaceLayoutManager);
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        productRecy.setLayoutManager(productLayoutManager);
        GridLayoutManager infoLayoutManager = new GridLayoutManager(this, 5);
        infoRecy.setLayoutManager(infoLayoutManager);

        buyButton.setOnClickListener(this);
        silverTabView.setOnClickListener(this);
        goldTabView.setOnClickListener(this);
        moreInfoView.setOnClickListener(this);


        // The buy area stays hidden until onDataLoaded finds data.
        buyLayout.setVisibility(View.GONE);
    }

    private void setNotFoundVisible(boolean show) {
        notFoundImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the product list for the adapter's selected space and shows the name of its first
     * entry as the default. It then hands the whole list, possibly null, to the adapter. When that
     * space has no list the name text is cleared.
     */
    private void refreshProducts() {
        if (productsByGroup == null) {
            return;
        }
        MemberSpaceItem spaceItem = spaceAdapter.getSelectedSpace();
        int spaceId = spaceItem.getSpaceId();
        List<MemberProduct> products = productsByGroup.get(spaceId);
        MemberProduct defaultItem = null;
        if (products != null && products.size() > 0) {
            defaultItem = products.get(0);
        }
        showProductName(defaultItem);
        productAdapter.setProducts(products);
        productAdapter.notifyDataSetChanged();
    }

    private void showProductName(MemberProduct product) {
        if (product != null) {
            productNameView.setText(product.getProductName());
        } else {
            productNameView.setText(null);
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.id.member_buy_service_btn) {
            // Relies on the adapter's own selection; with nothing selected, no purchase starts and
            // the case is only logged.
            MemberProduct product = productAdapter.getSelectedProduct();
            if (product == null) {
                AppLog.logMessage(TAG, "giftFriend Product product null");
                return;
            }
            HcGoogleBillingUtil.getInstance().buyMemberProductForGift(this, product, 11, friend.getUserName());

        } else if (id == ResourceIds.id.member_silver_stab_tv) {
            selectTab(2);

        } else if (id == ResourceIds.id.member_gold_stab_tv) {
            selectTab(3);
        } else if (id == ResourceIds.id.member_product_more_info_tv) {
            startActivity(new Intent(this, VipDetailActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_send_member_center);
        initSuper();

        // A first launch reads the friend from the intent; a recreated activity reads it from the
        // saved bundle under the same key.
        if (savedInstanceState == null) {
            friend = (UserProfile) getIntent().getSerializableExtra(INTENT_KEY_FRIEND);
        } else {
            friend = (UserProfile) savedInstanceState.getSerializable(INTENT_KEY_FRIEND);
        }
        bindViews();
        initContent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initContent.
        unregisterReceiver(purchaseReceiver);
    }

    /**
     * Handles purchase-update broadcasts; only orders tagged as gifts go on to confirmation here,
     * and other orders are only logged.
     */
    private BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("action_purchases_updated")) {
                int status = intent.getIntExtra("key_status", -1);
                String order = intent.getStringExtra("key_order");
                String tocken = intent.getStringExtra("key_tocken");
                String approveCode = intent.getStringExtra("key_hcorder");
                AppLog.logMessage(TAG, "gift Broadcast PURCHASES_UPDATED before hcOrderId: " + approveCode);
                // Gift orders carry a "GIFT:" prefix, and substring(5) removes exactly those five
                // characters. For example, "GIFT:abc" becomes "abc" before it is sent for
                // confirmation.
                if (approveCode.startsWith("GIFT:")) {
                    approveCode = approveCode.substring(5);
                    AppLog.logMessage(TAG, "gift Broadcast PURCHASES_UPDATED before after: " + approveCode);
                    AppLog.logMessage(TAG, "buyProductStatusChange status: " + status + " order: " + order + " tocken: " + tocken + " hcOrderId: " + approveCode);
                    // Once the billing helper reports member info, the history screen opens and
                    // this one finishes, so it does not stay on the back stack.
                    HcGoogleBillingUtil.getInstance().confirmMemberProductForGift(approveCode, order, tocken, status, new HcGoogleBillingUtil.MemberInfoCallback() {
                        @Override
                        public void onMemberInfoReady(MemberMode memberInfo) {
                            Intent historyIntent = new Intent(MemberGiftActivity.this, MemberHistoryActivity.class);
                            startActivity(historyIntent);
                            finish();
                        }
                    });
                } else {
                    AppLog.logMessage(TAG, "gift Broadcast PURCHASES_UPDATED NO gift order");
                }
            }
        }
    };


    @Override
    public boolean onOptionsItemSelected( int featureId) {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

}
