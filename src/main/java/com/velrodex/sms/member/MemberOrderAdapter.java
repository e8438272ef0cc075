/*
 * Shows a member's order history as an expandable list. Each order is bound once as a parent row
 * with an icon, headline, date and product summary, and once as a child row with its name, price,
 * buy type and order numbers. Both bind methods cast the node they receive to HcMemberOrderMode,
 * so every parent and child in the list given to the constructor must be of that type. Two private
 * lookups turn the buy-type code into display text: one for the child detail line and one for the
 * parent headline. setItemExpanded writes the expand flag on an order and then refreshes that
 * parent row.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrodex.member.service.HcMemberOrderMode;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.expandable.BaseExpandableAdapter;
import com.velrodex.sms.expandable.ExpandableChildHolder;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.expandable.ExpandableNode;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.holders.ExpandableHeaderHolder;

import java.util.List;

public class MemberOrderAdapter extends BaseExpandableAdapter<MemberOrderAdapter.OrderParentViewHolder, MemberOrderAdapter.OrderChildViewHolder> {

    private static final String TAG = "MemberOrderListAdapter";

    /**
     * Supplies every string used while binding; the inflater below is created from it.
     */
    private Context context;
    private LayoutInflater inflater;

    public MemberOrderAdapter(@NonNull Context context, List<? extends ExpandableNode> parentNodeList) {
        super(parentNodeList);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getChildViewType(int groupPosition) {
        // Every child row uses one view type, so onCreateChildViewHolder ignores the type it
        // receives and always inflates the single child layout.
        return 1;
    }

    @Override
    public void onBindChildViewHolder(OrderChildViewHolder viewHolder, int flatPos, Object childNode) {
        AppLog.logMessage(TAG, "onBindChildViewHolder CHILD: " + flatPos);
        // The cast throws ClassCastException if a child node is not an HcMemberOrderMode.
        HcMemberOrderMode order = (HcMemberOrderMode) childNode;
        String proName = order.getProName();
        double price = order.getPrice();
        int orderType = order.getBuyType();
        String orderId1 = order.getGoogleOrderId();
        String orderId2 = order.getOrderNo();
        String buyType = getOrderBuyTypeText(orderType);
        String tempStr1 = context.getResources().getString(R.string.str_order_product_name);
        String tempStr2 = context.getResources().getString(R.string.str_order_product_price);
        String tempStr3 = context.getResources().getString(R.string.str_order_product_type);
        String tempStr4 = context.getResources().getString(R.string.str_order_id_google);
        String tempStr5 = context.getResources().getString(R.string.str_order_id_hc);
        // String.replace swaps every literal %s for the value and throws NullPointerException if
        // that value is null, so a missing product name or order number makes the bind fail; no
        // other format specifiers are processed.
        tempStr1 = tempStr1.replace("%s", proName);
        // A double prints in Java's default form, so 4.99 shows as 4.99 and a whole price of 5
        // shows as 5.0.
        tempStr2 = tempStr2.replace("%s", String.valueOf(price));
        tempStr3 = tempStr3.replace("%s", buyType);
        tempStr4 = tempStr4.replace("%s", orderId1);
        tempStr5 = tempStr5.replace("%s", orderId2);
        viewHolder.nameText.setText(tempStr1);
        viewHolder.priceText.setText(tempStr2);
        viewHolder.typeText.setText(tempStr3);
        viewHolder.googleOrderIdText.setText(tempStr4);
        viewHolder.hcOrderIdText.setText(tempStr5);
        // Buy types 2, 3 and 5, which getOrderBuyTypeText maps to its integral, activity and gift
        // texts, hide the Google order line and free its space. All other types set it VISIBLE
        // again, which is needed because recycled holders keep their last state.
        boolean isVipOrIntegral = orderType == 5 || orderType == 2 || orderType == 3;
        viewHolder.googleOrderIdText.setVisibility(isVipOrIntegral ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindParentViewHolder(OrderParentViewHolder viewHolder, int flatPos, ExpandableNode pinnedParent) {
        AppLog.logMessage(TAG, "onBindParentViewHolder PARENT : " + flatPos);
        HcMemberOrderMode order = (HcMemberOrderMode) pinnedParent;
        int type = order.getBuyType();
        int orderType = order.getProType();
        int days = order.getDuration();
        int level = order.getProLevel();
        int proOpType = order.getBusinessType();
        int status = order.getStatus();
        String capSize = order.getProCapSizeName();
        String fromName = order.getFromUserName();
        String toName = order.getToUserName();
        String name = getMemberBuyTypeText(type, toName, fromName);
        // Buy type 3 is passed as a flag to the order-type name lookup, together with the
        // duration.
        String orderTypeName = HcGoogleBillingUtil.getOrderTypeName(orderType, type == 3, days);
        String levelName = HcGoogleBillingUtil.getVipLevelName(level);
        // For example, an order-type name A, level name B and capacity name C give the subtitle "A
        // · B C".
        String sub = orderTypeName + " · " + levelName + " " + capSize;
        String date = AppUtils.formatDateTime(order.getOrderTimeL());
        // The icon starts as the orders image and is replaced only for business types 2, 3 and 4;
        // type 1 and any other value keep it.
        int iconRid = R.drawable.member_ic_orders;
        if (proOpType != 1) {
            if (proOpType == 2) {
                iconRid = R.drawable.member_ic_integral;
            } else if (proOpType == 3) {
                iconRid = R.drawable.member_ic_activity;
            } else if (proOpType == 4) {
                iconRid = R.drawable.member_ic_gift;
            }
        }
        // Status 1 overrides the choices above, replacing both icon and headline. An order of
        // business type 4 with status 1 shows the backlog icon and the paying text, not the gift
        // icon.
        if (status == 1) {
            iconRid = R.drawable.member_ic_backlog;
            name = context.getString(R.string.str_member_paying);
        }

        viewHolder.headIcon.setImageResource(iconRid);
        viewHolder.recipeText.setText(name);
        viewHolder.dateText.setText(date);
        viewHolder.subtitleText.setText(sub);
        viewHolder.divider.setVisibility(pinnedParent.isInitiallyExpanded() ? View.GONE : View.VISIBLE);
    }

    @Override
    public OrderChildViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        View view = inflater.inflate(R.layout.member_oerder_child_item, parent, false);
        return new OrderChildViewHolder(view);
    }

    @Override
    public OrderParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.member_order_parent_item, parent, false);
        return new OrderParentViewHolder(view);
    }

    /**
     * Maps a buy-type code to the child row's type text. Codes 4 and 5 share the gift text, and
     * codes outside 1–5 and 11–16 fall through to the literal "unknown".
     */
    private String getOrderBuyTypeText(int type) {
        if (type == 1) {
            return context.getString(R.string.str_order_buy_one_time);
        } else if (type == 2) {
            return context.getString(R.string.str_order_buy_integral);
        } else if (type == 3) {
            return context.getString(R.string.str_order_buy_activity);
        } else if (type == 4 || type == 5) {
            return context.getString(R.string.str_order_buy_gift);
        } else if (type == 11) {
            return context.getString(R.string.str_order_buy_subs);
        } else if (type == 12) {
            return context.getString(R.string.str_order_buy_subs_rnew);
        } else if (type == 13) {
            return context.getString(R.string.str_order_buy_subs_upgrade);
        } else if (type == 14) {
            return context.getString(R.string.str_order_buy_subs_pasue);
        } else if (type == 15) {
            return context.getString(R.string.str_order_buy_subs_restart);
        } else if (type == 16) {
            return context.getString(R.string.str_order_buy_subs_cancel);
        }

        return "unknown";
    }

    /**
     * Builds the parent headline from the same codes. Only 4 and 5 fill %s: 4 with the recipient
     * name and 5 with the giver name. A null name there throws from replace.
     */
    private String getMemberBuyTypeText(int type, String to, String from) {
        if (type == 1) {
            return context.getString(R.string.str_member_buy_one_time);
        } else if (type == 2) {
            return context.getString(R.string.str_member_buy_integral);
        } else if (type == 3) {
            return context.getString(R.string.str_member_buy_activity);
        } else if (type == 4) {
            return context.getString(R.string.str_member_buy_gift).replace("%s", to);
        } else if (type == 5) {
            return context.getString(R.string.str_member_buy_has_gifted).replace("%s", from);
        } else if (type == 11) {
            return context.getString(R.string.str_member_buy_subs);
        } else if (type == 12) {
            return context.getString(R.string.str_member_buy_subs_rnew);
        } else if (type == 13) {
            return context.getString(R.string.str_member_buy_subs_upgrade);
        } else if (type == 14) {
            return context.getString(R.string.str_member_buy_subs_pasue);
        } else if (type == 15) {
            return context.getString(R.string.str_member_buy_subs_restart);
        } else if (type == 16) {
            return context.getString(R.string.str_member_buy_subs_cancel);
        }

        return "unknown";
    }

    /**
     * The index points into the parent list, not the flat position. The cast assumes that parent
     * is an HcMemberOrderMode, and notifyParentChanged follows the write so the row is bound again
     * with the new flag.
     */
    public void setItemExpanded(int parentPositionIndex, boolean isExpand) {
        HcMemberOrderMode order = (HcMemberOrderMode) getParentList().get(parentPositionIndex);
        order.setExpand(isExpand);
        notifyParentChanged(parentPositionIndex);
    }

    /**
     * Looks up the five text views of the child layout once, when the holder is created.
     */
    public class OrderChildViewHolder extends ExpandableChildHolder {

        private TextView nameText, priceText, typeText;
        private TextView googleOrderIdText, hcOrderIdText;

        public OrderChildViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.order_child_name_tv);
            this.priceText = itemView.findViewById(R.id.order_child_pell_tv);
            this.typeText = itemView.findViewById(R.id.order_child_type_tv);
            this.googleOrderIdText = itemView.findViewById(R.id.order_child_google_orderid_tv);
            this.hcOrderIdText = itemView.findViewById(R.id.order_child_hc_orderid_tv);
        }
    }

    public class OrderParentViewHolder extends ExpandableHeaderHolder {

        private ImageView headIcon;
        private TextView recipeText, dateText, subtitleText;
        private View divider;

        public OrderParentViewHolder(View itemView) {
            super(itemView);

            this.headIcon = itemView.findViewById(R.id.order_parent_head_iv);
            this.recipeText = itemView.findViewById(R.id.recipe_textview);
            this.subtitleText = itemView.findViewById(R.id.order_parent_subtitle_tv);
            this.dateText = itemView.findViewById(R.id.order_parent_date_tv);
            this.divider = itemView.findViewById(R.id.order_parent_line);
        }
    }
}
