/*
 * Shows a contact card as an image followed by a name, both built in code inside the base class's
 * content container.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VCardAttachmentView extends BaseAttachmentView {
    public VCardAttachmentView(Context context) {
        this(context, null);
    }

    public VCardAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base class never assigns attachImage or attachText, so both are created here;
        // indexes 0 and 1 place them ahead of any children already in the container.
        if (attachImage == null) {
            attachImage = new ImageView(getContext());
            attachContent.addView(attachImage, 0);
        }
        if (attachText == null) {
            attachText = new TextView(getContext());
            // Zero width with weight 1 lets the text take the width left by the image in a
            // horizontal LinearLayout.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            attachContent.addView(attachText, 1, layoutParams);
        }
    }

    @Override
    public void setImage(String name, Bitmap bitmap) {
        attachImage.setImageBitmap(bitmap);
        attachText.setText(name);
    }

    @Override
    public void reset() {
        attachImage.setImageBitmap(null);
        attachText.setText("");
    }

    @Override
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }


}
