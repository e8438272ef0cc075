/*
 * Lists payment methods when upgrading a package, using the same two row positions that
 * PaySelectAdapter computes. Each row shows the method's label, what is converted (days for the
 * Google row, the remaining amount for the alternative row), the real price and the expected
 * expiry. Each value is taken from the product getters matching that row. addGoogleItem and
 * removeGoogleItem change the list at runtime and notify the list view. The memo and recipient
 * handling follows PaySelectAdapter: memos are kept per position, and a non-null recipient shows
 * the label and memo box.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级时选择支付方式的适配器。
 */
public class PayUpgradeAdapter extends BaseAdapter {
    /**
     * 谷歌的位置。
     */
    protected static int GOOGLE_POSITION;

    /**
     * Alt是Alternate的缩写，是替代的意思。ALT_POSITION的位置即为Paypal的位置。
     */
    protected static int ALT_POSITION;

    private Context context;

    private List<Integer> resourceIds;

    private PackageConvertInfo product;

    /**
     * Memo text by row position, filled only by the watcher attached in getView.
     */
    private Map<Integer, String> memos;

    private AdapterView.OnItemClickListener itemClickListener;

    static {
        // Copied once at class initialisation from PaySelectAdapter's helpers, so both adapters
        // use the same row order and later AppPrefs changes do not move these positions.
        GOOGLE_POSITION = PaySelectAdapter.computeGooglePosition();
        ALT_POSITION = PaySelectAdapter.computeAltPosition();
    }

    /**
     * itemClickListener stays null until setItemClickListener is called, and row clicks are
     * ignored until then.
     */
    public PayUpgradeAdapter(Context context, PackageConvertInfo product) {
        this.context = context;
        this.product = product;
        this.resourceIds = new ArrayList<>();
        if (!AppPrefs.isHidden()) {
            this.resourceIds.add(ResourceIds.StringRes.dr_ic_google_allet);
        }
        memos = new HashMap<>();
    }

