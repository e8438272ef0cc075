package com.velrodex.sms.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.text.NumberFormat;

/**
 * Shows either a frame-animated spinner or a horizontal bar with count and percent text. Setters
 * called before onCreate store their values in fields, and onCreate replays them once the bar
 * exists.
 */
public class ProgressDialog2 extends Dialog {

    /**
     * Creates a ProgressDialog with a frame-animated loading image.
     * This is the default.
     */
    public static final int STYLE_SPINNER = 0;

    /**
     * Creates a ProgressDialog with a progress bar and number and percent text.
     */
    public static final int STYLE_HORIZONTAL = 1;

    private ProgressBar progressBar;
    /**
     * The layout is chosen from this only in onCreate, so it must be set before the dialog is
     * first shown.
     */
    private int progressStyle = STYLE_SPINNER;
    private TextView messageView;
    private AnimationDrawable frameAnimation;
    /**
     * Applied to the message view only during onCreate.
     */
    private int maxMessageLines = 6;

    private TextView progressNumberView;
    private TextView progressPercentView;

    private Handler progressHandler;
    private String progressNumberFormat;
    private NumberFormat progressPercentFormat;

    private boolean indeterminate = true;

    private Drawable indeterminateDrawable;
    private Drawable progressDrawable;
    private CharSequence message;

    /**
     * True between onStart and onStop. setProgress checks this flag, not whether the bar exists.
     */
    private boolean started;

    private int maxProgress;
    private int progressValue;
    private int secondaryProgressValue;
    private ImageView loadingImage;

    /**
     * Increments made before onCreate add up here: two calls of 5 are replayed as one increment of
     * 10.
     */
    private int pendingProgressIncrement;
    private int pendingSecondaryIncrement;

    /**
     * Creates a ProgressDialog with a style of {@link #STYLE_SPINNER}.
     *
     * @param context the parent context
     */
    public ProgressDialog2(Context context) {
        super(context, ResourceIds.AnimResources.progress_dialog);
        // Only this constructor sets the default indeterminate drawable. The themed constructor
        // leaves it null, so onCreate keeps the layout's own drawable.
        indeterminateDrawable = getDefaultDrawable();
        initDefaults();
    }


    public ProgressDialog2(Context context, int theme) {
        // The theme argument is not used; both constructors apply the same dialog style.
        super(context, ResourceIds.AnimResources.progress_dialog);
        initDefaults();
    }

    /**
     * Creates and shows a ProgressDialog.
     *
     * @param context the parent context
     * @param title   the title text for the dialog's window
     * @param message the message text; not displayed by this dialog
     * @return the ProgressDialog
     */
    public static ProgressDialog2 show(Context context, CharSequence title,
                                       CharSequence message) {
        // Defaults to determinate, not cancelable, with no cancel listener.
        return show(context, title, message, false);
    }

