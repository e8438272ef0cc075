/*
 * Shows a message's current reaction emoji as a small badge and, for type code 1, opens a
 * LikeStatusPanel in a popup when tapped. bindStatus decides visibility from the message, the
 * batch flag and whether a reaction exists, then reuses or creates a single emoji child view. The
 * popup's panel gets statusClickListener, which closes the popup after a choice.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation5.EmojiGalleryView;
import com.velrodex.sms.popup.StatusPopup;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui2.MessageItem;

public class LikeStatusView extends LinearLayout {
    String LIKE_TAG = "LikeStatusSelect", msgKey;
    int status;
    Context context;
    MessageItem messageItem;
    ImageView iconView;
    EmojiGalleryView emojiView;
    StatusPopup popup;
    /**
     * Passed to each panel as its selected listener, so sending a strip reaction or tapping the
     * more button dismisses the popup.
     */
    View.OnClickListener statusClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popup != null) {
                popup.dismiss();
            }
        }
    };

    public LikeStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void bindStatus(MessageItem item, String msgKey, boolean isBatch) {
        messageItem = item;
        this.msgKey = msgKey;
        Log.d(LIKE_TAG, "init");

        // Disabled reactions, service messages, batch mode and a missing reaction emoji all hide
        // the badge before any child view is touched.
        if (messageItem.isReactDisabled() || messageItem.isServiceMessage() || isBatch) {
            setVisibility(View.GONE);
            return;
        }

        if (TextUtils.isEmpty(item.getReactEmoji()) ) {
            setVisibility(View.GONE);
            return;
        }

        if (messageItem.typeCode == 1){
            setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(item.getReactEmoji())) {
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
        }

        ViewCompat.setBackground(this, ContextCompat.getDrawable(context, R.drawable.bg_like));

        // The emoji child is created once at 24dp square and reused on rebinds, so repeated
        // binding adds no further children.
        if (emojiView == null) {
            emojiView = new EmojiGalleryView(context);
            emojiView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(24f), CommonUtils.dpToPx(24f)));
            addView(emojiView);
        }

        setSelectorEmojiIcon(item.getReactEmoji());

        if (messageItem.typeCode == 1){  // opens the reaction panel
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new panel and popup are built on every tap; init runs last because it
                    // reads the message item set just before it.
                    LikeStatusPanel panel = new LikeStatusPanel(context);
                    panel.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(340f), ViewGroup.LayoutParams.WRAP_CONTENT));
                    ViewCompat.setBackground(panel, ContextCompat.getDrawable(context, R.drawable.bg_like_features));
                    panel.setMessageItem(item);
                    panel.setSelectedStatusListener(statusClickListener);
                    panel.init();
                    popup = new StatusPopup(context, panel);
                    popup.show(emojiView, StatusPopup.TAG);
                }
            });
        }else {
            // Clears a listener left from an earlier bind of a type-1 item when this view is
            // reused.
            setOnClickListener(null);
        }
    }


    public void setSelectorEmojiIcon(String emoji) {
        emojiView.setEmoji(emoji);
    }

}
