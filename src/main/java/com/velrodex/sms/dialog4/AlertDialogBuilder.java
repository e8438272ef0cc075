package com.velrodex.sms.dialog4;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Collects settings into AlertParams and applies them to a new dialog on create(). Each setter
 * returns this so calls can be chained.
 */
public abstract class AlertDialogBuilder {

    private final AlertController.AlertParams params;

    /**
     * Constructor using a context for this builder and the {@link AlertDialog2}
     * it creates.
     */
    public AlertDialogBuilder(Context context) {
        // createController() is called from this constructor, before subclass fields are
        // initialized, so an override must not depend on them.
        params = new AlertController.AlertParams(context, createController());
    }

    public AlertDialogBuilder setInverseBackgroundForced(
            boolean useInverseBackground) {
        params.inverseBackground = useInverseBackground;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener. This
     * should be an array type i.e. R.array.foo
     * 
     */
    public AlertDialogBuilder setSingleChoiceItems(int itemsId,
            int checkedItem, DialogInterface.OnClickListener listener) {
        // The resource is resolved now, not at create(). An unknown array id makes Resources throw
        // here.
        params.items = params.context.getResources().getTextArray(itemsId);
        params.itemClickListener = listener;
        params.checkedItem = checkedItem;
        // Each list setter writes only its own source field. Items, cursor or adapter set by an
        // earlier call stay in params.
        params.singleChoice = true;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener. The list
     * items are specified by the cursor, labelled by the column
     * labelColumnName.
     * 
     */
    public AlertDialogBuilder setSingleChoiceItems(Cursor cursor,
            int checkedItem, String labelColumnName, DialogInterface.OnClickListener listener) {
        params.cursor = cursor;
        params.itemClickListener = listener;
        params.checkedItem = checkedItem;
        // Rows come from the cursor and are labelled by the value in labelColumnName.
        params.labelColumn = labelColumnName;
        params.singleChoice = true;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener.
     * 
     */
    public AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter,
            int checkedItem, DialogInterface.OnClickListener listener) {
        params.adapter = adapter;
        params.itemClickListener = listener;
        params.checkedItem = checkedItem;
        params.singleChoice = true;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener.
     * 
     */
    public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items,
            int checkedItem, DialogInterface.OnClickListener listener) {
        params.items = items;
        params.itemClickListener = listener;
        params.checkedItem = checkedItem;
        params.singleChoice = true;
        return this;
    }

    /**
     * Set the title using the given resource id.
     * 
     */
    public AlertDialogBuilder setTitle(int titleId) {
        params.title = params.context.getText(titleId);
        return this;
    }

    /**
     * Set the title displayed in the dialog.
     * 
     */
    public AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    /**
     * Set the {@link View} to be used in the dialog.
     * 
     */
    public AlertDialogBuilder setView(View view) {
        params.view = view;
        // Clearing the flag drops padding set by an earlier setViewWithPadding. The old spacing
        // values stay stored but are unused.
        params.viewSpacingSpecified = false;
        return this;
    }

    /**
     * Set the {@link View} to be used in the dialog along with the spacing
     * around that view.
     */
    public AlertDialogBuilder setViewWithPadding(View view, int viewSpacingLeft,
            int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        params.view = view;
        // The flag must be set for the four spacing values to count. Without it they are kept but
        // ignored, just as after setView.
        params.viewSpacingSpecified = true;
        params.viewSpacingLeft = viewSpacingLeft;
        params.viewSpacingTop = viewSpacingTop;
        params.viewSpacingRight = viewSpacingRight;
        params.viewSpacingBottom = viewSpacingBottom;
        return this;
    }

    /**
     * Creates an {@link AlertDialog2} with the arguments supplied to this
     * builder and
     * {@link AlertDialog2#show()}'s the dialog.
     */
    public AlertDialog2 show() {
        // create() already applied all params, so the dialog is returned even when showing it
        // failed.
        AlertDialog2 dialog = create();
        try {
            // Any exception from show() is printed and swallowed, so the caller cannot tell
            // whether the dialog is visible.
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    /**
     * Creates an {@link AlertDialog2} with the arguments supplied to this
     * builder. This does not {@link AlertDialog2#show()} the dialog. This allow
     * the user to do any extra processing before displaying the dialog. Use
     * {@link #show()} if you don't have any other processing to do and want
     * this to be created and displayed.
     */
    public AlertDialog2 create() {
        // Each call builds a new dialog from the same params, so a cursor, adapter or checkedItems
        // array is shared by every dialog created.
        AlertDialog2 dialog = createDialog(params.context);
        // Params go to the dialog's own controller before the cancel and key settings below.
        params.apply(dialog.getBuilder());
        dialog.setCancelable(params.cancelable);
        // Always set, even when null, so it replaces any cancel listener set by createDialog.
        dialog.setOnCancelListener(params.onCancelListener);
        if (params.onKeyListener != null) {
            // Only a non-null key listener is set, so one installed by createDialog survives when
            // none was given here.
            dialog.setOnKeyListener(params.onKeyListener);
        }
        return dialog;
    }

    /**
     * Must return a dialog whose getBuilder() is ready, because create() applies params to it at
     * once.
     */
    public abstract AlertDialog2 createDialog(Context context);

    public abstract AlertSpec createController();

    /**
     * Set a list of items, which are supplied by the given {@link ListAdapter},
     * to be displayed in the dialog as the content, you will be notified of the
     * selected item via the supplied listener.
     * 
     */
    public AlertDialogBuilder setAdapter(ListAdapter adapter,
            DialogInterface.OnClickListener listener) {
        // Leaves singleChoice, multiChoice and checkedItem as earlier calls left them.
        params.adapter = adapter;
        params.itemClickListener = listener;
        return this;
    }

    /**
     * Set whether the dialog is cancelable or not.
     * 
     */
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        // Copied to the dialog in create(). Changing it afterwards does not affect dialogs already
        // built.
        params.cancelable = cancelable;
        return this;
    }

    /**
     * Set a list of items, which are supplied by the given {@link Cursor}, to
     * be displayed in the dialog as the content, you will be notified of the
     * selected item via the supplied listener.
     * 
     */
    public AlertDialogBuilder setCursor(Cursor cursor,
            DialogInterface.OnClickListener listener, String labelColumn) {
        // Rows are labelled by the value in labelColumn.
        params.cursor = cursor;
        params.labelColumn = labelColumn;
        params.itemClickListener = listener;
        return this;
    }

    /**
     * Set the title using the custom view {@code customTitleView}.
     * 
     */
    public AlertDialogBuilder setCustomTitle(View customTitleView) {
        params.customTitleView = customTitleView;
        return this;
    }

    /**
     * Set the resource id of the {@link Drawable} to be used in the title.
     * 
     */
    public AlertDialogBuilder setIcon(int iconId) {
        params.iconId = iconId;
        return this;
    }

    /**
     * Set the {@link Drawable} to be used in the title.
     * 
     */
    public AlertDialogBuilder setIcon(Drawable icon) {
        params.icon = icon;
        return this;
    }

    public AlertDialogBuilder setRecycleOnMeasure(boolean enabled) {
        params.recycleOnMeasure = enabled;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener. This
     * should be an array type i.e. R.array.foo
     * 
     */
    public AlertDialogBuilder setItems(int itemsId,
            DialogInterface.OnClickListener listener) {
        params.items = params.context.getResources().getTextArray(itemsId);
        params.itemClickListener = listener;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener.
     * 
     */
    public AlertDialogBuilder setItems(CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        params.items = items;
        params.itemClickListener = listener;
        return this;
    }

    /**
     * Set the message to display using the given resource id.
     * 
     */
    public AlertDialogBuilder setMessage(int messageId) {
        params.message = params.context.getText(messageId);
        return this;
    }

    /**
     * Set the message to display.
     * 
     */
    public AlertDialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener. This
     * should be an array type i.e. R.array.foo
     * 
     */
    public AlertDialogBuilder setMultiChoiceItems(int itemsId,
            boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener listener) {
        params.items = params.context.getResources().getTextArray(itemsId);
        params.multiChoiceListener = listener;
        params.checkedItems = checkedItems;
        // Marks the list as multi-choice. The stored checkedItems array is the caller's own array.
        params.multiChoice = true;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener. The list
     * items are specified by the cursor, with the check marks taken from the
     * column {@code isCheckedColumn} and the labels from the column
     * {@code labelColumn}.
     * 
     */
    public AlertDialogBuilder setMultiChoiceItems(Cursor cursor,
            String isCheckedColumn, String labelColumn,
            DialogInterface.OnMultiChoiceClickListener listener) {
        params.cursor = cursor;
        params.multiChoiceListener = listener;
        // Check state for each row is read from isCheckedColumn and the label from labelColumn.
        params.checkedColumn = isCheckedColumn;
        params.labelColumn = labelColumn;
        params.multiChoice = true;
        return this;
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you
     * will be notified of the selected item via the supplied listener.
     * 
     */
    public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items,
            boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener listener) {
        params.items = items;
        params.multiChoiceListener = listener;
        params.checkedItems = checkedItems;
        params.multiChoice = true;
        return this;
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is
     * pressed.
     * 
     */
    public AlertDialogBuilder setPositiveButton(int textId,
            final DialogInterface.OnClickListener listener) {
        // Resolved to text now. Only the text and listener are stored, not the id.
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
        return this;
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is
     * pressed.
     * 
     */
    public AlertDialogBuilder setPositiveButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
        return this;
    }

    /**
     * Set a listener to be invoked when the negative buton of the dialog is
     * pressed.
     * 
     */
    public AlertDialogBuilder setNegativeButton(int textId,
            final DialogInterface.OnClickListener listener) {
        // Resolved to text now, like the positive button.
        params.negativeButtonText = params.context.getText(textId);
        params.negativeButtonListener = listener;
        return this;
    }

    /**
     * Set a listener to be invoked when the negative buton of the dialog is
     * pressed.
     * 
     */
    public AlertDialogBuilder setNegativeButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
        return this;
    }

    /**
     * Sets the callback that will be called if the dialog is canceled.
     * 
     * @see #setCancelable(boolean)
     * 
     * @return This Builder object to allow for chaining of calls to set methods
     */
    public AlertDialogBuilder setOnCancelListener(
            DialogInterface.OnCancelListener onCancelListener) {
        params.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * Sets the callback that will be called when an item in the list is
     * selected.
     * 
     * @param listener
     *            The listener that will be notified when an item is selected.
     */
    public AlertDialogBuilder setOnItemSelectedListener(
            final AdapterView.OnItemSelectedListener listener) {
        params.onItemSelectedListener = listener;
        return this;
    }

    /**
     * Sets the callback that will be called if a key is dispatched to the
     * dialog.
     * 
     */
    public AlertDialogBuilder setOnKeyListener(
            DialogInterface.OnKeyListener onKeyListener) {
        params.onKeyListener = onKeyListener;
        return this;
    }

    /**
     * Set a listener to be invoked when the neutral button of the dialog is
     * pressed.
     * 
     */
    public AlertDialogBuilder setNeutralButton(int textId,
            final DialogInterface.OnClickListener listener) {
        // Resolved to text now, like the other buttons.
        params.neutralButtonText = params.context.getText(textId);
        params.neutralButtonListener = listener;
        return this;
    }

    /**
     * Set a listener to be invoked when the neutral button of the dialog is
     * pressed.
     * 
     */
    public AlertDialogBuilder setNeutralButton(CharSequence text,
            final DialogInterface.OnClickListener listener) {
        params.neutralButtonText = text;
        params.neutralButtonListener = listener;
        return this;
    }
}
