/*
 * Popup anchored to a view that shows one bitmap at full width with 4dp side padding; show
 * positions it at the anchor with a zero top offset before displaying it.
 */
package com.velrodex.sms.store.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.sms.util.AppUtils;

public class ImagePopup extends QuickMenuPopup {
    private ImageView imageView;

    public ImagePopup(Context context, View anchor) {
        super(context, anchor);
        imageView = new ImageView(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // 4dp converted to pixels, e.g. 8 at density 2.0.
        int padding = (int) (AppUtils.getDisplayDensity() * 4.0F);
        imageView.setPadding(padding, 0, padding, 0);
        menuView.addContent(imageView);
    }

    @Override
    public void show() {
        menuView.setAnchor(anchor, this, 0);
        super.show();
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
