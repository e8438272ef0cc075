/*
 * Lists the apps that can receive a share, showing each app's icon and label from its ResolveInfo.
 * Tapping a row dismisses the dialog that hosts the list and passes the title, the content and the
 * chosen ResolveInfo to ActivityUtil2.shareToTarget. The dialog builder is handed in so that the
 * rows can close it.
 */
package com.velrodex.sms.adapter2;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;

import java.util.List;

public class ShareFriendAdapter extends RecyclerView.Adapter<ShareFriendAdapter.ShareFriendViewHolder> {


    private Context context;
    private List<ResolveInfo> resolveInfos;

    private String shareTitle;
    private String shareContent;

    /**
     * This is kept only so that a row click can call dismiss2 before sharing.
     */
    private ThemedAlertDialog.Builder dialog;

    public ShareFriendAdapter(Context context, ThemedAlertDialog.Builder dialog, List<ResolveInfo> resolveInfos, String shareTitle, String shareContent) {
        this.context = context;
        this.resolveInfos = resolveInfos;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.dialog = dialog;
    }

    @Override
    public void onBindViewHolder(ShareFriendViewHolder holder, final int position) {
        ResolveInfo info = resolveInfos.get(position);
        // The icon and label are loaded from the PackageManager on every bind, on the thread that
        // binds the row.
        holder.iconView.setImageDrawable(info.activityInfo
                .loadIcon(context.getPackageManager()));
        holder.labelView.setText(info.activityInfo
                .loadLabel(context.getPackageManager()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the share starts; position is the value captured
                // at bind time and is looked up again in the list.
                dialog.dismiss2();
                ActivityUtil2.shareToTarget(context,shareTitle,shareContent,resolveInfos.get(position));
            }
        });
    }

    @Override
    public ShareFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the inflater does not apply the row root's layout attributes, and the
        // RecyclerView gives the row its default layout params.
        View view = LayoutInflater.from(context).inflate(LayoutRes2.exercise_share_friend, null, false);
        return new ShareFriendViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // resolveInfos must not be null, because its size is read without a check.
        return resolveInfos.size();
    }


    static class ShareFriendViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public TextView labelView;

        public ShareFriendViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.iv);
            labelView = itemView.findViewById(IdRes.tv);
        }
    }
}
