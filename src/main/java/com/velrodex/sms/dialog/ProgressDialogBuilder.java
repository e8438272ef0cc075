/*
 * Builds a dialog that cannot be cancelled, whose custom view holds a CircleProgressBar and an
 * optional message. The bar and message are set up by setters called before build. build inflates
 * that view, applies indeterminate mode, progress and max to the bar, then hands the view to the
 * superclass builder. After build, setProgress and setMessage update the live views directly.
 * applyTint recolours the message, pads the custom panel and, when there is no message, narrows
 * the window to 120dp.
 */
package com.velrodex.sms.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.AppResources;

public class ProgressDialogBuilder extends ThemedAlertDialog.Builder {

    CircleProgressBar progressBar;
    int progress;
    int max;
    private boolean indeterminate = true;
    CharSequence message;
    View progressView;
    TextView messageView;

    public ProgressDialogBuilder(Context context) {
        this(context, 0);
    }

    public ProgressDialogBuilder(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public AlertDialog build() {
        progressView = LayoutInflater.from(context).inflate(AppResources.layout.alert_dialog_base_progress, null);
        progressBar = (CircleProgressBar) progressView.findViewById(AppResources.PreferenceIds.pb);
        // Stored progress is applied only in determinate mode.
        if (!indeterminate) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
        } else {
            progressBar.setIndeterminate(true);
        }
        // A max of 0 leaves the bar's own maximum unchanged.
        if (0 != max) {
            progressBar.setMax(max);
        }
        messageView = (TextView) progressView.findViewById(AppResources.PreferenceIds.tv);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        setView(progressView);
        AlertDialog dialog = super.build();
        // Neither the back key nor a touch outside the window closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void applyTint() {
        // Reads messageView, progressBar and the built dialog, so it works only after build has
        // run.
        super.applyTint();
        if (null != tintSkin) {
            messageView.setTextColor(tintSkin.getAccentColor());
        }
        Window w = dialog.getWindow();
        FrameLayout customPanel = (FrameLayout) w.findViewById(AppResources.PreferenceIds.customPanel);
        if (null != customPanel) {
            customPanel.setPadding(0, CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F));
        }
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        progressBar.measure(0, 0);
        progressView.measure(0,0);

        // Without a message the window gets a fixed 120dp width; with one, the window size is left
        // as it was.
        if(messageView.getVisibility() == View.GONE){
            layoutParams.width = CommonUtils.dpToPx(120.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        w.setAttributes(layoutParams);
    }

    public void setIndeterminateMode(boolean mode) {
        indeterminate = mode;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Before build this only stores the value, which build then applies; after build it also
     * updates the bar.
     */
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        if (null != progressBar) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public ThemedAlertDialog.Builder setMessageRes(int resId) {
        // Resolves the text through the stored context and goes through setMessage, so the shown
        // view is updated as well.
        return setMessage(context.getText(resId));
    }

    @Override
    public ThemedAlertDialog.Builder setMessage(CharSequence message) {
        this.message = message;
        if (null != messageView) {
            messageView.setText(message);
        }
        return this;
    }
}
