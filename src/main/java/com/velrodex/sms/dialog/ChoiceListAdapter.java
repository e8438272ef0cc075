/*
 * Adapts an array of labels into the rows of a single-choice dialog list. Each row can also show a
 * summary line, a left icon, a right icon and a central loading icon, each taken from a parallel
 * array indexed by position. Setters fill those arrays and flags before the list is drawn. getView
 * then reads them for each row, inflating the item layout or reusing the recycled view. Skin
 * colours come from a SkinHost found on the context at construction, or from a skin passed in
 * later through setTintSkin. applyTint recolours the text views kept from the most recent getView
 * call.
 */
package com.velrodex.sms.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.tint.TintCheckedTextView;
import com.velrodex.sms.tint.TintRadioButton;
import com.velrodex.sms.tint.TintSkinnable;
import com.velrodex.sms.widget.LoadingImageView;
import com.velrodex.sms.res.AppResources;

public class ChoiceListAdapter extends ArrayAdapter<CharSequence> implements TintSkinnable {


    /**
     * -1 means no row is checked, and getView then hides every radio button; any value of 0 or
     * more shows the radio button on all rows, not only on the row at that index.
     */
    private int checkedIndex = -1;
    /**
     * Optional secondary text matched to rows by index; a shorter array or a null entry leaves
     * that row's summary view as it was.
     */
    private  CharSequence[] summaries;
    /**
     * Layout inflated for each new row; taken from the constructor's id argument.
     */
    private int itemLayoutId;
    /**
     * These hold the views of the row last built by getView, so applyTint and setTintSkin act only
     * on that row.
     */
    TintCheckedTextView titleView;
    AppCompatCheckedTextView summaryView;
    ImageView leftImageView ;
    Drawable[] leftIcons;
    Drawable[] rightIcons;
    /**
     * Drawables for the LoadingImageView in each row; when animate is true, every row's image view
     * starts rotating.
     */
    Drawable[] icons;
    private boolean animate = false;
    /**
     * When true, left icons are tinted with the skin's icon colour and the title takes the skin's
     * primary text colour.
     */
    private boolean tintIcons = false;
    SkinHost skinContext;
    SkinTheme skin;
    Context context;
    private CharSequence[] sequences;
   /**
    * id is used both as the row layout and as ArrayAdapter's resource, and resourceId is the text
    * view id given to the superclass; initSkin runs here so the skin is resolved before any row is
    * drawn.
    */
   public  ChoiceListAdapter(Context context, int id, int resourceId, CharSequence[] objects) {
        super(context, id, resourceId, objects);
        itemLayoutId = id;
        this.context = context;
        initSkin(context);
    }

    /**
     * Only this constructor records the labels for getSequences, which returns null for adapters
     * built with the four-argument constructor.
     */
    public ChoiceListAdapter(Context context, CharSequence[] objects) {
        this(context, AppResources.layout.alert_dialog_singlechoice, AppResources.PreferenceIds.ll_item, objects);
        sequences = objects;
    }

    // Looks for a skin host in the context itself or in its base context.
    private void initSkin(Context context) {
        // Only one level of wrapping is searched; if neither the context nor its base is a
        // SkinHost, skinContext stays null and getTineSkin falls back to createDefaultTintSkin,
        // which returns null.
        if (context instanceof SkinHost) {
            skinContext = (SkinHost) context;
        } else if (context instanceof ContextWrapper) {
            Context tContext = ((ContextWrapper) context).getBaseContext();
            if (tContext instanceof SkinHost) {
                skinContext = (SkinHost) tContext;
            }
        } else {
            skinContext = null;
        }
        getTineSkin();
    }

    public CharSequence[] getSequences() {
        return sequences;
    }

    @Override
    public void applyTint() {
        // Does nothing until getView has run once, since summaryView is null before then; with
        // tint enabled the summary always takes the secondary text colour, and the title does so
        // only when tintIcons is set.
        if (skin != null && skin.isTintEnabled() && summaryView != null) {
            summaryView.setTextColor(skin.getSecondaryTextColor());
            if (tintIcons) {
                titleView.setTextColor(skin.getPrimaryTextColor());
            }
        }
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    public void setAnimate(boolean yes) {
        animate = yes;
    }

    /**
     * Loads each resource id through the stored context; a null or empty array keeps any icons set
     * before.
     */
    public void setRightIconRes(int[] resIds) {
        if (null != resIds && resIds.length > 0) {
            rightIcons = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                rightIcons[i] = ContextCompat.getDrawable(context, resIds[i]);
            }
        }
    }