    void addGoogleItem() {
        // Appends to the end of the list, so the new row's index is the list size before this
        // call.
        resourceIds.add(ResourceIds.StringRes.dr_ic_google_allet);
        notifyDataSetChanged();
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    void removeGoogleItem() {
        // GOOGLE_POSITION is an int, so this resolves to List.remove(int) and removes by index,
        // not by value; it throws IndexOutOfBoundsException when the list has no entry at that
        // index.
        resourceIds.remove(GOOGLE_POSITION);
        notifyDataSetChanged();
    }

    private UserProfile recipient;

    public void setRecipient(UserProfile recipient) {
        this.recipient = recipient;
    }

    @Override
    public int getCount() {
        return resourceIds != null ? resourceIds.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, as in
        // PaySelectAdapter.
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.pay_select_upgrade_item, parent, false);
        TextView payTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_pay_select);
        TextView convertDayTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_convertday);
        TextView expectDayTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_expect_day);
        TextView real_priceTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_final_real_price);
        ImageView icon = (ImageView) view.findViewById(ResourceIds.IdRes.iv_pay);
        EditText memo = (EditText) view.findViewById(ResourceIds.IdRes.edt_tomsg);
        TextView giveWhoTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_give_who);

        String dateStr = null;
        payTv.setTextColor(AppUtils
                .parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));
        convertDayTv.setTextColor(AppUtils
                .parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));
        expectDayTv.setTextColor(AppUtils
                .parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));
        real_priceTv.setTextColor(AppUtils
                .parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));
        // The Google row uses the G-prefixed getters for days, price and expiry, while the
        // alternative row uses the surplus, price and expected-expiry getters.
        if (position == GOOGLE_POSITION) {
            // 谷歌支付
            payTv.setText(context.getString(ResourceIds.StringRes.gbilling_introduction));
            // 转换的天数
            String time=context.getString(ResourceIds.StringRes.day,product.getGday());
            // Two-step formatting: the Gday count is first formatted into the day text, and that
            // text is then formatted into the convert sentence; for example, 30 becomes the day
            // text for 30, which is placed inside gbilling_convertDay.
            String expectTime=context.getString(ResourceIds.StringRes.gbilling_convertDay,time);
            convertDayTv.setText(expectTime);
            // 实价格=$ 12.09。
            String price = "" + product.getGprice();
            String realPriceStr = context.getString(ResourceIds.StringRes.real_price, price);
            Spannable priceText = new SpannableString(realPriceStr);
            // The span colours the last price.length()+1 characters, which is the price plus one
            // character before it when the template ends with the price.
            priceText.setSpan(new ForegroundColorSpan(AppUtils
                            .parseStringResourceInt(ResourceIds.StringRes.col_purchase_pay_text_color)), realPriceStr.length() - price.length() - 1,
                    realPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            real_priceTv.setText(priceText);
            // 日期
            dateStr = AppUtils.getDateFormat(context).format(new Date(product.getGexpectExpireTimeL()));
        } else if (position == ALT_POSITION) {
            // 通过PayPal付款。
            payTv.setText(context.getString(ResourceIds.StringRes.paypal_introduction));
            // 转换剩余的金额。
            String convertMoney = "" + product.getConvertSurplus();
            // The remaining amount is formatted into the sentence, and the span below colours its
            // last convertMoney.length()+1 characters; for example, "0.89" in a 20-character
            // sentence colours characters 15 to 20.
            String expectTime=context.getString(ResourceIds.StringRes.paypal_convertMoney,convertMoney);
            SpannableString reset_priceStr = new SpannableString(expectTime);
            reset_priceStr.setSpan(new ForegroundColorSpan(AppUtils
                            .parseStringResourceInt(ResourceIds.StringRes.col_purchase_pay_text_color)), expectTime.length() - convertMoney.length() - 1,
                    expectTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertDayTv.setText(reset_priceStr);
            // 实价格=$ 12.09。
            String price = "" + product.getPrice();
            String realPriceStr = context.getString(ResourceIds.StringRes.real_price, price);
            Spannable priceText = new SpannableString(realPriceStr);
            // Same span rule as the Google branch, applied to product.getPrice().
            priceText.setSpan(new ForegroundColorSpan(AppUtils
                            .parseStringResourceInt(ResourceIds.StringRes.col_purchase_pay_text_color)), realPriceStr.length() - price.length() - 1,
                    realPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            real_priceTv.setText(priceText);
            // 日期
            dateStr = AppUtils.getDateFormat(context).format(new Date(product.getExpectExpireTimeL()));
        }
        // 有效期
        String expectExpireTime = context.getString(ResourceIds.StringRes.pre_server_over, dateStr);
        // The expiry date is coloured with the title colour rather than the pay colour, and the
        // span again covers the date plus the one character before it.
        Spannable spanText = new SpannableString(expectExpireTime);
        spanText.setSpan(new ForegroundColorSpan(AppUtils
                        .parseStringResourceInt(ResourceIds.StringRes.col_title_text_color)), expectExpireTime.length()
                        - dateStr.length() - 1,
                expectExpireTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expectDayTv.setText(spanText);
        // The icon resource comes from this position in resourceIds, so the list must hold at
        // least position+1 entries.
        icon.setImageDrawable(AppUtils.getDrawableByResId(resourceIds.get(position)));
        // Bottom margins differ between the Google row and the alternative row; any other position
        // keeps the margin from the layout.
        if (position == GOOGLE_POSITION) {
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) view.findViewById(ResourceIds.IdRes.ll_pay_select).getLayoutParams();
            parms.bottomMargin = (int) context.getResources().getDimension(ResourceIds.DimenRes.pay_select_item_margin_bottom);
        } else if (position == ALT_POSITION) {
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) view.findViewById(ResourceIds.IdRes.ll_pay_select).getLayoutParams();
            parms.bottomMargin = (int) context.getResources().getDimension(ResourceIds.DimenRes.alert_dialog_padding_top_material);
        }
        // Restored before the watcher is added, so this setText does not write back into memos.
        memo.setText(memos.get(position));
        memo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                memos.put(position, editable.toString());
            }
        });
        // Without a recipient, the label and memo box are hidden, so no memo can be entered.
        if (recipient == null) {
            giveWhoTv.setVisibility(View.GONE);
            memo.setVisibility(View.GONE);
        } else {
            memo.setBackgroundDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_xml_stab_edt));
            giveWhoTv.setVisibility(View.VISIBLE);
            giveWhoTv.setText(context.getString(ResourceIds.StringRes.give_who, recipient.getUserName()) + " ");
            giveWhoTv.setTextColor(AppUtils
                    .parseStringResourceInt(ResourceIds.StringRes.col_dialog_color_title));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // A null parent is passed, matching PaySelectAdapter, so listeners should use
                    // the position argument.
                    itemClickListener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return view;
    }
}
