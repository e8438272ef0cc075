/*
 * Lists payment methods for buying a package, one row per drawable id in resourceIds. The
 * constructor adds the single entry only when AppPrefs.isHidden() is false, so in hidden mode the
 * list starts empty. getView inflates a new row on every call and fills it with data from three
 * sources: the package description from category; the surplus debit, price and expected expiry
 * from product; and, only after setRecipient has supplied a non-null recipient, the recipient
 * label and memo box. Text typed into a row's memo box is stored per position in memos, and
 * getMemo reads it back. Row clicks are forwarded to itemClickListener with a null parent view.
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
 * 文件说明：
 * 支付类型选择界面的适配器
 */
public class PaySelectAdapter extends BaseAdapter {
    /**
     * Separator used when joining the package name parts and after the recipient label.
     */
    private static final String SPACE = " ";

    /**
     * 上下文。
     */
    private Context context;

    /**
     * 资源ID集合。
     */
    private List<Integer> resourceIds;

    /**
     * 类别。
     */
    private PackageProduct category;

    /**
     * 项目。
     */
    private PackageConvertInfo product;

    /**
     * 各个Item对应的备注信息。
     */
    private Map<Integer, String> memos;

    /**
     * 项目点击监听。
     */
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 接收方。
     */
    private UserProfile recipient;


    /**
     * 构造器
     *
     * @param context          上下文。
     * @param packageConvert   套餐转换信息。
     * @param packageCategorys 包类别。
     * @param listener         项目点击监听。
     */
    public PaySelectAdapter(Context context, PackageConvertInfo packageConvert, PackageProduct packageCategorys, AdapterView.OnItemClickListener listener) {
        this.context = context;
        product = packageConvert;
        this.category = packageCategorys;
        resourceIds = new ArrayList<>();
        // The payment row is added only when the app is not in hidden mode; otherwise getCount
        // returns 0 and no rows are drawn.
        if (!AppPrefs.isHidden()) {
            resourceIds.add(ResourceIds.StringRes.dr_ic_google_allet);
        }
        memos = new HashMap<>();
        itemClickListener = listener;
    }


    /**
     * 谷歌项目的位置。
     */
    protected static final int GOOGLE_ITEM_POSITION = computeGooglePosition();

    /**
     * 计算谷歌位置。
     *
     * @return 位置
     */
    public static int computeGooglePosition() {
        // Mirrors computeAltPosition: when not hidden, the Google row is 0 and the alternative row
        // is 1; when hidden, they swap to 1 and 0.
        return !AppPrefs.isHidden() ? 0 : 1;
    }

    /**
     * Alt(Alternative的缩写)项的位置，即paypal的位置。
     */
    protected static final int ALT_ITEM_POSITION = computeAltPosition();

    /**
     * 计算替代位置。
     *
     * @return 替代位置
     */
    public static int computeAltPosition() {
        // Always the opposite of computeGooglePosition, so the two positions never coincide.
        return !AppPrefs.isHidden() ? 1 : 0;
    }

    /**
     * 获取备忘录。
     *
     * @param position 位置
     * @return {@link String}
     */
    public String getMemo(int position) {
        // Returns null for a row whose memo was never edited, because memos only gains entries in
        // afterTextChanged.
        return memos.get(position);
    }

    /**
     * 得到项目点击监听。
     *
     * @return {@link AdapterView.OnItemClickListener}
     */
    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * 设置接收方。
     *
     * @param recipient 接收方
     */
    public void setRecipient(UserProfile recipient) {
        this.recipient = recipient;
    }

