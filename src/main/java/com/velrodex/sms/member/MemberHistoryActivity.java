/*
 * Shows the user's membership order history. onCreate first gives the RecyclerView a vertical
 * LinearLayoutManager, then asks the billing singleton for past orders. The callback creates an
 * expandable adapter only when at least one order arrives, so a null or empty result leaves the
 * list with no adapter. Expand and collapse events are written back into the adapter for the
 * position each event reports.
 */
package com.velrodex.sms.member;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.member.service.HcMemberOrderMode;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.expandable.BaseExpandableAdapter;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds;

import java.util.List;

public class MemberHistoryActivity extends SkinActivity {
    private static final String TAG = "MemberHistoryListActivity";

    private RecyclerView orderRecy;
    private MemberOrderAdapter orderAdapter;

    private void loadOrders() {
        // The title is set before the asynchronous load starts, so it shows even while no orders
        // are listed.
        updateTitle(getResources().getString(ResourceIds.string.hc_orders_list_title));
        HcGoogleBillingUtil.getInstance().loadHistoryOrders(new HcGoogleBillingUtil.HistoryOrdersCallback() {
            @Override
            public void onHistoryOrdersReady(List<HcMemberOrderMode> orders, boolean showMenu) {
                if (orders != null && orders.size() > 0) {
                    orderAdapter = new MemberOrderAdapter(MemberHistoryActivity.this, orders);
                    orderRecy.setAdapter(orderAdapter);
                    // Attached after setAdapter. Each event records the expanded state for its
                    // position in the adapter, so that state is kept per row.
                    orderAdapter.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
                        @Override
                        public void onListItemCollapsed(int postion) {
                            AppLog.logMessage(TAG, "onListItemCollapsed : " + postion);
                            orderAdapter.setItemExpanded(postion, false);
                        }

                        @Override
                        public void onListItemExpanded(int postion) {
                            AppLog.logMessage(TAG, "onListItemExpanded : " + postion);
                            orderAdapter.setItemExpanded(postion, true);
                        }
                    });
                }
            }
        });
    }

    private void setupRecycler() {
        orderRecy = findViewById(ResourceIds.id.member_order_recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        orderRecy.setLayoutManager(layoutManager);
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_member_order_list);
        initSuper();
        // Must come before loadOrders, because the orders callback sets its adapter on orderRecy.
        setupRecycler();
        loadOrders();
    }


    @Override
    public boolean onOptionsItemSelected( int featureId) {
        return false;
    }
}
