/*
 * Shows one message in a dialog layout: sender, body, a position counter, previous and next
 * arrows, and a close button, all bound in onFinishInflate. Navigation state, closing and swipes
 * all go through the MessageActivity given to setParentActivity. That setter must therefore run
 * before setUpView, a close tap or a fling.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.sms.resources.R;
import com.velrodex.sms.ui.base.ListItem;
import com.velrodex.sms.ui.base.MessageActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class MessageDialogView extends LinearLayout {
    TextView fromView = null;
    TextView messageView = null;
    ImageView indicatorIcon = null;
    private TextView msgCountView;
    private ImageView lastIcon;
    private ImageView nextIcon;
    private MessageActivity parentActivity;
    private ScrollView scrollView;

    public MessageDialogView(Context context) {
        super(context);
    }

    public MessageDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate, so setMessageIndex and setUpView work only after inflation. Title
     * and body colors come from string resources parsed as ints; the counter color comes from
     * preferences.
     */
    private void initViews() {

        fromView = findViewById(R.id.FromTextView);
        messageView = findViewById(R.id.MessageTextView);
        msgCountView = (TextView) findViewById(R.id.MsgCountTextView);
        indicatorIcon = (ImageView) findViewById(R.id.notification_indicator_iv);

        fromView.setTextColor(
                AppUtils.parseStringResourceInt(R.string.col_dialog_color_title));
        msgCountView.setTextColor(AppPrefs.getPopupIndicatorColor(getContext()));
        messageView.setTextColor(
                AppUtils.parseStringResourceInt(R.string.col_dialog_color_text));

        scrollView = (ScrollView) findViewById(R.id.MessageScrollView);
        scrollView.setFadingEdgeLength(0);
        lastIcon = (ImageView) findViewById(R.id.lastIV);
        nextIcon = (ImageView) findViewById(R.id.nextIV);

        ImageView spitLineImageView = (ImageView) findViewById(R.id.split_line);
        spitLineImageView.setImageDrawable(
                AppUtils.getDrawableByResId(R.string.dr_dialog_top_line));

        ImageView imageViewClose = (ImageView) findViewById(
                R.id.CloseImageButton);
        imageViewClose.setImageDrawable(
                AppUtils.getDrawableByResId(R.string.dr_xml_ic_dialog_close));
        imageViewClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                parentActivity.finish();

            }
        });
    }

    /**
     * A fling counts when it moves at least 50 px across and more across than down. Example: start
     * (100, 200) and end (30, 220) give a deltaX of -70 against 20 vertical, so this leftward
     * swipe calls switchMessage(true, ...); a rightward swipe passes false. Null events are
     * ignored.
     */
    public void handleFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if (end != null && start != null) {
            int deltaX = (int) end.getX() - (int) start.getX();
            int absDeltaX = Math.abs(deltaX);
            if (absDeltaX >= 50 && absDeltaX > Math.abs((int) end.getY() - (int) start.getY())) {
                if (deltaX < 0) {
                    this.parentActivity.switchMessage(true, 10.0F, 320.0F);
                } else {
                    this.parentActivity.switchMessage(false, 10.0F, 320.0F);
                }
            }

        }
    }

    protected void onFinishInflate() {
        this.initViews();
    }

    public void setGesture(GestureDetector detector) {
        // The cast needs the layout's MessageScrollView to be a GestureScrollView. Before
        // inflation the field is null and the call does nothing.
        if (this.scrollView != null) {
            ((GestureScrollView) this.scrollView).setGesture(detector);
        }

    }

    /**
     * setUpView overwrites this with the index read from the parent activity.
     */
    public void setMessageIndex(String messageIndex) {
        msgCountView.setText(messageIndex);
    }

    public void setParentActivity(MessageActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    /**
     * The sender comes from the item's summary and the body from its label. Each arrow shows only
     * when the activity has a message in that direction; INVISIBLE keeps the arrow's space so the
     * layout does not shift.
     */
    public void setUpView(ListItem item) {

        fromView.setText(item.getSummary());
        messageView.setText(item.getLabel());
        indicatorIcon.setVisibility(View.GONE);
        if (parentActivity.hasPrevious()) {
            lastIcon.setVisibility(View.VISIBLE);
        } else {
            lastIcon.setVisibility(View.INVISIBLE);
        }

        if (parentActivity.hasNext()) {
            nextIcon.setVisibility(View.VISIBLE);
        } else {
            nextIcon.setVisibility(View.INVISIBLE);
        }
        msgCountView.setText(parentActivity.getMessageIndex());
        item.getDisplayType();
        int defaultType = ListItem.defaultDisplayType;
    }
}
