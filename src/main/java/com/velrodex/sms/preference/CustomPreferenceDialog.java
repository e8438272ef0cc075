package com.velrodex.sms.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velrodex.sms.dialog.ThemedAlertDialog;

import lib.view.preference.DialogPreference;

/**
 * Base of the app's own preference dialogs: it finds its DialogPreference by the "key" argument
 * through the target fragment (a DialogPreference.TargetFragment), takes the dialog texts from it,
 * records the button pressed, and reports onDialogClosed(positive) when the dialog goes away.
 */
public abstract class CustomPreferenceDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String SAVE_STATE_TITLE = "CustomPreferenceDialog.title";
    private static final String SAVE_STATE_POSITIVE_TEXT = "CustomPreferenceDialog.positiveText";
    private static final String SAVE_STATE_NEGATIVE_TEXT = "CustomPreferenceDialog.negativeText";
    private static final String SAVE_STATE_NEUTRAL_TEXT = "CustomPreferenceDialog.neutralText";
    private static final String SAVE_STATE_MESSAGE = "CustomPreferenceDialog.message";
    private static final String SAVE_STATE_LAYOUT = "CustomPreferenceDialog.layout";

    private DialogPreference preference;
    protected CharSequence title;
    protected CharSequence positiveText;
    protected CharSequence negativeText;
    protected CharSequence neutralText;
    protected CharSequence message;
    private int dialogLayoutRes;
    private int whichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment targetFragment = getTargetFragment();
        if (!(targetFragment instanceof androidx.preference.DialogPreference.TargetFragment)) {
            throw new IllegalStateException("Target fragment must implement TargetFragment interface");
        }
        if (savedInstanceState == null) {
            DialogPreference dialogPreference = getPreference();
            title = dialogPreference.getDialogTitle();
            positiveText = dialogPreference.getPositiveButtonText();
            negativeText = dialogPreference.getNegativeButtonText();
            neutralText = dialogPreference.getDialogText();
            message = dialogPreference.getDialogMessage();
            dialogLayoutRes = dialogPreference.getDialogLayoutResource();
        } else {
            title = savedInstanceState.getCharSequence(SAVE_STATE_TITLE);
            positiveText = savedInstanceState.getCharSequence(SAVE_STATE_POSITIVE_TEXT);
            negativeText = savedInstanceState.getCharSequence(SAVE_STATE_NEGATIVE_TEXT);
            neutralText = savedInstanceState.getCharSequence(SAVE_STATE_NEUTRAL_TEXT);
            message = savedInstanceState.getCharSequence(SAVE_STATE_MESSAGE);
            dialogLayoutRes = savedInstanceState.getInt(SAVE_STATE_LAYOUT, 0);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(SAVE_STATE_TITLE, title);
        outState.putCharSequence(SAVE_STATE_POSITIVE_TEXT, positiveText);
        outState.putCharSequence(SAVE_STATE_NEGATIVE_TEXT, negativeText);
        outState.putCharSequence(SAVE_STATE_NEUTRAL_TEXT, neutralText);
        outState.putCharSequence(SAVE_STATE_MESSAGE, message);
        outState.putInt(SAVE_STATE_LAYOUT, dialogLayoutRes);
    }

    /**
     * The preference this dialog edits, looked up by the "key" argument in the target fragment.
     */
    public DialogPreference getPreference() {
        if (preference == null) {
            String key = getArguments().getString("key");
            androidx.preference.DialogPreference.TargetFragment fragment = (androidx.preference.DialogPreference.TargetFragment) getTargetFragment();
            preference = (DialogPreference) fragment.findPreference(key);
        }
        return preference;
    }

    public CharSequence getTitleText() {
        return title;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        whichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context)
                .setTitle(title)
                .positiveButton(positiveText, this)
                .negativeButton(negativeText, this);
        View contentView = onCreateDialogView(context);
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(message);
        }
        onPrepareDialogBuilder(builder.getBuilder());
        return builder.build();
    }

    /**
     * Lets a subclass change the underlying builder before the dialog is built.
     */
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }

    /**
     * The dialog's content: the preference's dialog layout, or null to show the message.
     */
    protected View onCreateDialogView(Context context) {
        if (dialogLayoutRes == 0) {
            return null;
        }
        return LayoutInflater.from(context).inflate(dialogLayoutRes, null);
    }

    /**
     * Puts the message into the content's android.R.id.message view, if it has one.
     */
    protected void onBindDialogView(View view) {
        View messageView = view.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setText(message);
            messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        whichButtonClicked = which;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogClosed(whichButtonClicked == DialogInterface.BUTTON_POSITIVE);
    }

    public abstract void onDialogClosed(boolean positiveResult);
}
