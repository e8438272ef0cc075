/*
 * Binds a list of PackageProduct entries to list rows, inflating one row per product and recycling
 * rows through a ViewHolder kept as the view tag. getView formats the prices and then picks one of
 * two layouts. Paid products get a sale tag and a discount price next to a struck-through original
 * price. Trial products get a credit amount with an icon. Taps on either price button go to an
 * optional OnItemClickListener with the row position.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodex.sms.skinwidget.ActionButton;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.res.ResourceIds;

import java.util.List;

/**
 * 适配器
 *
 */
public class CommodityAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes to the caller's list appear on the next getView.
	 * It may be null, which getCount treats as empty.
	 */
	private List<PackageProduct> commodities;
	private Context context;
	/**
	 * Joins the three detail names with single spaces, e.g. "A B C".
	 */
	private static final String SEPARATOR = " ";
	private OnItemClickListener listener;

	/**
	 * 适配器构造器
	 * 
	 * @param context
	 *            上下文
	 * @param commodities
	 *            会员产品列表
	 */
	public CommodityAdapter(Context context, List<PackageProduct> commodities) {
		this.context = context;
		setCommodities(commodities);
	}

	public OnItemClickListener getListener() {
		return listener;
	}

	public List<PackageProduct> getCommodities() {
		return commodities;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param commodities
	 */
	public void setCommodities(List<PackageProduct> commodities) {
		// Does not call notifyDataSetChanged, so callers must do that to refresh rows already on
		// screen.
		this.commodities = commodities;
		
	}

	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any position.
		return commodities != null ? commodities.size() : 0;
	}

	public Object getItem(int position) {
		return commodities.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A new row inflates the layout and looks up each child once. A recycled row reuses the
		// holder from its tag, so the visibility of each button and the sale tag is set again on
		// every call, clearing state left by the previous product.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					ResourceIds.LayoutRes2.buy_service_item, parent, false);
			holder.titleText = (TextView) view
					.findViewById(ResourceIds.IdRes.tvTitle);
			holder.detailText = (TextView) view
					.findViewById(ResourceIds.IdRes.tvDetail);
			holder.discountPriceText = (ActionButton) view
					.findViewById(ResourceIds.IdRes.tv_disprice);
			holder.priceText = (ActionButton) view
					.findViewById(ResourceIds.IdRes.tv_price);
			holder.saleText = (TextView) view
					.findViewById(ResourceIds.IdRes.tv_sale);
			holder.saleLayout = view.findViewById(ResourceIds.IdRes.ll_sale);
			holder.countLayout = view.findViewById(ResourceIds.IdRes.ll_count);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		PackageProduct model = commodities.get(position);
		String disPrice;
		// Keeps the fraction only when there is one: 9.9 becomes "9.9" and 10.0 becomes "10". The
		// same rule applies to the original price below.
		if (model.getDisPrice() - (int) model.getDisPrice() > 0) {
			disPrice = "" + model.getDisPrice();
		} else {
			disPrice = "" + (int) model.getDisPrice();
		}
		String price;
		if (model.getPrice() - (int) model.getPrice() > 0) {
			price = "" + model.getPrice();
		} else {
			price = "" + (int) model.getPrice();
		}
		// With a discount name, disName Summer and pname Gold give the title "Summer(Gold)".
		// Otherwise the title is just the product name.
		if (!TextUtils.isEmpty(model.getDisName())) {
			holder.titleText.setText(model.getDisName() + "("
					+ model.getPname() + ")");
		} else {
			holder.titleText.setText(model.getPname());
		}
		holder.detailText.setText(model.getDname() + SEPARATOR
				+ model.getMname() + SEPARATOR + model.getCname());
		// Paid products show the sale tag and price buttons. Trial products take the else branch
		// and show a credit amount instead.
		if (model.getIsTryOut() != PackageProduct.TRY_OUT) {
			if (TextUtils.isEmpty(model.getDisDiscountScope())
					&& TextUtils.isEmpty(model.getDisCutScope())) {// 减钱和折扣都为空，不显示标签
				holder.saleLayout.setVisibility(View.GONE);
			} else {
				String text = "";
				// When both scopes are set, the cut amount is shown rather than the discount.
				if (!TextUtils.isEmpty(model.getDisCutScope())) {// 显示减钱
					text = model.getDisCutScope();
				} else {// 显示折扣
					text = model.getDisDiscountScope();
				}
				holder.saleText.setText(text);
				holder.saleLayout.setVisibility(View.VISIBLE);
			}
			holder.saleLayout
					.setBackgroundDrawable(AppUtils
							.getDrawableByResId(ResourceIds.StringRes.dr_ic_purchase_red));
			holder.saleText
					.setTextColor(AppUtils
							.parseStringResourceInt(ResourceIds.StringRes.col_purchase_original_text_color));
			// A discount price of exactly 0 means there is none. The original price then goes in
			// the main button and the second button is hidden.
			if (model.getDisPrice() == 0) {// 无折扣价时只显示原价
				holder.discountPriceText.setVisibility(View.VISIBLE);
				holder.discountPriceText.setText(context.getString(
						ResourceIds.StringRes.service_money, price));
				holder.priceText.setVisibility(View.GONE);
			} else {// 正常打折
				holder.discountPriceText.setVisibility(View.VISIBLE);
				holder.discountPriceText.setText(context.getString(
						ResourceIds.StringRes.service_money, disPrice));
				holder.priceText.setVisibility(View.VISIBLE);
				// The original price is drawn struck through beside the discount price.
				holder.priceText.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.priceText.setText(context.getString(
						ResourceIds.StringRes.service_money, price));
			}
		} else {
			holder.saleLayout.setVisibility(View.GONE);
			holder.saleLayout
					.setBackgroundDrawable(AppUtils
							.getDrawableByResId(ResourceIds.StringRes.dr_ic_purchase_green));
			holder.discountPriceText.setVisibility(View.VISIBLE);
			holder.priceText.setVisibility(View.GONE);
			// The credit amount is cast to int, dropping any fraction.
			holder.discountPriceText.setText(""
					+ (int) model.getIntegrate());
			holder.discountPriceText
					.setCompoundDrawablesWithIntrinsicBounds(
							AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_ic_purchase_credit),
							null, null, null);
		}
		// Both buttons report the position captured when the row was bound. The listener field is
		// read at click time, so a listener set after binding still gets taps, and while it is
		// null taps do nothing.
		holder.discountPriceText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		holder.priceText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});

		return view;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Caches the child views of one inflated row so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		// 标题
		public TextView titleText;
		// 详情
		public TextView detailText;
		public View saleLayout;
		public TextView saleText;
		public ActionButton discountPriceText;
		// 显示金额
		public ActionButton priceText;
		public View countLayout;
	}
}
