/*
 * Displays a fixed list of membership benefits, each as an icon beside a title. The list is passed
 * once to the constructor and held by reference, so later changes to it appear once the view is
 * refreshed.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.res.R;

import java.util.List;

public class MemberVipInfoAdapter extends RecyclerView.Adapter<MemberVipInfoAdapter.VipInfoViewHolder> {
    private List<MemberVipInfo> vipInfos;
    private LayoutInflater inflater;
    private Context context;

    public MemberVipInfoAdapter(Context context, List<MemberVipInfo> vipInfos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.vipInfos = vipInfos;
    }

    @NonNull
    @Override
    public VipInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.member_vip_info_item, parent, false);
        return new VipInfoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0, so no row is bound in that case.
        return vipInfos != null ? vipInfos.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VipInfoViewHolder holder, int position) {
        MemberVipInfo vipInfo = vipInfos.get(position);
        // Both values are applied exactly as stored, with no fallback for a missing icon or title.
        holder.iconView.setImageResource(vipInfo.getIconRes());
        holder.titleText.setText(vipInfo.getTitle());
    }

    /**
     * Static because it needs nothing from the adapter; it looks up its two views once, at
     * creation.
     */
    static class VipInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView iconView;

        public VipInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.member_info_item_head_iv);
            this.titleText = itemView.findViewById(R.id.member_info_item_title_tv);
        }
    }
}
