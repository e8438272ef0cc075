/*
 * Adds an extra panel to the message bubble for three kinds of message: a report that quotes
 * another message, a message with a parsed code that can be copied, and a sent
 * encrypted-communication invitation. bindMsgItem inflates the panel, keeps its child views in
 * fields and adds it to the bubble. It must run before updateMsgItem, which reads those fields.
 * updateMsgItem hides every part, fills at most one part for the first case that matches, and then
 * decides whether the whole panel shows. Saved messages never show it.
 */
package com.velrodex.sms.msgitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.ResourceIds.ColorRes;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.ui2.MessageItem;

public class AuthCodeItemView extends MsgItemView {


    private LinearLayout authCodeLayout;
    private LinearLayout quoteLayout;
    private TextView authCodeTitleTextView;
    private TextView authCodeTextView;
    private TextView copyTextView;

    private LinearLayout rootLayout;

    private TextView quoteContactTextView;

    private TextView quoteTitleTextView;

    private Button inviteButton;

    public AuthCodeItemView(Context context) {
        super(context);
    }

    public AuthCodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthCodeItemView(Context context, MessageItem mmsMessageItem) {
        super(context, mmsMessageItem);
    }

    public AuthCodeItemView(Context context, MessageItem mmsMessageItem, String theme) {
        super(context, mmsMessageItem, theme);
    }

    @Override
    public void bindMsgItem(MessageItem msgItem) {
        super.bindMsgItem(msgItem);
        LayoutInflater layout = LayoutInflater.from(context);
        // Each bind inflates a new panel with no parent and attaches it through addToBubbleLayout.
        // The panel stays hidden until updateMsgItem decides otherwise.
        rootLayout = (LinearLayout) layout.inflate(LayoutRes2.authcode_layout, null);
        rootLayout.setVisibility(View.GONE);
        quoteLayout = (LinearLayout) rootLayout.findViewById(IdRes.quote_msg_ly);
        quoteTitleTextView = (TextView) rootLayout.findViewById(IdRes.quote_msg_title_tv);
        quoteContactTextView = (TextView) rootLayout.findViewById(IdRes.quote_msg_contact_tv);

        authCodeLayout = (LinearLayout) rootLayout.findViewById(IdRes.autchcode_ly);
        copyTextView = (TextView) rootLayout.findViewById(IdRes.parse_autchcode_copy);
        authCodeTitleTextView = (TextView) rootLayout.findViewById(IdRes.parse_autchcode_title_tv);
        authCodeTextView = (TextView) rootLayout.findViewById(IdRes.parse_autchcode_code_tv);
        inviteButton = rootLayout.findViewById(IdRes.msg_invite_ec_btn);
        // The code part and the quote part both start on a white background. The quote case later
        // replaces its own background with the quote color.
        int defaultBgColor = context.getResources().getColor(ColorRes.white);
        authCodeLayout.setBackgroundColor(defaultBgColor);
        quoteLayout.setBackgroundColor(defaultBgColor);
        addToBubbleLayout(rootLayout);
    }


    @Override
    public void updateMsgItem(final MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        // A null item returns after the superclass update, so the panel keeps whatever it showed
        // before.
        if (msgItem == null) {
            return;
        }
        // Every part is reset first because each branch below only turns its own part on. Without
        // this reset, a reused view would keep parts from an earlier message.
        rootLayout.setVisibility(View.GONE); //默认不显示
        authCodeLayout.setVisibility(View.GONE);
        quoteLayout.setVisibility(View.GONE);
        inviteButton.setVisibility(View.GONE);
        final MessageItem.ParsedInfo mParseInfo = msgItem.getExtraInfo();
        boolean isSaved = msgItem.isSaved();
        boolean disaplyQuote = ContentTypes.isQuoteMessage(msgItem.bodyPreview);
        boolean isReport = msgItem.isReport();
        boolean isSent = msgItem.isSent();
        // The invitation case needs a sent message while the inherited isInbox flag is set. It is
        // only tried when neither of the earlier cases matched.
        boolean sendEncodeInviteMsg = isSent && this.isInbox;

        // The cases are tested in order, so a quoting report takes precedence over a code message
        // and over an invitation.
        if (isReport && disaplyQuote) {
            quoteLayout.setBackgroundColor(context.getResources().getColor(ColorRes.quote_bg_col));
            quoteLayout.setVisibility(View.VISIBLE);
            String[] messages = ContentTypes.splitQuoteMessage(msgItem.bodyPreview);
            if (messages != null) {

                String quote = messages[0];
                String contact = null;
                if (!TextUtils.isEmpty(quote)) {
                    // The text is split at its first colon. For "From:Hi" the title view gets "Hi"
                    // and the contact view gets "From:". With no colon, indexOf gives -1, so the
                    // title gets the whole text and the contact view gets an empty string.
                    int index = quote.indexOf(":");
                    contact = quote.substring(index + 1);
                    quote = quote.substring(0, index + 1);
                }
                this.quoteTitleTextView.setText(contact);
                this.quoteContactTextView.setText(quote);

                // The click passes the whole first segment to openTextActivity, not the two pieces
                // shown above.
                final String finalQuote = messages[0];
                quoteLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConversationUtil.openTextActivity(context, finalQuote);
                    }
                });

            }
        } else if (msgItem.isAcType()) {
            authCodeLayout.setVisibility(View.VISIBLE);
            if (mParseInfo != null) {
                // A saved message fills nothing here, and the visibility check at the end hides
                // the panel anyway.
                if (!isSaved) { //未保存的消息则显示
                    authCodeTitleTextView.setText(context.getString(StringRes.key_keyauthcode));
                    authCodeTextView.setText(mParseInfo.code);
                    copyTextView.setText(context.getString(StringRes.autchcode_copy));
                    copyTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures the parsed info object, so it copies the code
                            // that was present when this update ran.
                            ConversationUtil.copyToClipboard(context, new StringBuffer(mParseInfo.code)); //文本copy
                            Toast.makeText(context, context.getString(StringRes.copy_success), Toast.LENGTH_SHORT).show();

                        }
                    });
                    //添加水波纹
                    Drawable drawable = DrawableHelper.createRippleWithColor(ContextCompat.getColor(context, ColorRes.white), ContextCompat.getColor(context, ColorRes.c4));
                    copyTextView.setBackgroundDrawable(drawable);

                }

            }

        } else if (sendEncodeInviteMsg) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setText(StringRes.str_open_encrypted_communication);
            // The bubble body is replaced with the fixed invitation text, whatever the message
            // body was.
            bodyText.setText(context.getString(StringRes.str_invite_encrypted_communication_sms));//默认展示发出加密邀请短信
            rootLayout.setBackground(null);
            inviteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        AppLog.logMessage("msgitem_sms", " is activity context");
                    }
                    // Opens encrypted communication with the sender returned by getFrom. The log
                    // line above only records whether the context is an Activity and does not
                    // change the flow.
                    EncryptedCommunicationUtil.openEncryptedCommunication(context, msgItem.getFrom());
                }
            });
        }
        // 已保存消息不显示
        boolean isSms = msgItem.isAcType();
        // This check repeats the three case conditions. The panel shows only when a part was
        // chosen above and the message is not saved.
        if (!isSaved && (isSms || (isReport && disaplyQuote) || sendEncodeInviteMsg)) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }

    }
}
