/*
 * Message item view that shows a contact card inside the bubble and opens VCardImportActivity when
 * the card is tapped. bindMsgItem inflates the card and must run before updateMsgItem.
 * updateMsgItem sets the card text and replaces both click listeners on every update.
 */
package com.velrodex.sms.msgitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.VCardImportActivity;

import java.util.List;

public class VcardMessageView extends MsgItemView {

    private LinearLayout cardLayout;
    private TextView nameTextView;

    public VcardMessageView(Context context) {
        super(context);
    }

    public VcardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VcardMessageView(Context context, MessageItem msgItem) {
        super(context, msgItem);
    }

    @Override
    public void bindMsgItem(final MessageItem msgItem) {
        super.bindMsgItem(msgItem);
        // Inflated without a parent and then handed to addToBubble.
        LinearLayout cardView = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.msgitem_vcard, null);
        cardLayout = cardView.findViewById(ResourceIds.IdRes.msgitem_vcard_flvcard);
        nameTextView = cardLayout.findViewById(ResourceIds.IdRes.msgitem_vcard_txtname);
        addToBubble(cardView);
    }

    @Override
    public void updateMsgItem(MessageItem msgItem) {
        super.updateMsgItem(msgItem);
        // Shows getVcardPhone, while the click handler uses getVcardName. msgItem is dereferenced
        // without a check, so it must be non-null.
        nameTextView.setText(msgItem.getVcardPhone());
        cardLayout.setClickable(true);
        cardLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isClickEnabled returns true, the tap goes to onBodyClick instead of the
                // import path.
                if (!isClickEnabled()) {
                    String vcardText = msgItem.getVcardName();
                    // An empty name stops the tap before any part is examined.
                    if (TextUtils.isEmpty(vcardText))
                        return;
                    List<MmsPart> parts2 = msgItem.parts2;
                    // With a part list, the first part whose content type matches the vCard MIME
                    // type case-insensitively is opened by its data uri, and if none matches
                    // nothing starts. Without a list, the name text itself is passed under the
                    // "data" key.
                    if (parts2 != null) {
                        for (MmsPart part : parts2) {
                            if (MmsPart.CONTENT_TYPE_VCARD.equalsIgnoreCase(part.getContentType())) {
                                Intent intent = new Intent(context, VCardImportActivity.class);
                                intent.putExtra("type", 4);
                                intent.setData(Uri.parse(part.getDataUri()));
                                context.startActivity(intent);
                                break;
                            }
                        }
                    } else {
                        Intent intent = new Intent(context, VCardImportActivity.class);
                        intent.putExtra("type", 4);
                        intent.putExtra("data", vcardText);
                        context.startActivity(intent);
                    }

                } else {
                    onBodyClick(v);
                }
            }
        });
        cardLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-click result comes from onEditLongClick, which decides whether the
                // event is consumed.
                return onEditLongClick(v);
            }
        });
    }
}
