package com.velrodex.sms.dialog4;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The content of an AlertDialog2 (title, message, custom view, list and buttons), laid out in the
 * dialog's window by the platform's alert controller, com.android.internal.app.AlertController.
 */
public class AlertController {

    private final com.android.internal.app.AlertController controller;
    final AlertSpec spec;

    public AlertController(Context context, DialogInterface dialog, Window window, AlertSpec spec) {
        this.controller = com.android.internal.app.AlertController.create(context, dialog, window);
        this.spec = spec;
    }

    public void installContent() {
        controller.installContent();
    }

    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    public ListView getListView() {
        return controller.getListView();
    }

    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg) {
        controller.setButton(whichButton, text, listener, msg);
    }

    public void setView(View view) {
        controller.setView(view);
    }

    public void setViewWithPadding(View view, int viewSpacingLeft, int viewSpacingTop,
            int viewSpacingRight, int viewSpacingBottom) {
        controller.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return controller.onKeyUp(keyCode, event);
    }

    public void setIcon(int resId) {
        controller.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        controller.setIcon(icon);
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        controller.setInverseBackgroundForced(forceInverseBackground);
    }

    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    public void setTitle(CharSequence title) {
        controller.setTitle(title);
    }

    public void setCustomTitle(View customTitleView) {
        controller.setCustomTitle(customTitleView);
    }

    /**
     * What an AlertDialogBuilder collects; apply() hands it to a dialog's controller.
     */
    public static class AlertParams {
        public final Context context;
        final AlertSpec spec;
        public int iconId;
        public Drawable icon;
        public CharSequence title;
        public View customTitleView;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener itemClickListener;
        public View view;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public boolean viewSpacingSpecified;
        public boolean[] checkedItems;
        public boolean multiChoice;
        public boolean singleChoice;
        public int checkedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public Cursor cursor;
        public String labelColumn;
        public String checkedColumn;
        public boolean inverseBackground;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public boolean recycleOnMeasure = true;

        public AlertParams(Context context, AlertSpec spec) {
            this.context = context;
            this.spec = spec;
        }

        public void apply(AlertController dialog) {
            com.android.internal.app.AlertController.AlertParams p =
                    new com.android.internal.app.AlertController.AlertParams(context);
            p.mIconId = iconId;
            p.mIcon = icon;
            p.mTitle = title;
            p.mCustomTitleView = customTitleView;
            p.mMessage = message;
            p.mPositiveButtonText = positiveButtonText;
            p.mPositiveButtonListener = positiveButtonListener;
            p.mNegativeButtonText = negativeButtonText;
            p.mNegativeButtonListener = negativeButtonListener;
            p.mNeutralButtonText = neutralButtonText;
            p.mNeutralButtonListener = neutralButtonListener;
            p.mItems = items;
            p.mAdapter = adapter;
            p.mOnClickListener = itemClickListener;
            p.mView = view;
            p.mViewSpacingLeft = viewSpacingLeft;
            p.mViewSpacingTop = viewSpacingTop;
            p.mViewSpacingRight = viewSpacingRight;
            p.mViewSpacingBottom = viewSpacingBottom;
            p.mViewSpacingSpecified = viewSpacingSpecified;
            p.mCheckedItems = checkedItems;
            p.mIsMultiChoice = multiChoice;
            p.mIsSingleChoice = singleChoice;
            p.mCheckedItem = checkedItem;
            p.mOnCheckboxClickListener = multiChoiceListener;
            p.mCursor = cursor;
            p.mLabelColumn = labelColumn;
            p.mIsCheckedColumn = checkedColumn;
            p.mForceInverseBackground = inverseBackground;
            p.mOnItemSelectedListener = onItemSelectedListener;
            p.mRecycleOnMeasure = recycleOnMeasure;
            p.apply(dialog.controller);
        }
    }
}