    @Override
    public int getCount() {
        return resourceIds != null ? resourceIds.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The item is the Integer drawable resource id used for that row's icon.
        return resourceIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a fresh row with its own EditText and its
        // own TextWatcher; watchers never pile up on a reused view.
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.pay_select_item, parent, false);
        // 给谁
        TextView giveWhoTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_give_who);
        // 扣除
        TextView debitTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_debit);
        // 期望的日期
        TextView dateTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_date);
        // 套餐说明
        TextView reportTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_meal_memo);
        // 实价格
        TextView real_priceTv = (TextView) view.findViewById(ResourceIds.IdRes.tv_final_real_price);
        // 支付图标
        ImageView icon = (ImageView) view.findViewById(ResourceIds.IdRes.iv_pay);
        // 备忘录
        EditText memo = (EditText) view.findViewById(ResourceIds.IdRes.edt_tomsg);
        // The saved memo is restored before the watcher is attached, so this setText does not
        // write back into memos.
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
                // position is captured per row, so each edit overwrites only that row's stored
                // memo, keeping the latest full text.
                memos.put(position, editable.toString());
            }
        });
        // Without a recipient, both the recipient label and the memo box are hidden, so memos can
        // only be typed when a recipient has been set.
        if (recipient == null) {
            giveWhoTv.setVisibility(View.GONE);
            memo.setVisibility(View.GONE);
        } else {
            memo.setBackgroundDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_xml_stab_edt));
            giveWhoTv.setVisibility(View.VISIBLE);
            // The recipient's user name is formatted into give_who, and a trailing space separates
            // the label from the memo box.
            giveWhoTv.setText(context.getString(ResourceIds.StringRes.give_who, recipient.getUserName()) + SPACE);
            giveWhoTv.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_dialog_color_title));
        }
      //顶上文本: 你能买的包

        reportTv.setText(category.getDname() + SPACE + category.getMname() + SPACE + category.getCname() + "\n(" + category.getDetail() + ")");
        reportTv.setTextColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));

        // 如果剩余是正的。
        if (product.getConvertSurplus() > 0) {
            // 价钱。即-$0.89。
            String price = "-$" + product.getConvertSurplus();
            // 如果接收方是空的（给自己充值）。
            String leftTestStr;
            // Self-purchase and purchase for a friend use different debit sentences, both
            // formatted with the same price.
            if (recipient == null) {
                leftTestStr = context.getString(ResourceIds.StringRes.rest_debit, price);
            } else {
                // 给好友充值。
                leftTestStr = context.getString(ResourceIds.StringRes.rest_friend_debit, price);
            }

            // The price is appended after the formatted sentence, and the span colours exactly
            // that appended tail; for example, with a 20-character sentence and "-$0.89",
            // characters 20 to 26 get the pay colour.
            SpannableString rangeText = new SpannableString(leftTestStr + price);
            rangeText.setSpan(new ForegroundColorSpan(AppUtils
                            .parseStringResourceInt(ResourceIds.StringRes.col_purchase_pay_text_color)), leftTestStr.length(),
                    leftTestStr.length() + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            debitTv.setText(rangeText);
            debitTv.setTextColor(AppUtils
                    .parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));
        } else {
            // A surplus of zero or less hides the debit line entirely.
            debitTv.setVisibility(View.GONE);
        }
        // 日期
        dateTv.setText(context.getString(ResourceIds.StringRes.pre_server_over, AppUtils.getDateFormat(context).format(new Date(product.getExpectExpireTimeL()))));
        dateTv.setTextColor(AppUtils
                .parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));

        // 实价格=$ 12.09元
        String price = "" + product.getPrice();
        // product.getPrice() is turned into text and substituted into the real_price template.
        final String realPriceStr = context.getString(ResourceIds.StringRes.real_price, price);
        SpannableString priceText = new SpannableString(realPriceStr);
        // The span covers the last price.length()+1 characters; for example, price "12.09" in a
        // 16-character string colours characters 10 to 16, which is the price plus the one
        // character before it when the template ends with the price.
        priceText.setSpan(new ForegroundColorSpan(AppUtils
                        .parseStringResourceInt(ResourceIds.StringRes.col_purchase_pay_text_color)), realPriceStr.length() - price.length() - 1,
                realPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        real_priceTv.setText(priceText);
        real_priceTv.setTextColor(AppUtils
                .parseStringResourceInt(ResourceIds.StringRes.col_purchase_content1_text_color));
        // The icon comes from the same resource id that getItem returns for this position.
        icon.setImageDrawable(AppUtils.getDrawableByResId(resourceIds.get(position)));
        // The Google row and the alternative row get different bottom margins, chosen by the
        // positions fixed at class initialisation.
        if (position == GOOGLE_ITEM_POSITION) {
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) view.findViewById(ResourceIds.IdRes.ll_pay_select).getLayoutParams();
            parms.bottomMargin = (int) context.getResources().getDimension(ResourceIds.DimenRes.pay_select_item_margin_bottom);
        } else if (position == ALT_ITEM_POSITION) {
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) view.findViewById(ResourceIds.IdRes.ll_pay_select).getLayoutParams();
            parms.bottomMargin = (int) context.getResources().getDimension(ResourceIds.DimenRes.alert_dialog_padding_top_material);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // A null parent is passed, so listeners must rely on the view, position and id
                    // rather than on the AdapterView argument.
                    itemClickListener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return view;
    }

    /**
     * 设置项目点击监听。
     *
     * @param itemClickListener 项目点击监听
     */
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Replaces the listener given to the constructor; passing null makes row clicks do
        // nothing.
        this.itemClickListener = itemClickListener;
    }


}
