/*
 * Frame that stacks a header image with a small coloured badge, and keeps a text view hidden.
 * setSex picks the badge drawable and pads the frame by half the badge's size.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.resources.ResourceIds;

public class SexImageView extends FrameLayout {

    private ImageView headerImage;
    private ImageView sexImage;
    private TextView editText;

    /**
     * Starts at 2, the COLOR_RED value, but no badge is drawn until setSex is called.
     */
    public int sex = 2;


    public static final int COLOR_PURPLE = 0;
    public static final int COLOR_BLUE = 1;
    public static final int COLOR_RED = 2;

    public SexImageView(Context context) {
        this(context, null);
    }

    public SexImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SexImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, ResourceIds.LayoutRes2.sex_image, this);
        headerImage = (ImageView) findViewById(ResourceIds.IdRes.si_header);
        headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        sexImage = (ImageView) findViewById(ResourceIds.IdRes.si_sex);
        editText = (TextView) findViewById(ResourceIds.IdRes.si_txt_edit);
        editText.setVisibility(GONE);
    }


    /**
     * Values other than 0 and 1, including 2, fall through to the red icon, so this never returns
     * null for a drawable that exists.
     */
    private Drawable getSexIcon(int sex) {
        switch (sex) {
            case COLOR_PURPLE:
                return getResources().getDrawable(ResourceIds.DrawableRes2.icon_purple);
            case COLOR_BLUE:
                return getResources().getDrawable(ResourceIds.DrawableRes2.icon_blue);
            case COLOR_RED:
            default:
                return getResources().getDrawable(ResourceIds.DrawableRes2.icon_red);
        }

    }

    public ImageView getHeaderView() {
        return headerImage;
    }

    public void setEditHeaderListener(View.OnClickListener listener) {
        if (headerImage != null) {
            headerImage.setOnClickListener(listener);
        }
    }

    public void setHeaderImage(Bitmap headerBitmap) {
        headerImage.setImageBitmap(headerBitmap);
    }

    public void setHeaderImage(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
    }

    public void setSex(int sex) {
        this.sex = sex;
        Drawable sexDrawable = getSexIcon(this.sex);
        if (sexDrawable != null) {
            sexImage.setImageDrawable(sexDrawable);
            int w = sexDrawable.getIntrinsicWidth();
            int h = sexDrawable.getIntrinsicHeight();
            // Top padding is half the intrinsic width and right padding half the intrinsic height;
            // a 40×30 icon gives 20 on top and 15 on the right.
            setPadding(0, w / 2, h / 2, 0);
        }
    }
}
