package com.velrodex.sms.dialog4;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

/**
 * Dialog whose content calls are all forwarded to an AlertController. Subclasses supply the
 * AlertSpec through createAlertController(), and the controller is built inside every constructor.
 */
public abstract class AlertDialog2 extends CustomDialog implements
        DialogInterface {

    private AlertController builder;

    protected AlertDialog2(Context context) {
        super(context);
        // Every constructor passes 0 as the theme to initBuilder, whichever theme was given to the
        // superclass.
        initBuilder(context, 0);
    }

    protected AlertDialog2(Context context, int theme) {
        super(context, theme);
        initBuilder(context, 0);
    }

    protected AlertDialog2(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initBuilder(context, 0);
    }

    /**
     * This runs during construction, so createAlertController() is called before any subclass
     * field initializers or constructor body have run. An override must not read its own instance
     * fields.
     */
    private void initBuilder(Context context, int theme) {
        setBuilder(new AlertController(context, this, getWindow(),
                createAlertController()));
    }

    /**
     * Holds a value once construction ends and keeps it until setBuilder replaces it. Every
     * delegating method below uses whatever controller is current at the time of the call.
     */
    public AlertController getBuilder() {
        return builder;
    }

    public abstract AlertSpec createAlertController();

    /**
     * Gets one of the buttons used in the dialog.
     *
     * @param whichButton
     *            The identifier of the button that should be returned. For
     *            example, this can be
     *            {@link android.app.AlertDialog#BUTTON_POSITIVE}.
     * @return The button from the dialog.
     */
    public Button getButton(int whichButton) {
        return getBuilder().getButton(whichButton);
    }

    /**
     * Gets the list view used in the dialog.
     *
     * @return The {@link ListView} from the dialog.
     */
    public ListView getListView() {
        return getBuilder().getListView();
    }

    /**
     * Sets a click listener to be invoked when the button is clicked.
     *
     * @param whichButton
     *            Which button, can be one of
     *            {@link android.app.AlertDialog#BUTTON_POSITIVE},
     *            {@link android.app.AlertDialog#BUTTON_NEGATIVE}, or
     *            {@link android.app.AlertDialog#BUTTON_NEUTRAL}
     * @param text
     *            The text to display in the button.
     * @param listener
     *            The {@link DialogInterface.OnClickListener} to use.
     *
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener) {
        // A null Message tells the controller to use the click listener for this button.
        getBuilder().setButton(whichButton, text, listener, null);
    }

    /**
     * Sets a message to be sent when the button is clicked.
     *
     * @param whichButton
     *            Which button, can be one of
     *            {@link android.app.AlertDialog#BUTTON_POSITIVE},
     *            {@link android.app.AlertDialog#BUTTON_NEGATIVE}, or
     *            {@link android.app.AlertDialog#BUTTON_NEUTRAL}
     * @param text
     *            The text to display in the button.
     * @param msg
     *            The {@link Message} to be sent when clicked.
     *
     */
    public void setButtonMessage(int whichButton, CharSequence text, Message msg) {
        // A null listener means clicking the button sends msg instead.
        getBuilder().setButton(whichButton, text, null, msg);
    }

    /**
     * Sets a listener to be invoked when the positive button of the dialog is
     * pressed.
     *
     * @param text
     *            The text to display in positive button.
     * @param listener
     *            The {@link DialogInterface.OnClickListener} to use.
     *
     * @deprecated Use {@link #setButton(int, CharSequence, OnClickListener)}
     *             with {@link DialogInterface#BUTTON_POSITIVE}
     */
    @Deprecated
    public void setPositiveButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    /**
     * Sets a message to be sent when the positive button of the dialog is
     * pressed.
     *
     * @param text
     *            The text to display in positive button.
     * @param msg
     *            The {@link Message} to be sent when clicked.
     *
     * @deprecated Use {@link #setButtonMessage(int, CharSequence, Message)} with
     *             {@link DialogInterface#BUTTON_POSITIVE}
     */
    @Deprecated
    public void setPositiveButtonMessage(CharSequence text, Message msg) {
        setButtonMessage(DialogInterface.BUTTON_POSITIVE, text, msg);
    }

    /**
     * Sets a listener to be invoked when the negative button of the dialog is
     * pressed.
     *
     * @param text
     *            The text to display in negative button.
     * @param listener
     *            The {@link DialogInterface.OnClickListener} to use.
     *
     * @deprecated Use {@link #setButton(int, CharSequence, OnClickListener)}
     *             with {@link DialogInterface#BUTTON_NEGATIVE}
     */
    @Deprecated
    public void setNegativeButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    /**
     * Sets a message to be sent when the negative button of the dialog is
     * pressed.
     *
     * @param text
     *            The text to display in negative button.
     * @param msg
     *            The {@link Message} to be sent when clicked.
     *
     *
     * @deprecated Use {@link #setButtonMessage(int, CharSequence, Message)} with
     *             {@link DialogInterface#BUTTON_NEGATIVE}
     */
    @Deprecated
    public void setNegativeButtonMessage(CharSequence text, Message msg) {
        setButtonMessage(DialogInterface.BUTTON_NEGATIVE, text, msg);
    }

    /**
     * Sets a listener to be invoked when the neutral button of the dialog is
     * pressed.
     *
     * @param text
     *            The text to display in neutral button.
     * @param listener
     *            The {@link DialogInterface.OnClickListener} to use.
     *
     * @deprecated Use {@link #setButton(int, CharSequence, OnClickListener)}
     *             with {@link DialogInterface#BUTTON_NEUTRAL}
     */
    @Deprecated
    public void setNeutralButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    /**
     * Sets a message to be sent when the neutral button of the dialog is
     * pressed.
     *
     * @param text
     *            The text to display in neutral button.
     * @param msg
     *            The {@link Message} to be sent when clicked.
     *
     * @deprecated Use {@link #setButtonMessage(int, CharSequence, Message)} with
     *             {@link DialogInterface#BUTTON_NEUTRAL}
     */
    @Deprecated
    public void setNeutralButtonMessage(CharSequence text, Message msg) {
        setButtonMessage(DialogInterface.BUTTON_NEUTRAL, text, msg);
    }

    /**
     * Set the view to display in the dialog.
     */
    public void setView(View view) {
        getBuilder().setView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is installed only after super.onCreate. CustomDialog.onCreate requests
        // FEATURE_NO_TITLE there, and a window feature must be requested before content is set.
        getBuilder().installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the key first. The default Dialog handling runs only when the
        // controller does not consume it.
        if (getBuilder().onKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same order as onKeyDown, so down and up events for a key reach the same handler.
        if (getBuilder().onKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets the alert dialog's icon.
     */
    public void setIcon(int resId) {
        getBuilder().setIcon(resId);
    }

    /**
     * Sets the alert dialog's icon.
     */
    public void setIconDrawable(Drawable icon) {
        getBuilder().setIcon(icon);
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        getBuilder().setInverseBackgroundForced(forceInverseBackground);
    }

    /**
     * Sets the message to display.
     */
    public void setMessage(CharSequence message) {
        getBuilder().setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the window title and the controller's title view. Dropping either call leaves
        // the two out of step.
        super.setTitle(title);
        getBuilder().setTitle(title);
    }

    /**
     * Set an alternate title of a custom View.
     */
    public void setCustomTitle(View customTitleView) {
        getBuilder().setCustomTitle(customTitleView);
    }

    /**
     * Set the view to display in the dialog along with the spacing around that
     * view
     */
    public void setViewWithPadding(View view, int viewSpacingLeft,
            int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        getBuilder().setViewWithPadding(view, viewSpacingLeft, viewSpacingTop,
                viewSpacingRight, viewSpacingBottom);
    }

    /**
     * Replacing the controller after onCreate does not install the new one's content. Only later
     * calls are routed to it.
     */
    public void setBuilder(AlertController builder) {
        this.builder = builder;
    }

}
