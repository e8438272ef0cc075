/*
 * Shows the signed-in member's subscription details and lets them change renewal and expiry notice
 * settings. onCreate reads a MemberMode from the launching Intent, then runs bindViews, bindData
 * and applyLevelTheme in that order. The last two read both the views found by bindViews and the
 * model read from the Intent. bindViews also wires the two notice switches to HcGoogleBillingUtil
 * setters, the history row to MemberHistoryActivity, and the subscription button to the store's
 * subscriptions page. When no model is passed, the info card and subscription rows are hidden, the
 * theme step does nothing, and the switches still show the stored notice settings.
 */
package com.velrodex.sms.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrodex.member.service.MemberMode;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.SkinDefaultWidget;

public class MemberServiceActivity extends SkinActivity {
    private static final String TAG = "MyMemberServiceActivity";
    /**
     * Intent extra key under which the caller puts a Parcelable MemberMode; if it is absent,
     * memberMode is null and the screen shows no member card.
     */
    public static final String MEMBER_DATA_EXTRA = "KEY_MEMBERDATA";
    private ConstraintLayout infoLayout;
    private TextView memberNameView;
    private TextView productTimeView;
    private TextView spaceView;
    private TextView productNameView;
    private TextView productTypeView;
    private TextView stateView;
    private ConstraintLayout subsStatesLayout;
    private TextView subsStatesView;
    private TextView subsStatesContentView;
    private Button subsStatesButton;
    private ConstraintLayout buyNotifyLayout;
    private SkinDefaultWidget buyNotifySwitch;
    private SkinDefaultWidget expireNotifySwitch;
    private ConstraintLayout historyLayout;
    private MemberMode memberMode;

@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_myservice);
        initSuper();
        // Must be read before bindData and applyLevelTheme, because both branch on whether this is
        // null.
        memberMode = getIntent().getParcelableExtra(MEMBER_DATA_EXTRA);
        // Views must be looked up before the next two calls, which dereference these fields
        // without null checks.
        bindViews();
        bindData();
        applyLevelTheme();
    }

    private void bindViews() {
        infoLayout = findViewById(ResourceIds.IdRes.my_service_info_ly);
        memberNameView = findViewById(ResourceIds.IdRes.my_service_member_name_tv);
        productTimeView = findViewById(ResourceIds.IdRes.my_service_product_time_tv);
        spaceView = findViewById(ResourceIds.IdRes.my_service_space_tv);
        productNameView = findViewById(ResourceIds.IdRes.my_service_product_name_tv);
        productTypeView = findViewById(ResourceIds.IdRes.my_service_product_type_tv);
        stateView = findViewById(ResourceIds.IdRes.my_service_state_tv);
        subsStatesLayout = findViewById(ResourceIds.IdRes.my_service_subs_states_ly);
        buyNotifyLayout = findViewById(ResourceIds.IdRes.my_service_buy_notify_ly);
        subsStatesView = findViewById(ResourceIds.IdRes.my_service_subs_states_tv);
        subsStatesContentView = findViewById(ResourceIds.IdRes.my_service_subs_states_content_tv);
        subsStatesButton = findViewById(ResourceIds.IdRes.my_service_subs_states_btn);
        buyNotifySwitch = findViewById(ResourceIds.IdRes.my_service_buy_notify_switch);
        expireNotifySwitch = findViewById(ResourceIds.IdRes.my_service_expire_notify_switch);
        historyLayout = findViewById(ResourceIds.IdRes.my_service_history_ly);
        // Each toggle writes straight through to the stored setting, with no confirmation step.
        buyNotifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            HcGoogleBillingUtil.setMemberRenewalNoticeEnabled(isChecked);
        });
        expireNotifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            HcGoogleBillingUtil.setMemberExpireNoticeEnabled(isChecked);
        });
        historyLayout.setOnClickListener(v -> {
            Intent intent=new Intent(MemberServiceActivity.this, MemberHistoryActivity.class);
            startActivity(intent);
        });
        // The button opens the store's subscriptions page whatever its label says, whether that
        // label is "restart" or "view".
        subsStatesButton.setOnClickListener((v) -> {
                HcGoogleBillingUtil.openGooglePlaySubscriptions(MemberServiceActivity.this);

        });
    }

    private void bindData() {
        updateTitle(getString(ResourceIds.StringRes.hc_service_list_title));
        // The whole info card is hidden when no model was passed.
        infoLayout.setVisibility(memberMode==null?View.GONE:View.VISIBLE);
        // Stays false unless a model reports a subscription member, so with no model both
        // subscription rows below are hidden.
        boolean isSubsStatesEnable=false;
        if (memberMode != null) {
            String memberName = memberMode.getMemberName();
            String time = HcGoogleBillingUtil.formatDate(memberMode.getExpireTimeL());
            String productType = memberMode.getProductTypeDisplayName();
            String productState = memberMode.getMemberProductStateDisplay();
            String productSpace = memberMode.getProCapSizeName();
            String productName = memberMode.getProName();
            isSubsStatesEnable=memberMode.isSubsMember();
            int level = memberMode.getProLevel();
            // The expire_on text is expected to hold a literal %s, which replace swaps for the
            // formatted date; for example "Expires %s" with date text D gives "Expires D". Any
            // other format tokens are left as they are.
            time=getString(ResourceIds.StringRes.expire_on).replace("%s",time);
            memberNameView.setText(memberName);
            productTimeView.setText(time);
            spaceView.setText(productSpace);
            productNameView.setText(productName);
            productTypeView.setText(productType);
            stateView.setText(productState);
            // The same state text is shown both on the card and in the subscription row.
            subsStatesContentView.setText(productState);
            String subsStatesButtonText="";
            // A paused or cancelled product gets the restart label, and every other state gets the
            // plain view label.
            if (memberMode.isMemberProductPause()||memberMode.isMemberProductCancel()){
                subsStatesButtonText=getString(ResourceIds.StringRes.str_order_buy_subs_restart);
            }else {
                subsStatesButtonText=getString(ResourceIds.StringRes.button_view);
            }
            subsStatesButton.setText(subsStatesButtonText);
        }
        // Both the subscription row and the renewal-notice row follow isSubsMember, so
        // non-subscribers see neither.
        subsStatesLayout.setVisibility(isSubsStatesEnable?View.VISIBLE:View.GONE);
        buyNotifyLayout.setVisibility(isSubsStatesEnable?View.VISIBLE:View.GONE);
        // The switches reflect the stored settings even when memberMode is null.
        buyNotifySwitch.setChecked(HcGoogleBillingUtil.isMemberRenewalNoticeEnabled());
        expireNotifySwitch.setChecked(HcGoogleBillingUtil.isMemberExpireNoticeEnabled());
    }

    /**
     * Picks a card background and three text colours from the product level: level 3 uses the gold
     * card, level 2 uses the silver card with c5 for every text, and any other value (for example
     * 1, 0 or negative) uses the ordinary card with the same colours as level 3.
     */
    private void applyLevelTheme() {
        if(memberMode!=null){
            int bg,colorName,colorType,colorContent;
            int proLevel = memberMode.getProLevel();
            if(proLevel==3){
                bg=com.velrodex.sms.res.ResourceIds.DrawableRes2.member_bj_gold_big;
                colorName=com.velrodex.sms.res.ResourceIds.ColorRes.col_342306;
                colorType=com.velrodex.sms.res.ResourceIds.ColorRes.col_675435;
                colorContent=com.velrodex.sms.res.ResourceIds.ColorRes.col_3a290c;
            }else if(proLevel==2){
                bg=com.velrodex.sms.res.ResourceIds.DrawableRes2.member_bj_silver_big;
                // Chained assignment, so the name, type and content colours all get c5.
                colorContent=colorType=colorName=com.velrodex.sms.res.ResourceIds.ColorRes.c5;
            }else {
                bg=com.velrodex.sms.res.ResourceIds.DrawableRes2.member_bj_ordinary_big;
                colorName=com.velrodex.sms.res.ResourceIds.ColorRes.col_342306;
                colorType=com.velrodex.sms.res.ResourceIds.ColorRes.col_675435;
                colorContent=com.velrodex.sms.res.ResourceIds.ColorRes.col_3a290c;
            }
            // Only these six views are recoloured; stateView and the subscription content text
            // keep the colours from the layout.
            memberNameView.setTextColor(getResources().getColor(colorName));
            productTypeView.setTextColor(getResources().getColor(colorType));
            spaceView.setTextColor(getResources().getColor(colorContent));
            productTimeView.setTextColor(getResources().getColor(colorContent));
            productNameView.setTextColor(getResources().getColor(colorContent));
            subsStatesView.setTextColor(getResources().getColor(colorContent));
            infoLayout.setBackgroundResource(bg);
        }
    }

    /**
     * SkinActivity hook, left empty here, so a mode change does not rebind this screen.
     */
    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }
}