    /**
     * Creates and shows a ProgressDialog.
     *
     * @param context       the parent context
     * @param title         the title text for the dialog's window
     * @param message       the message text; not displayed by this dialog
     * @param indeterminate true if the progress should be indeterminate, false
     *                      if the progress should be determinate
     * @return the ProgressDialog
     */
    public static ProgressDialog2 show(Context context, CharSequence title,
                                       CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    /**
     * Creates and shows a ProgressDialog.
     *
     * @param context       the parent context
     * @param title         the title text for the dialog's window
     * @param message       the message text; not displayed by this dialog
     * @param indeterminate true if the progress should be indeterminate, false
     *                      if the progress should be determinate
     * @param cancelable    true if the dialog is cancelable, false if it's not
     * @return the ProgressDialog
     */
    public static ProgressDialog2 show(Context context, CharSequence title,
                                       CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Creates and shows a ProgressDialog.
     *
     * @param context        the parent context
     * @param title          the title text for the dialog's window
     * @param message        the message text; not displayed by this dialog
     * @param indeterminate  true if the progress should be indeterminate, false
     *                       if the progress should be determinate
     * @param cancelable     true if the dialog is cancelable, false if it's not
     * @param cancelListener The {@link DialogInterface.OnCancelListener} to call when
     *                       the dialog is canceled
     * @return the ProgressDialog
     */
    public static ProgressDialog2 show(Context context, CharSequence title,
                                       CharSequence message, boolean indeterminate, boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        // Always uses the one-argument constructor, so the result is spinner style with the
        // default drawable.
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Showing runs onCreate, which applies the values set just above.
        dialog.show();
        return dialog;
    }

    private void startFrameAnimation() {
        // A fresh animation is built on every call. Frames come from the skin keys in array order,
        // each shown for 100 ms, looping.
        frameAnimation = new AnimationDrawable();

        String[] supportTypes = getContext().getResources().getStringArray(
                ResourceIds.ArrayRes2.gif_ic_load_skinkey);


        for (int i = 0; i < supportTypes.length; i++) {
            frameAnimation.addFrame(
                    AppUtils.getSkinDrawable(supportTypes[i]), 100);
        }
        frameAnimation.setOneShot(false);
        loadingImage.setImageDrawable(frameAnimation);

        frameAnimation.start();
    }

    private Drawable getDefaultDrawable() {
        return AppUtils.getSkinDrawable("yv_progress_mnu_4i");
    }

    private void initDefaults() {
        // "%2d" pads the max to width two: progress 3 with max 5 gives "3/ 5", and 3 with max 10
        // gives "3/10".
        progressNumberFormat = "%1d/%2d";
        progressPercentFormat = NumberFormat.getPercentInstance();
        // Whole percents only: 50 of 200 is 0.25 and shows as 25%.
        progressPercentFormat.setMaximumFractionDigits(0);

    }

    /**
     * Only the horizontal style has the number and percent views. Skipping while a message is
     * queued merges bursts of updates into one redraw.
     */
    private void sendProgressUpdate() {
        if (progressStyle == STYLE_HORIZONTAL &&
                progressHandler != null && !progressHandler.hasMessages(0)) {
            progressHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Gets the maximum allowed progress value.
     *
     * @return Max.
     * @see #setMax(int)
     */
    public int getMax() {
        // Once the bar exists it is the source of truth; before that, the stored field is.
        if (progressBar != null) {
            return progressBar.getMax();
        }
        return maxProgress;
    }

    /**
     * @return The current progress level.
     * @see #setProgress(int)
     */
    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return progressValue;
    }

    /**
     * @return The current secondary progress level.
     * @see #setSecondaryProgress(int)
     */
    public int getSecondaryProgress() {
        if (progressBar != null) {
            return progressBar.getSecondaryProgress();
        }
        return secondaryProgressValue;
    }

    /**
     * @return Whether this progress dialog is in indeterminate mode.
     * @see #setIndeterminate(boolean)
     */
    public boolean isIndeterminate() {
        if (progressBar != null) {
            return progressBar.isIndeterminate();
        }
        return indeterminate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (progressStyle == STYLE_HORIZONTAL) {

            /* Use a separate handler to update the text views as they
             * must be updated on the same thread that created them.
             */
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    /* Update the number and percent */
                    int progress = progressBar.getProgress();
                    int max = progressBar.getMax();
                    if (progressNumberFormat != null) {
                        String format = progressNumberFormat;
                        progressNumberView.setText(String.format(format, progress, max));
                    } else {
                        progressNumberView.setText("");
                    }
                    if (progressPercentFormat != null) {
                        // With max 0 this ratio is NaN or infinite rather than a fraction.
                        double percent = (double) progress / (double) max;
                        SpannableString tmp = new SpannableString(progressPercentFormat.format(percent));
                        tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressPercentView.setText(tmp);
                    } else {
                        progressPercentView.setText("");
                    }
                }
            };
            View view = inflater.inflate(ResourceIds.LayoutRes2.alert_dialog_progress, null);
            progressBar = (ProgressBar) view.findViewById(ResourceIds.IdRes.progress);
            progressNumberView = (TextView) view.findViewById(ResourceIds.IdRes.progress_number);
            progressPercentView = (TextView) view.findViewById(ResourceIds.IdRes.progress_percent);
            setContentView(view);
        } else {
            View view = inflater.inflate(ResourceIds.LayoutRes2.progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(ResourceIds.IdRes.progress);
            // The spinner layout hides the bar and the message; only the animated image is
            // visible.
            progressBar.setVisibility(View.GONE);

            messageView = (TextView) view.findViewById(ResourceIds.IdRes.message);
            messageView.setTextColor(AppUtils.getSkinColor("dialog_color_text"));

            messageView.setMaxLines(maxMessageLines);
            messageView.setVisibility(View.GONE);

            loadingImage = (ImageView) view.findViewById(ResourceIds.IdRes.iv);
            loadingImage.setVisibility(View.VISIBLE);

            view.setBackgroundDrawable(AppUtils.getDrawableByResId(ResourceIds.StringRes.dr_bg_load));

            setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Must run after loadingImage is looked up above, because the animation is set on it.
            startFrameAnimation();

        }
        // Only positive stored values are replayed; a stored 0 or negative value is skipped.
        if (maxProgress > 0) {
            setMax(maxProgress);
        }
        if (progressValue > 0) {
            // started is still false during onCreate, so the stored value is written to the bar
            // directly.
            progressBar.setProgress(progressValue);
        }
        if (secondaryProgressValue > 0) {
            setSecondaryProgress(secondaryProgressValue);
        }
        if (pendingProgressIncrement > 0) {
            incrementProgressBy(pendingProgressIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }

        if (message != null) {
            setMessage(message);
        }
        // Always applied. The field defaults to true, so the bar starts indeterminate unless
        // setIndeterminate(false) was called earlier.
        setIndeterminate(indeterminate);
        // Draws the first number and percent text in horizontal style.
        sendProgressUpdate();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logMessage("", "onStart(");
        // From here on, setProgress writes straight to the bar.
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Change the indeterminate mode for this progress dialog.  If the dialog
     * is currently not in the indeterminate mode, and is showing, the
     * display will be updated to reflect the new mode.
     *
     * @param indeterminate true to enable indeterminate mode, false to
     *                      disable it.
     * @see #isIndeterminate()
     */
    public void setIndeterminate(boolean indeterminate) {
        // After onCreate the field is no longer updated, which is why isIndeterminate reads the
        // bar instead.
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    /**
     * Change the indeterminate look for this progress dialog.
     *
     * @param d The Drawable to use.
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            this.indeterminateDrawable = d;
        }
    }

    /**
     * Sets the maximum allowed progress value.
     *
     * @param max Max.
     * @see #getMax()
     */
    public void setMax(int max) {
        // Before onCreate the value is stored, and onCreate replays it only if it is positive.
        if (progressBar != null) {
            progressBar.setMax(max);
            sendProgressUpdate();
        } else {
            maxProgress = max;
        }
    }

    /**
     * The message is not shown by this dialog; this call has no effect.
     *
     * @param message The text to be displayed.
     */
    public void setMessage(CharSequence message) {
    }

    /**
     * Change the maximum lines of the message view.  Takes effect only when
     * called before {@link #onCreate(android.os.Bundle)}.
     *
     * @param max The maximum lines.
     */
    public void setMessageMaxLines(int max) {
        maxMessageLines = max;
    }

    /**
     * Set the current progress.
     *
     * @param value the current progress, increase from 0 up to the max
     *              number.
     * @see #getProgress()
     * @see #setMax(int)
     */
    public void setProgress(int value) {
        // Values set while stopped are only stored and reach the bar only through the replay in
        // onCreate.
        if (started) {
            progressBar.setProgress(value);
            sendProgressUpdate();
        } else {
            progressValue = value;
        }
    }

    /**
     * Change the progress drawable for this progress dialog.
     *
     * @param d The Drawable to use.
     */
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    /**
     * Change the format of the small text showing current and maximum units
     * of progress.  The default is "%1d/%2d".
     * Should not be called during the number is progressing.
     *
     * @param format A string passed to {@link String#format(String
     *               ,
     *               Object...)}  The
     *               default value is "%1d/%2d".
     *               If null, the text is cleared.
     */
    public void setProgressNumberFormat(String format) {
        // A null format clears the number text on the next update.
        progressNumberFormat = format;
        sendProgressUpdate();
    }

    /**
     * Change the format of the small text showing the percentage of progress.
     * The default is
     * {@link NumberFormat#getPercentInstance() NumberFormat.getPercentageInstance().}
     * Should not be called during the number is progressing.
     *
     * @param format An instance of a {@link NumberFormat} to generate the
     *               percentage text.  If null, the text is cleared.
     */
    public void setProgressPercentFormat(NumberFormat format) {
        progressPercentFormat = format;
        sendProgressUpdate();
    }

    /**
     * Sets the style of this ProgressDialog, either {@link #STYLE_SPINNER} or
     * {@link #STYLE_HORIZONTAL}.  This method should be called before the
     * dialog is shown.
     *
     * @param style The style of this ProgressDialog, either {@link #STYLE_SPINNER} or
     *              {@link #STYLE_HORIZONTAL}.
     */
    public void setProgressStyle(int style) {
        // Read only in onCreate, so it has no effect after the dialog is first shown.
        progressStyle = style;
    }

    /**
     * Change the secondary progress level of this progress dialog.
     *
     * @param secondaryProgress the current secondary progress level.
     * @see #getSecondaryProgress()
     * @see #setMax(int)
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            sendProgressUpdate();
        } else {
            secondaryProgressValue = secondaryProgress;
        }
    }

    /**
     * Increment the progress level of this progress dialog by diff.
     *
     * @param diff the amount of the increment
     * @see #setMax(int)
     */
    public void incrementProgressBy(int diff) {
        // Before onCreate, increments accumulate and are replayed as one sum.
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            sendProgressUpdate();
        } else {
            pendingProgressIncrement += diff;
        }
    }

    /**
     * Increment the secondary progress level of this progress dialog by diff.
     *
     * @param diff the amount of the increment
     * @see #setMax(int)
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            sendProgressUpdate();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }
}
