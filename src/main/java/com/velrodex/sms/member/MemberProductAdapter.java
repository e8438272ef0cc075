/*
 * Lists purchasable membership products as selectable cards and keeps track of one selected index.
 * setProducts replaces the list, preselects the first product marked expanded (or index 0 if none
 * is) and reports that choice to the listener. The listener must therefore be registered before
 * setProducts to receive the initial selection. Clicking a card moves the selection, rebinds only
 * the old and new cards, and reports the new product.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.R;

import java.util.List;

public class MemberProductAdapter extends RecyclerView.Adapter<MemberProductAdapter.ProductViewHolder> {

    private static final String TAG = "MemberProductAdapter";

    private List<MemberProduct> products;
    /**
     * Index into products; it is reset to 0 on every setProducts call.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private Context context;
    private ProductSelectListener listener;

    public MemberProductAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemSelectListener(ProductSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a non-empty list from setProducts, because it reads the list at selectedPosition
     * directly.
     */
    public MemberProduct getSelectedProduct() {
        if (selectedPosition != RecyclerView.NO_POSITION) {
            return products.get(selectedPosition);
        }

        return null;
    }

    public void resetSelection() {
        selectedPosition = 0;
    }

    public void setProducts(List<MemberProduct> products) {
        this.products = products;
        resetSelection();

        // Stops at the first expanded product. If items 1 and 3 are both expanded, index 1 is
        // selected and the listener hears only about it.
        for (int i = 0; i < products.size(); i++) {
            MemberProduct product = products.get(i);
            if (product.isExpanded()) {
                selectedPosition = i;
                if (listener != null) {
                    listener.onProductSelected(i, product);
                }

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.member_product_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        AppLog.logMessage(TAG, "onBindViewHolder : " + position);
        MemberProduct product = products.get(position);
        String proName = product.getProductName();
        float price = product.getPrice();
        float fullPrice = product.getFullPrice();
        int proType = product.getProductType();
        int integral = product.getIntegral();

        String buyTime = context.getResources().getString(R.string.str_member_product_subs);
        String buyYear = context.getResources().getString(R.string.str_member_product_year);
        String buyCompose = context.getResources().getString(R.string.str_member_product_compose);
        String buyTry = context.getResources().getString(R.string.str_member_product_try);
        // Floats print in Java's default form, so 4.99 shows as $4.99 and 5 shows as $5.0.
        String tempPrice = "$" + price;
        String tempFullPrice = "$" + fullPrice;
        // The title comes from the product type, not its name: trial, SVIP, VIP and free types
        // each get a fixed string, and any other type keeps getProductName.
        if (product.isTrial()) {
            proName = buyTime;
        } else if (product.isSvip()) {
            proName = buyYear;
        } else if (product.isVip()) {
            proName = buyCompose;
        } else if (product.isFree()) {
            proName = buyTry;
        }
        // Flags are cleared first because holders are recycled; without this, a card that once
        // showed a struck-through price would keep the strike.
        holder.fullPriceText.getPaint().setFlags(0);
        // Free products use the full-price slot for the integral text, and discounted products
        // show the full price struck through. When price equals fullPrice the slot is INVISIBLE,
        // which keeps its space so the cards line up.
        if (product.isFree()) {
            holder.fullPriceText.setVisibility(View.VISIBLE);
            tempFullPrice = context.getString(R.string.str_member_product_integral).replace("%s", "" + integral);
        } else if (price != fullPrice) {
            float tempDisPrice = fullPrice - price;
            float money = Math.round(tempDisPrice * 100.0F) / 100.0F;
            String discount = context.getString(R.string.str_member_discount).replace("%s", String.valueOf(money));
            holder.fullPriceText.setVisibility(View.VISIBLE);
            holder.fullPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.fullPriceText.setVisibility(View.INVISIBLE);
        }

        holder.nameText.setText(proName);
        holder.priceText.setText(tempPrice);
        holder.fullPriceText.setText(tempFullPrice);
        holder.layout.setSelected(selectedPosition == position);
        holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.c3));

        // The position is stored as a tag so the click handler reads the position from the most
        // recent bind.
        holder.layout.setTag(position);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                if (position != null) {
                    // The Integer tag is unboxed for this comparison; clicking the card that is
                    // already selected does nothing and fires no callback.
                    if (position != selectedPosition) {
                        int oldPosition = selectedPosition;
                        selectedPosition = position;

                        // Rebinding the old index clears its selected state and rebinding the new
                        // index sets it, without refreshing the whole list.
                        notifyItemChanged(oldPosition);
                        notifyItemChanged(selectedPosition);

                        if (listener != null) {
                            listener.onProductSelected(position, products.get(position));
                        }
                    }
                }
            }
        });
    }

    public interface ProductSelectListener {
        void onProductSelected(int position, MemberProduct product);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout layout;
        private TextView priceText, fullPriceText, priceTipText, nameText;

        public ProductViewHolder(View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(R.id.member_product_item_name_tv);
            this.priceText = itemView.findViewById(R.id.member_product_item_price_tv);
            this.fullPriceText = itemView.findViewById(R.id.member_product_item_full_price_tv);
            this.priceTipText = itemView.findViewById(R.id.member_product_item_price_tip_tv);
            this.layout = itemView.findViewById(R.id.member_product_item_ly);
        }
    }
}
