/*
 * Runs a membership center screen with a user card themed by member level, silver and gold tabs, a
 * grid of storage spaces, a horizontal product list and a buy button. onCreate binds views and
 * then calls initViews, which starts two loads: member info, which fills memberMode and the user
 * card, and the product maps, which decide which tabs show and then pick a default tab. Picking a
 * tab fills the space grid, and the selected space decides the product list. Purchase results come
 * back as broadcasts to a receiver that is registered in initViews and unregistered in onDestroy.
 */
package com.velrodex.sms.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.member.service.MemberMode;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.billing.ProductListener;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget4.SexImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberCenterActivity extends SkinActivity implements View.OnClickListener {
    private static final String TAG="MemberCenterActivity";
    private ConstraintLayout myInfoLayout;
    private SexImageView headImageView;
    private TextView usernameTv;
    private TextView levelTv;
    private TextView timeTv;
    private Button serviceInfoBtn;
    private TextView silverTab;
    private TextView goldTab;
    private TextView productNameTv;
    private TextView discountTipTv;
    private TextView productMoreInfoTv;
    private ConstraintLayout buyLayout;
    private RecyclerView spaceRecycler;
    private MemberSpaceAdapter spaceAdapter;
    private RecyclerView productRecycler;
    private MemberProductAdapter productAdapter;
    private RecyclerView infoRecycler;
    private MemberVipInfoAdapter infoAdapter;
    private Button buyServiceBtn;
    private ImageView notFoundPic;
    /**
     * Space items keyed by level: 2 for the silver tab and 3 for the gold tab. It stays null until
     * onDataLoaded runs, and every reader checks for null first.
     */
    private Map<Integer, List<MemberSpaceItem>> productsByLevel;
    /**
     * Products keyed by the id of the selected space, not by tab level, because
     * refreshProductDetail looks them up with getSpaceId(). It stays null until the product load
     * succeeds.
     */
    private Map<Integer, List<MemberProduct>> productInfosByLevel;
    /**
     * Null until memberModeCallback delivers it. buyProduct, applyLevelTheme and updateUserInfo
     * all check for null before using it.
     */
    private MemberMode memberMode;
    /**
     * Handles two actions: a billing result that needs server confirmation, and a trial result
     * that only carries a status code.
     */
    private BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "key_hcorder" extra tells orders started here apart from other purchases, such
            // as gifts, that send the same action.
            if (intent.getAction().equals("action_purchases_updated")) {
                int status = intent.getIntExtra("key_status", -1);
                String orderId = intent.getStringExtra("key_order");
                String tocken = intent.getStringExtra("key_tocken");
                String orderId1 = intent.getStringExtra("key_hcorder");
                AppLog.log(TAG,"center Broadcast PURCHASES_UPDATED before hcOrderId: "+orderId1);
                // orders started from the member center carry an "HC:" prefix
                if(!orderId1.startsWith("HC:")){
                    AppLog.log(TAG,"gift Broadcast PURCHASES_UPDATED NO center order");
                    return;
                }
                // Drops the three-character "HC:" prefix, so "HC:123" becomes "123" before it is
                // sent for confirmation.
                String hcOrderId=orderId1.substring(3);
                AppLog.log(TAG,"center Broadcast PURCHASES_UPDATED before after: "+hcOrderId);
                AppLog.log(TAG,"buyProductStatusChange"+" status: " + status + " order: " + orderId + " tocken: " +
                                tocken+ " hcOrderId: " + hcOrderId);
                // Once the purchase is confirmed and fresh member info is ready, the screen
                // switches to the history activity and closes itself.
                HcGoogleBillingUtil.getInstance().confirmMemberProduct(MemberCenterActivity.this,
                        hcOrderId, orderId, tocken, status, new HcGoogleBillingUtil.MemberInfoCallback() {
                            @Override
                            public void onMemberInfoReady(MemberMode memberMode) {
                                startActivity(new Intent(MemberCenterActivity.this, MemberHistoryActivity.class));
                                finish();
                            }
                        });
            } else if (intent.getAction().equals("action_try_purchases_updated")) {
                // A missing status extra defaults to -1, which falls through to the failure toast.
                // 200 opens the history screen, 511 and 512 show billing dialogs, and 513 is only
                // logged.
                int status = intent.getIntExtra("key_try_status", -1);
                AppLog.log(TAG,"buyProductStatusChange TRY" + " status: " + status );
                if (status == 200) {
                    startActivity(new Intent(MemberCenterActivity.this, MemberHistoryActivity.class));
                    finish();
                } else if (status == 511){
                    HcGoogleBillingUtil.showUnbindPhoneDialog(MemberCenterActivity.this);
                } else if (status == 512){
                    HcGoogleBillingUtil.showNotEnoughIntegrateDialog(MemberCenterActivity.this);
                } else if (status == 513){
                    AppLog.log(TAG,"buyProductStatusChange TRY" + " STATUS_TRY_HAVE_SERVICE");
                } else {
                    Toast.makeText(MemberCenterActivity.this, ResourceIds.StringRes.toast_request_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews has to run before initViews, because initViews sets adapters on the recyclers
        // it finds and its load callbacks change the layouts it binds.
        setContentView(ResourceIds.LayoutRes2.activity_member_center);
        initSuper();
        bindViews();
        initViews();
    }
    /**
     * Does nothing when no product is selected. Free products open the integrate dialog. A paid
     * product goes through upDownMemberProduct with the stored Google token only when the user is
     * a subscribed member, the product is a trial and the sub status is not 3. Every other case
     * starts a normal purchase. Both paid paths pass the same value, 11.
     */
    private void buyProduct(){
        MemberProduct product= productAdapter.getSelectedProduct();
        if(product==null) {
            AppLog.log(TAG, "buyProduct product null");
            return;
        }
        if(product.isFree()){
            HcGoogleBillingUtil.getInstance().showIntegrateDialog(MemberCenterActivity.this,product);
        }else{
            if(memberMode!=null&&memberMode.isSubsMember()&&product.isTrial()&&memberMode.getSubStatus()!=3)
                HcGoogleBillingUtil.getInstance().upDownMemberProduct(MemberCenterActivity.this,product, 11, memberMode.getGoogleToken());
            else
                HcGoogleBillingUtil.getInstance().buyMemberProduct(MemberCenterActivity.this,product,11);
        }
    }

    /**
     * Any level other than 2 or 3 clears both tabs. For example, the -1 from refreshTabVisibility
     * selects neither tab, and productsByLevel.get(-1) hands the space adapter null.
     */
    private void selectLevelTab(int level){
        if(level== 2){
            silverTab.setSelected(true);
            goldTab.setSelected(false);
        }else if(level== 3){
            silverTab.setSelected(false);
            goldTab.setSelected(true);
        }else{
            silverTab.setSelected(false);
            goldTab.setSelected(false);
        }
        if(productsByLevel!=null){
            spaceAdapter.setSpaces(productsByLevel.get(level));
            spaceAdapter.notifyDataSetChanged();
        }
        // Refreshes the product list after the space grid changes, so the list matches whatever
        // space the adapter now reports as selected.
        if(productInfosByLevel!=null)
            refreshProductDetail();
    }

    private void initViews() {
        updateTitle(getString(ResourceIds.StringRes.member_center));
        spaceAdapter = new MemberSpaceAdapter(this);
        // A space click only reloads the product list. Long clicks return false and are not
        // consumed.
        spaceAdapter.setOnSpaceClickListener(new RecyItemLongClickListener() {
            @Override
            public boolean onRecyItemLongClick(View v) {
                return false;
            }

            @Override
            public void onRecyItemClick(View v) {
                refreshProductDetail();
            }
        });
        spaceRecycler.setAdapter(spaceAdapter);
        productAdapter = new MemberProductAdapter(this);
        // Selecting a product updates the discount tip below the list.
        productAdapter.setOnItemSelectListener(new MemberProductAdapter.ProductSelectListener() {
            @Override
            public void onProductSelected(int position, MemberProduct product) {
                showDiscountTip(product);
            }
        });
        productRecycler.setAdapter(productAdapter);
        // The six perk entries are fixed strings and icons, so they do not depend on member info
        // or the product load.
        List<MemberVipInfo> infoList = new ArrayList<>();
        infoList.add(new MemberVipInfo(getString(ResourceIds.StringRes.member_vip_detail_ad), ResourceIds.DrawableRes2.member_icon_noad));
        infoList.add(new MemberVipInfo(getString(ResourceIds.StringRes.member_vip_detail_backup), ResourceIds.DrawableRes2.member_icon_backup));
        infoList.add(new MemberVipInfo(getString(ResourceIds.StringRes.member_vip_detail_sms), ResourceIds.DrawableRes2.member_icon_smms));
        infoList.add(new MemberVipInfo(getString(ResourceIds.StringRes.member_vip_detail_delete), ResourceIds.DrawableRes2.member_icon_recycle));
        infoList.add(new MemberVipInfo(getString(ResourceIds.StringRes.member_vip_detail_skin), ResourceIds.DrawableRes2.member_icon_vip));
        infoList.add(new MemberVipInfo(getString(ResourceIds.StringRes.member_vip_detail_ai), ResourceIds.DrawableRes2.member_icon_ai));
        infoAdapter = new MemberVipInfoAdapter(this, infoList);
        infoRecycler.setAdapter(infoAdapter);
        // Member info and products load independently, each through its own callback. The screen
        // is built so that either one can finish first.
        HcGoogleBillingUtil.loadMemberInfo(memberModeCallback);
        HcGoogleBillingUtil.getInstance().loadMemberProducts(new ProductListener() {
            @Override
            public void onDataLoaded(Map<Integer, List<MemberSpaceItem>> spaces, Map<Integer, List<MemberProduct>> productInfos) {
                productsByLevel = spaces;
                productInfosByLevel = productInfos;
                // The buy area shows if either map has any entry. It starts hidden in bindViews.
                boolean showBuyLay = spaces.size() > 0 || productInfos.size() > 0;
                AppLog.log(TAG,"onProductLoadCallback"+" showBuyLay: "+ showBuyLay);
                buyLayout.setVisibility(showBuyLay ? View.VISIBLE : View.GONE);
                // A later successful load hides the not-found picture that an earlier failure may
                // have shown.
                showNotFoundPic(false);
                // Tab visibility and the default tab depend on which level keys arrived, so this
                // runs only after both maps are stored.
                refreshTabVisibility();
            }

            @Override
            public void onLoadFailed() {
                showNotFoundPic(true);
            }
        });
        // Both actions go through one filter and one receiver. onDestroy unregisters the receiver,
        // so each registration here has a matching cleanup.
        IntentFilter filter = new IntentFilter("action_purchases_updated");
        filter.addAction("action_try_purchases_updated");
        AppUtils.registerReceiverCompat(this, purchaseReceiver, filter);
    }

    /**
     * Level defaults to 1 when member info has not arrived. Any level other than 2 or 3 gets the
     * ordinary background and colors.
     */
    private void applyLevelTheme(){
        int level=1;
        if(memberMode!=null)
            level=memberMode.getProLevel();

        int bgRes=0;
        int textColorRes=0;
        int serviceTextColorRes=0;
        int serviceBtnShapeRes=0;
        if(level== 3){
            bgRes= ResourceIds.DrawableRes2.member_bj_gold;
            textColorRes=ResourceIds.ColorRes.col_342306;
            serviceTextColorRes=ResourceIds.ColorRes.col_1c0802;
            serviceBtnShapeRes=ResourceIds.DrawableRes2.member_gold_service_btn_shape;
        }else if(level==2){
            bgRes=ResourceIds.DrawableRes2.member_bj_silver;
            textColorRes=ResourceIds.ColorRes.c5;
            serviceTextColorRes=ResourceIds.ColorRes.col_0b4f57;
            serviceBtnShapeRes=ResourceIds.DrawableRes2.member_sliver_service_btn_shape;
        }else{
            textColorRes=ResourceIds.ColorRes.c5;
            serviceTextColorRes=ResourceIds.ColorRes.c5;
            serviceBtnShapeRes=ResourceIds.DrawableRes2.member_normal_service_btn_shape;
            bgRes=ResourceIds.DrawableRes2.member_bj_ordinary;
        }
        myInfoLayout.setBackgroundResource(bgRes);
        usernameTv.setTextColor(getResources().getColor(textColorRes));
        levelTv.setTextColor(getResources().getColor(textColorRes));
        timeTv.setTextColor(getResources().getColor(textColorRes));
        serviceInfoBtn.setTextColor(getResources().getColor(serviceTextColorRes));
        Drawable d=getResources().getDrawable(serviceBtnShapeRes);
        // Wraps the level-specific button shape in a ripple, so touch feedback keeps the themed
        // shape.
        Drawable ripple=ColorStyles.createRipple(d, getResources().getColor(ResourceIds.ColorRes.col_c1e7ff));
        serviceInfoBtn.setBackground(ripple);
    }

    private void refreshTabVisibility(){
        // Tabs are shown from the keys of the space map alone. A level that has products but no
        // spaces gets no tab.
        boolean hasSilver = productsByLevel != null && productsByLevel.containsKey(2);
        boolean hasGold = productsByLevel != null && productsByLevel.containsKey(3);
        silverTab.setVisibility(hasSilver ? View.VISIBLE : View.GONE);
        goldTab.setVisibility(hasGold ? View.VISIBLE : View.GONE);
        // Silver is preferred. Keys {2, 3} pick 2, keys {3} pick 3, and no keys give -1, which
        // selects no tab.
        int defaultLevel=hasSilver?2:hasGold?3:-1;
        selectLevelTab(defaultLevel);
    }

    private void bindViews(){
        myInfoLayout=findViewById(ResourceIds.IdRes.member_myinfo_ly);
        buyLayout=findViewById(ResourceIds.IdRes.member_buy_layout);
        headImageView=findViewById(ResourceIds.IdRes.member_head_iv);
        usernameTv=findViewById(ResourceIds.IdRes.member_username_tv);
        timeTv=findViewById(ResourceIds.IdRes.member_time_tv);
        buyServiceBtn=findViewById(ResourceIds.IdRes.member_buy_service_btn);
        levelTv=findViewById(ResourceIds.IdRes.member_level_tv);
        serviceInfoBtn=findViewById(ResourceIds.IdRes.member_service_info_btn);
        silverTab=findViewById(ResourceIds.IdRes.member_silver_stab_tv);
        goldTab=findViewById(ResourceIds.IdRes.member_gold_stab_tv);
        productNameTv=findViewById(ResourceIds.IdRes.member_product_name_tv);
        discountTipTv=findViewById(ResourceIds.IdRes.member_discount_tip_tv);
        productMoreInfoTv=findViewById(ResourceIds.IdRes.member_product_more_info_tv);
        spaceRecycler=findViewById(ResourceIds.IdRes.member_space_recy);
        productRecycler=findViewById(ResourceIds.IdRes.member_product_recy);
        infoRecycler=findViewById(ResourceIds.IdRes.member_info_recy);
        notFoundPic= findViewById(ResourceIds.IdRes.member_not_found_pic);
        // The spaces use three columns and the perk list uses five. Products scroll in a single
        // horizontal row.
        spaceRecycler.setLayoutManager(new GridLayoutManager(this,3));
        productRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        infoRecycler.setLayoutManager(new GridLayoutManager(this,5));
        buyServiceBtn.setOnClickListener(this);
        serviceInfoBtn.setOnClickListener(this);
        silverTab.setOnClickListener(this);
        goldTab.setOnClickListener(this);
        productMoreInfoTv.setOnClickListener(this);

        // Both sections stay hidden until data arrives. onDataLoaded shows the buy area, and
        // updateUserInfo shows the user card.
        buyLayout.setVisibility(View.GONE);
        myInfoLayout.setVisibility(View.GONE);
    }


    private void showNotFoundPic(boolean notFound){
        notFoundPic.setVisibility(notFound?View.VISIBLE:View.GONE);
    }

    /**
     * Uses the selected space's id as the key. The first product's name becomes the heading. When
     * there is no list or it is empty, the heading is cleared and the adapter gets that null or
     * empty list.
     */
    private void refreshProductDetail(){
        if(productInfosByLevel==null)
            return;
        int levelId=spaceAdapter.getSelectedSpace().getSpaceId();
        List<MemberProduct> products = productInfosByLevel.get(levelId);
        MemberProduct infoItem=products!=null&&products.size()>0?products.get(0):null;
        showProductName(infoItem);
        productAdapter.setProducts(products);
        productAdapter.notifyDataSetChanged();
    }
    private void showProductName(MemberProduct product){
        if(product!=null)
            productNameTv.setText(product.getProductName());
        else
            productNameTv.setText(null);
    }

    /**
     * Visibility follows the product passed in, but the text is read from the adapter's current
     * selection.
     */
    private void showDiscountTip(MemberProduct infoItem){
        discountTipTv.setVisibility(infoItem!=null?View.VISIBLE:View.GONE);
        discountTipTv.setText(productAdapter.getSelectedProduct().getOrderNo());
    }

    /**
     * The nickname, avatar and default level text show even without member info. The level name
     * and expiry are filled in only once memberMode is set.
     */
    private void updateUserInfo(){
        AppLog.log(TAG,"updateUserInfo");
        MyInfoCache info=MyInfoCache.getInstance();
        usernameTv.setText(info.getNickname2());
        headImageView.setHeaderImage(info.getAvatarBitmap());
        levelTv.setText(ResourceIds.StringRes.normal_vip_level);
        myInfoLayout.setVisibility(View.VISIBLE);
        applyLevelTheme();

        if(memberMode==null)
            return;
        int level = memberMode.getProLevel();
        String expireDate=HcGoogleBillingUtil.formatDate(memberMode.getExpireTimeL());
        // The "%s" in the gold or silver template is replaced with the capacity name. Any other
        // level shows the plain default level text.
        String levelName=level==3?
                getString(ResourceIds.StringRes.str_gold_vip_product).replace("%s",memberMode.getProCapSizeName()):
                (level==2?getString(ResourceIds.StringRes.str_silver_vip_product).replace("%s",memberMode.getProCapSizeName()):
                        getString(ResourceIds.StringRes.normal_vip_level));
        // Level 1 has no expiry, so the time view is set to null, which clears it.
        String expireDateStr = level==1?null: getString(ResourceIds.StringRes.expire_on).replace("%s",expireDate);
        timeTv.setText(expireDateStr);
        levelTv.setText(levelName);
    }

    /**
     * Kept in a field so the same callback instance is used by the load started in initViews.
     */
    private final HcGoogleBillingUtil.MemberInfoCallback memberModeCallback=new HcGoogleBillingUtil.MemberInfoCallback() {
        @Override
        public void onMemberInfoReady(MemberMode memberMode) {
            // Stores the result before updateUserInfo runs, because that method and
            // applyLevelTheme read the field.
            MemberCenterActivity.this.memberMode =memberMode;
            updateUserInfo();
        }
    };

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==ResourceIds.IdRes.member_buy_service_btn){
            buyProduct();
        }else if(id==ResourceIds.IdRes.member_service_info_btn){
            Intent intent=new Intent(this,MemberServiceActivity.class);
            // memberMode may still be null here if member info has not loaded yet.
            intent.putExtra("KEY_MEMBERDATA",memberMode);
            startActivity(intent);
        }else if(id==ResourceIds.IdRes.member_silver_stab_tv){
            selectLevelTab(2);
        }else if(id==ResourceIds.IdRes.member_gold_stab_tv){
            selectLevelTab(3);
        }else if(id==ResourceIds.IdRes.member_product_more_info_tv){
            startActivity(new Intent(this,VipDetailActivity.class));
        }
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        // Adds a "give to friend" text item as menu1 and hides menu2 from the shared menu.
        addCustomTxtMenu(menu, ResourceIds.IdRes.menu1, getString(ResourceIds.StringRes.give_friend));
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        if (id == ResourceIds.IdRes.menu1) {
            AppLog.log(TAG,"赠送服务");
            startActivity(new Intent(MemberCenterActivity.this,GiveFriendActivity.class));
        }
        // Returns false even after handling menu1.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper's resources together with the purchase receiver when the
        // screen is destroyed.
        HcGoogleBillingUtil.getInstance().release();
        unregisterReceiver(purchaseReceiver);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // This screen adds no edit-mode bar items.
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }
}
