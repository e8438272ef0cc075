/*
 * Binds a flat list of emoji items to grid cells, one item per cell, showing either text or an
 * image depending on the item's type code. Each cell's two views are looked up once and kept in a
 * holder stored as the view's tag, so recycled cells skip inflation and findViewById. The type
 * code decides which of the two views is visible and where the image comes from: a smiley icon
 * resource, a bitmap built from a parsed index, plain text, or a file under the storage cache path
 * loaded by Glide.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji4.EmojiItem2;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.emoji6.StorageUtils;
import com.velrodex.sms.privacy.SmileyManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrodex.sms.res.ResourceIds;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.List;

public class EmojiFaceAdapter extends BaseAdapter {
    /**
     * 屏幕宽度
     */
    private static int screenWidth;
    private Context context;
    private LayoutInflater inflater;
    private List<EmojiItem2> items;
    private int iconSize;

    public EmojiFaceAdapter(Context context, List<EmojiItem2> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept in a static field, so every instance shares the width read by the most recently
        // constructed adapter.
        screenWidth = wm.getDefaultDisplay().getWidth();
        iconSize = DensityUtil.dpToPx(context, 48);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiItem2 item = items.get(position);
        FaceHolder holder = null;
        // A null convertView means no cell is available for reuse, so a new one is inflated with
        // attachToRoot false and the parent GridView adds it itself.
        if (convertView == null) {
            holder = new FaceHolder();
            convertView = inflater.inflate(ResourceIds.LayoutRes2.emotion_face_item,
                    parent, false);
            holder.faceText = (TextView) convertView
                    .findViewById(ResourceIds.IdRes.emotion_face);
            holder.deleteIcon = (ImageView) convertView
                    .findViewById(ResourceIds.IdRes.emotion_delete);
            convertView.setTag(holder);
        } else {
            holder = (FaceHolder) convertView.getTag();
        }

        // For types 0 to 3 exactly one of the two views is left visible, which matters because a
        // recycled cell keeps the visibility set for its previous item.
        switch (Integer.valueOf(item.getType())) {
            case 0:
                holder.faceText.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                // Type 0: the content is resolved to a drawable resource id through a
                // SmileyManager loaded with the application context.
                int resId = SmileyManager.load(context.getApplicationContext(), null).getIconIndex(item.getContent());
                holder.deleteIcon.setImageResource(resId);
                break;
            case 1:
                holder.faceText.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                // Type 1: the content is parsed to an index, and the bitmap for that index is
                // drawn.
                resId = AppUtils.parseImojiIndex(item.getContent());
                holder.deleteIcon.setImageBitmap(AppUtils.getImojiBitmap(resId));
                break;
            case 2:
                holder.faceText.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.faceText.setText(item.getContent());
                break;
            case 3:
                holder.faceText.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                // Type 3: the content is a file name relative to the cache path, which Glide
                // decodes at 60 x 60 px with a loading placeholder and cross-fades in once it
                // arrives.
                File in = new File(StorageUtils.getCachePath() + item.getContent());

                BaseRequestOptions<RequestOptions> requestOptions2 = new RequestOptions();
                requestOptions2.override(60, 60).placeholder(ResourceIds.DrawableRes2.pic_imoji_loading);
                Glide.with(context).load(in).apply(requestOptions2).transition(new DrawableTransitionOptions().crossFade()).into(holder.deleteIcon);
                break;
            default:
                break;
        }

        return convertView;
    }

    class FaceHolder {
        public TextView faceText;

        public ImageView deleteIcon;
    }

}
