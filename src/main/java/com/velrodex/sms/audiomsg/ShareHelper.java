/*
 * Lets the user pick an app to send plain text to. showShareDialog asks the package manager for
 * activities that handle a text/plain ACTION_SEND and lists them with icon and label in a themed
 * dialog. On a tap it passes the chosen ResolveInfo to shareToActivity, which starts that activity
 * explicitly with the text and then calls PushMsgHelper.launchLoginMethodAlt.
 */
package com.velrodex.sms.audiomsg;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.adconfig.PushMsgHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.SkinDefaultView;

import java.util.List;

public class ShareHelper {


    /**
     * Component and package both come from the chosen activity, so the intent targets it directly
     * instead of going through a system chooser. launchLoginMethodAlt runs only after
     * startActivity returns without throwing.
     */
    private static void shareToActivity(Context context, String text, ResolveInfo resolveInfo) {
        // 创建一个Intent
        Intent shareIntent = new Intent();
        // 指定Intent的Component为activityInfo的包名和类名
        shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        // 设置Intent的action为ACTION_SEND
        shareIntent.setAction(Intent.ACTION_SEND);
        // 设置Intent的type为文本
        shareIntent.setType("text/plain");
        // 设置分享的内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // 设置Intent的包名为resolveInfo的包名
        shareIntent.setPackage(resolveInfo.activityInfo.packageName);
        // 启动Intent
        context.startActivity(shareIntent);
        PushMsgHelper.launchLoginMethodAlt(context);
    }


    public static void showShareDialog(Context context, String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Flags of 0 apply no extra filtering, and the order of the returned list is the order
        // shown in the dialog.
        List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(shareIntent, 0);


        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setTitle(context.getString(ResourceIds.StringRes.share_btn_title));
        // 创建一个带有应用名称列表的适配器
        ShareAppAdapter adapter = new ShareAppAdapter(context, resolveList);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index. The adapter shows resolveList in its own order, so which
                // indexes that same list directly.
                Log.i("share","switch :"+which);
                // 处理分享事件
                ResolveInfo resolveInfo = resolveList.get(which);

                shareToActivity(context,text,resolveInfo);
            }
        });

        builder.show2();
    }

    /**
     * Adapts the resolved activities to dialog rows. Each row's position is its list index and
     * also its item id.
     */
    static class ShareAppAdapter extends BaseAdapter {

        private Context context;
        private List<ResolveInfo> resolveList;

        private LayoutInflater inflater;
        public ShareAppAdapter(Context context, List<ResolveInfo> resolveList) {
            this.context = context;
            this.resolveList = resolveList;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives an empty dialog instead of failing.
            return resolveList == null ? 0 : resolveList.size();
        }

        @Override
        public Object getItem(int position) {
            return resolveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is given. With a null root, the
                // layout's own root layout parameters are not applied.
                convertView = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_singlechoice_icon_material, null);
            }
            ResolveInfo resolveInfo = resolveList.get(position);
             ImageView iconImageView = (ImageView)convertView.findViewById(ResourceIds.IdRes.left_iv);
            iconImageView.setVisibility(View.VISIBLE);
            // The app label goes into the TextView with id iv_checked.
            TextView nameTextView = (TextView) convertView.findViewById(ResourceIds.IdRes.iv_checked);
            iconImageView.setImageDrawable(resolveInfo.activityInfo.loadIcon(context.getPackageManager()));
            nameTextView.setText(resolveInfo.activityInfo.loadLabel(context.getPackageManager()));


            SkinDefaultView radiobtn = (SkinDefaultView) convertView.findViewById(ResourceIds.IdRes.radio_btn);
            ImageView whichIV = (ImageView) convertView.findViewById(ResourceIds.IdRes.iv_icon);
            // The radio button and the extra icon of this single-choice layout are hidden, so each
            // row shows only the app icon and name.
            radiobtn.setVisibility(View.GONE);
           whichIV.setVisibility(View.GONE);
            return convertView;
        }
    }


}
