package com.velrodex.sms.recipient;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.skin.SkinHost;

import java.util.Locale;

/**
 * Makes and fills the rows of the recipient drop-downs: the suggestions while typing
 * (RecipientAdapter) and the alternate numbers of a clicked chip (RecipientAlternatesAdapter).
 * A row shows the name and photo of the contact on its first number only, the number with its
 * label, and in the alternates list a delete button that asks (DismissCallback) for the chip to be
 * removed.
 */
public class RecipientPopupHelper {
    public enum AdapterType {
        BASE_RECIPIENT, RECIPIENT_ALTERNATES
    }

    public interface DismissCallback {
        void onDismiss();
    }

    private final LayoutInflater inflater;
    private final Context context;
    private DismissCallback dismissCallback;

    public RecipientPopupHelper(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public View newView(AdapterType type) {
        return inflater.inflate(type == AdapterType.RECIPIENT_ALTERNATES ? R.layout.chips_alternate_item
                : R.layout.chips_recipient_dropdown_item, null);
    }

    /**
     * @param constraint  the typed text, shown in bold in the name (null: none)
     * @param firstOfContact whether this is the contact's first row (shows name and photo)
     * @param selected    whether this row is the chip's current number
     */
    public void bindView(View view, RecipientEntry entry, AdapterType type, String constraint,
                         boolean firstOfContact, boolean selected) {
        TextView nameView = (TextView) view.findViewById(android.R.id.title);
        TextView numberView = (TextView) view.findViewById(android.R.id.text1);
        ImageView photoView = (ImageView) view.findViewById(android.R.id.icon);
        View deleteView = view.findViewById(android.R.id.closeButton);
        String number = entry.getContactName();
        String name = TextUtils.isEmpty(entry.getDisplayName()) ? number : entry.getDisplayName();

        if (nameView != null) {
            nameView.setText(highlight(name, constraint));
            nameView.setVisibility(firstOfContact ? View.VISIBLE : View.GONE);
        }
        if (numberView != null) {
            String label = entry.getLabel();
            numberView.setText(TextUtils.isEmpty(label) ? number : label + ": " + number);
        }
        if (photoView != null) {
            photoView.setVisibility(firstOfContact ? View.VISIBLE : View.INVISIBLE);
            if (firstOfContact && context instanceof SkinHost) {
                String contactId = entry.getSize() > 0 ? String.valueOf(entry.getSize()) : null;
                ConvAvatarUtil.loadCircleAvatar((SkinHost) context, context, photoView, contactId, number, null);
            }
        }
        view.setActivated(selected);
        if (deleteView != null) {
            boolean deletable = type == AdapterType.RECIPIENT_ALTERNATES && selected && dismissCallback != null;
            deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(deletable ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCallback.onDismiss();
                }
            } : null);
        }
    }

    private static CharSequence highlight(String text, String constraint) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(constraint)) {
            return text;
        }
        int start = text.toLowerCase(Locale.getDefault()).indexOf(constraint.toLowerCase(Locale.getDefault()));
        if (start < 0) {
            return text;
        }
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new StyleSpan(Typeface.BOLD), start, start + constraint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
