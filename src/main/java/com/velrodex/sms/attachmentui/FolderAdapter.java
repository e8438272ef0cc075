/*
 * Shows folders from an ImageFolderItem list as grid tiles. When folderType is 2, each tile shows
 * the folder's last path segment and file count; any other value shows the name, the count and a
 * Glide thumbnail of the folder's first image. folderType is fixed at construction, so every
 * reused view already has the layout that getView binds into.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.sms.vo.ImageFolderItem;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.ResourceIds.DrawableRes2;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    /**
     * 2 selects the audio-folder layout; any other value selects the photo layout.
     */
    private int folderType;
    private ArrayList<ImageFolderItem> folders;
    /**
     * Square thumbnail size: a third of the screen width after 4 dp of spacing.
     */
    RelativeLayout.LayoutParams itemParams;

    private class FolderViewHolder {
        ImageView thumbView;
        TextView folderNameView;
        TextView fileCountView;
        ImageView audioIconView;
        TextView audioTitleView;
        TextView audioCountView;
    }

    /**
     * The title is the text after the last separator, so "/sdcard/Music" shows "Music". A path
     * with no separator gives -1 + 1 = 0 and shows the whole string.
     */
    private void bindAudioFolder(ImageFolderItem imageFolderItem, FolderViewHolder folderViewHolder) {
        String pathName = imageFolderItem.getPathName();
        int lastIndexOf = pathName.lastIndexOf(File.separator);
        folderViewHolder.audioTitleView.setText(pathName.substring(lastIndexOf + 1));
        folderViewHolder.audioCountView.setText(imageFolderItem.getFileCount() + "");
    }

    private void bindPhotoFolder(ImageFolderItem imageFolderItem, FolderViewHolder folderViewHolder) {
        String pathName = imageFolderItem.getPathName();
        int lastIndexOf = pathName.lastIndexOf(File.separator);
        folderViewHolder.fileCountView.setText(imageFolderItem.getFileCount() + "");
        folderViewHolder.folderNameView.setText(pathName.substring(lastIndexOf + 1) + "");
    }

    /**
     * When a different list is already held, its contents are replaced in place so the adapter
     * keeps its own list object; otherwise the given list is stored. Nothing here notifies the
     * view, so the grid changes only after notifyDataSetChanged.
     */
    public void setFolders(ArrayList<ImageFolderItem> arrayList) {
        if (this.folders != null && this.folders != arrayList) {
            this.folders.clear();
            this.folders.addAll(arrayList);
            return;
        }
        this.folders = arrayList;
    }

    public FolderAdapter(Context context, ArrayList<ImageFolderItem> arrayList, int i) {
        this.context = context;
        this.folders = arrayList;
        this.folderType = i;
        int screenWidth = (AppUtils.getScreenWidth(context) - DensityUtil.dpToPx(context, 4.0f)) / 3;
        this.itemParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null list shows as empty.
        return this.folders == null ? 0 : this.folders.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // Ids are plain positions, so they change when the list is reordered.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder folderViewHolder;
        View itemView;
        if (view == null) {
            folderViewHolder = new FolderViewHolder();
            if (this.folderType == 2) {
                itemView = LayoutInflater.from(this.context).inflate(LayoutRes2.audiofold_item, null);
                folderViewHolder.audioIconView = (ImageView) itemView.findViewById(IdRes.audio_fold_iv);
                folderViewHolder.audioTitleView = (TextView) itemView.findViewById(IdRes.audio_fold_title);
                folderViewHolder.audioCountView = (TextView) itemView.findViewById(IdRes.audio_fold_cound);
            } else {
                itemView = LayoutInflater.from(this.context).inflate(LayoutRes2.photo_album_lv_item, null);
                folderViewHolder.thumbView = (ImageView) itemView.findViewById(IdRes.select_img_gridView_img);
                folderViewHolder.folderNameView = (TextView) itemView.findViewById(IdRes.path_filename_tv);
                folderViewHolder.fileCountView = (TextView) itemView.findViewById(IdRes.path_file_count);
            }
            // The holder rides on the tag so a reused view skips the findViewById lookups.
            itemView.setTag(folderViewHolder);
        } else {
            folderViewHolder = (FolderViewHolder) view.getTag();
            itemView = view;
        }
        if (this.folderType == 2) {
            bindAudioFolder(this.folders.get(i), folderViewHolder);
        } else {
            // The square size is applied again on every bind, including to reused views.
            folderViewHolder.thumbView.setLayoutParams(this.itemParams);
            bindPhotoFolder(this.folders.get(i), folderViewHolder);
            String firstImagePath = this.folders.get(i).getFirstImagePath();
            Uri imageUri = firstImagePath.contains("file://") ? Uri.parse(firstImagePath) : Uri.fromFile(new File(firstImagePath));
            com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
            // Decodes at 180 by 180 px and center-crops, showing the placeholder until the image
            // arrives.
            options.placeholder(DrawableRes2.empty_photo).centerCrop().override(180, 180);
            // into() on a reused ImageView replaces any earlier Glide load for it, so a recycled
            // tile does not show the old folder's image.
            com.bumptech.glide.Glide.with(this.context).load(imageUri).apply(options).transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade()).into(folderViewHolder.thumbView);
        }
        return itemView;
    }
}
