/*
 * Shows a wrapped RecyclerView adapter's rows with native ad rows mixed in. NativeAdManager both
 * holds the wrapped adapter (getAdapter2) and maps between list positions and data positions. Rows
 * the manager reports as AD_TYPE are created by the manager and bound here from its native ad.
 * Every other row's view type, creation and binding are handed to the wrapped adapter at the
 * mapped data position. The constructor registers an observer on the wrapped adapter so its change
 * events are re-sent from this adapter at adjusted positions, and destroy removes that observer.
 */
package com.velrodex.sms.adconfig;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.res.R;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppPrefs;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // native ad type
    private static final int AD_TYPE = 1;

    // log tag
    private static final String TAG = "YouAppiRecyclerAdapter";

    /**
     * Kept so destroy can unregister the same observer instance the constructor registered.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Must also implement SkinHost, because applyBackground and onBindViewHolder cast it; it is
     * also the scope for Glide requests.
     */
    private Context context;

    // provider for adapting ads
    private NativeAdManager dataProvider;

    public NativeAdAdapter(Context context, NativeAdManager dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;

        // data changes observer
        dataObserver = new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // The wrapped adapter reports data positions and only the start is mapped through
                // getAdjustedPosition, so the count sent on equals itemCount; e.g. a start mapped
                // to 4 with itemCount 2 gives end 5 and the range 4..5.
                int endPosition = dataProvider.getAdjustedPosition(positionStart) + itemCount - 1;
                int startPosition = dataProvider.getAdjustedPosition(positionStart);
                notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {

                int endPosition = dataProvider.getAdjustedPosition(positionStart) + itemCount - 1;
                int startPosition = dataProvider.getAdjustedPosition(positionStart);
                notifyItemRangeInserted(startPosition, endPosition - startPosition + 1);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int itemCount) {
                // Moves are not mapped to adjusted positions; the whole list is rebound instead.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {

                int endPosition = dataProvider.getAdjustedPosition(positionStart) + itemCount - 1;
                int startPosition = dataProvider.getAdjustedPosition(positionStart);
                notifyItemRangeRemoved(startPosition, endPosition - startPosition + 1);
            }
        };

        // Until destroy is called, the wrapped adapter holds this observer and, through it, this
        // adapter.
        this.dataProvider.getAdapter2().registerAdapterDataObserver(dataObserver);
    }

    private void applyBackground(View conversationHeaderView) {
        if (conversationHeaderView != null) {
            int backColor = AppPrefs.getConversationTitleColor(MmsApp.getAppContext(), null);
            // Uses the saved conversation title color; only when it equals the default divider
            // color is the skin-based header drawable built, otherwise the view gets a flat color.
            if (AppPrefs.defaultDividerColor == backColor) {
                conversationHeaderView.setBackgroundDrawable(new ConversationHeaderViewDrawable(MmsApp.getAppContext(), (SkinHost) context).buildDrawable());
            } else {
                conversationHeaderView.setBackgroundDrawable(new ColorDrawable(backColor));
            }
        }
    }


    /**
     * unregister data observer
     */
    public void destroy() {
        // Call when the list is torn down; the constructor registers one observer and this removes
        // it.
        dataProvider.getAdapter2().unregisterAdapterDataObserver(dataObserver);
    }

    @Override
    public int getItemCount() {
        // The manager's count includes ad rows as well as the wrapped adapter's items.
        return this.dataProvider.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int ownType = this.dataProvider.getItemViewType(position);
        // The wrapped adapter's own view types must differ from AD_TYPE (1), or onCreateViewHolder
        // would build an ad view for them.
        if (ownType == AD_TYPE) {
            return ownType;
        }
        int type = dataProvider.getAdapter2().getItemViewType(dataProvider.getDataPosition(position));
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int del = dataProvider.getDataPosition(position);
        if (this.dataProvider.getItemViewType(position) == AD_TYPE) {
            View conversationHeaderView = holder.itemView.findViewById(R.id.cov_nativate_divider);
            ImageView conversationHeaderImage = (ImageView) holder.itemView.findViewById(R.id.cov_nativate_icon);
            TextView conversationHeaderTitleText = (TextView) holder.itemView.findViewById(R.id.cov_nativate_title);
            TextView conversationHeaderDescriptionText = (TextView) holder.itemView.findViewById(R.id.cov_nativate_text);

            // Every ad row is bound from the ad object the manager returns here.
            PushMessageData model = dataProvider.getNativeAd();
            applyBackground(conversationHeaderView);
            boolean isNightMode = NightModeManager.isNightModeActive();
            // Content goes to the title and action to the description, and the value from getName
            // is what Glide loads into the icon.
            conversationHeaderTitleText.setText(model.getContent());
            conversationHeaderDescriptionText.setText(model.getAction());
            conversationHeaderTitleText.setTextColor(ThemeColors.getContactTextColor(context, isNightMode, (SkinHost) context));
            conversationHeaderDescriptionText.setTextColor(ThemeColors.getConversationSubjectColor(context, isNightMode, (SkinHost) context));
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.centerCrop().u(j.b);
            // The load targets the icon view itself, so when a row is recycled Glide replaces the
            // earlier request on that view.
            Glide.with(context).asBitmap().load(model.getName()).apply(options).into(conversationHeaderImage);
        } else {
            // Non-ad rows are bound by the wrapped adapter at the mapped data position, so the
            // holder must be one that adapter created.
            this.dataProvider.getAdapter2().onBindViewHolder(holder, dataProvider.getDataPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == AD_TYPE) {
            // Ad views come from the manager; AdViewHolder adds nothing beyond wrapping the view.
            View mv = dataProvider.createAdView(parent);
            return new AdViewHolder(mv);
        }
        return dataProvider.getAdapter2().onCreateViewHolder(parent, viewType);
    }

    // view holder for our Ad's view
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