    View rowView;
    public void setRightIcons(Drawable[] rightIcons) {
        this.rightIcons = rightIcons;
    }

    @Override
    public SkinTheme getTineSkin() {
        // Resolves the skin once and caches it; a null result is tried again on the next call.
        if (null == skin) {
            skin = null != skinContext ? skinContext.getTineSkin() : createDefaultTintSkin();
        }
        return skin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with no parent; a recycled row keeps view states from its earlier
        // position unless the steps below overwrite them.
        if (null == convertView) {
            rowView = LayoutInflater.from(this.context).inflate(itemLayoutId, null);
        }else {
            rowView =convertView;
        }
        // Rows past the end of rightIcons hide the right image; when rightIcons is null the image
        // is not touched.
        if (rightIcons != null) {
            ImageView view = (ImageView) rowView.findViewById(AppResources.PreferenceIds.radio_right_iv);
            if (rightIcons.length > position) {
                view.setVisibility(View.VISIBLE);
                view.setImageDrawable(rightIcons[position]);
            } else {
                view.setVisibility(View.GONE);
            }

        }

        // The item is cast to String, so every label must be a String; any other CharSequence
        // throws ClassCastException here.
        String title = (String) getItem(position);
        titleView = (TintCheckedTextView) rowView.findViewById(AppResources.PreferenceIds.iv_checked);
        titleView.setText(title);
        TintRadioButton radioButton = (TintRadioButton) rowView.findViewById(AppResources.PreferenceIds.radio_btn);
        if (checkedIndex >= 0) {
            radioButton.setVisibility(View.VISIBLE);
        } else {
            radioButton.setVisibility(View.GONE);
        }
        summaryView= (AppCompatCheckedTextView) rowView.findViewById(AppResources.PreferenceIds.summary);
        // With summaries null every summary view is hidden; otherwise only rows with a non-null
        // entry are set and shown.
        if (summaries != null) {
            if (summaries.length > position) {
                CharSequence summary = summaries[position];
                if (summary != null) {
                    summaryView.setVisibility(View.VISIBLE);
                    summaryView.setText(summary);
                }
            }
        }else {
            summaryView.setVisibility(View.GONE);
        }

        leftImageView = (ImageView) rowView.findViewById(AppResources.PreferenceIds.left_iv);
        // Left icons are drawn at their natural size, centred, without scaling.
        leftImageView.setScaleType(ImageView.ScaleType.CENTER);
        if (null != leftIcons) {
            if (leftIcons.length > position) {
                leftImageView.setVisibility(View.VISIBLE);
                Drawable leftIcon= leftIcons[position];
                // Tinting needs both tintIcons and a resolved skin.
                if(tintIcons && skin != null){
                    leftIcon= DrawableHelper.tintDrawable(leftIcon,skin.getIconColor());
                }
                leftImageView.setImageDrawable(leftIcon);
            }
        } else {
            leftImageView.setVisibility(View.GONE);
        }
        LoadingImageView imageView = (LoadingImageView) rowView.findViewById(AppResources.PreferenceIds.iv_icon);


        if(icons !=null){
            if(icons.length>position) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(icons[position]);
            }
        }else {
            imageView.setVisibility(View.GONE);
        }

        // Rotation is started again each time a row is bound while animate is set.
        if (animate) {
            imageView.startRotation();
        }
        // Tints the row just built, because titleView and summaryView now point at it.
        applyTint();
        return rowView;
    }

    /**
     * Works like setRightIconRes, but fills leftIcons.
     */
    public void setLeftIconRes(int[] resIds) {
        if (null != resIds && resIds.length > 0) {
            leftIcons = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                leftIcons[i] = ContextCompat.getDrawable(context, resIds[i]);
            }
        }
    }

    public void setLeftIcons(Drawable[] leftIcons) {
        this.leftIcons = leftIcons;
    }

    public void setIconRes(int[] resIds) {
        if (null != resIds && resIds.length > 0) {
            icons = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                icons[i] = ContextCompat.getDrawable(context, resIds[i]);
            }
        }
    }

    public void setIcons(Drawable[] icons) {
        this.icons = icons;
    }


    /**
     * getView only checks whether this is negative.
     */
    public void setCheckedIndex(int index) {
        this.checkedIndex = index;

    }

    public void setSummaries(CharSequence[] summaries) {
        this.summaries = summaries;
    }

    public void setTintIcons(boolean tint) {
        tintIcons = tint;
    }

    @Override
    public void setTintSkin(SkinTheme skin) {
        this.skin = skin;
        applyTint();
    }
}
