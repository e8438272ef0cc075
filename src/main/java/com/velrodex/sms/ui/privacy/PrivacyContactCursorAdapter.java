/*
 * Binds rows of a privacy-contacts cursor to contact list rows. newView inflates a two-line row.
 * bindView reads the id, phone number, display name and display number by column position, stores
 * them in a PrivacyContactItem tagged on the view, and sets the title, the subtitle and an avatar.
 * Because reads are positional, the cursor must follow PROJECTION's column order. The context must
 * be a SkinHost, because bindView casts it.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.listitem.ContactListItemView;

public class PrivacyContactCursorAdapter extends CursorAdapter {
    /**
     * Positions used by bindView: 0 is id, 1 is phone number, 2 is display name and 6 is display
     * number. Reordering this array changes what each row shows.
     */
    public static final String[] PROJECTION = {PrivacyDatabaseHelper.ContactColumns.ID, PrivacyDatabaseHelper.ContactColumns.PHONE_NUMBER, PrivacyDatabaseHelper.ContactColumns.DISPLAY_NAME, PrivacyDatabaseHelper.ContactColumns.STATUS, PrivacyDatabaseHelper.ContactColumns.LAST_MODIFIED, PrivacyDatabaseHelper.ContactColumns.SYNC, PrivacyDatabaseHelper.ContactColumns.DISPLAY_NUMBER};
    static final int VIEW_TYPE_0 = 0;
    static final int VIEW_TYPE_1 = 1;
    static final int VIEW_TYPE_2 = 2;
    static final int VIEW_TYPE_3 = 3;
    static final int VIEW_TYPE_4 = 4;
    static final int VIEW_TYPE_5 = 5;
    static final int VIEW_TYPE_6 = 6;
    private final LayoutInflater inflater;

    public PrivacyContactCursorAdapter(Context context, Cursor c) {
        super(context, c);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Views of any other class are left as they are.
        if (view instanceof ContactListItemView) {
            ContactListItemView listitemview = (ContactListItemView) view;
            // Casting the context throws ClassCastException unless it implements SkinHost.
            listitemview.setSkinInf((SkinHost) context);
            // A row that is not also a LinearLayout only receives the skin and keeps its previous
            // content.
            if (!(view instanceof LinearLayout)) {
                return;
            }
            // CursorAdapter reuses row views, so they are reset first to clear state left by the
            // previous row.
            listitemview.resetViews();
            listitemview.setPotoIconVisible(true);
            // Hides the checkbox, error icon and summary on every row.
            listitemview.checkBox.setVisibility(View.GONE);
            listitemview.errorIcon.setVisibility(View.GONE);
            listitemview.titleSummaryView.setVisibility(View.GONE);
            TextView titleView = listitemview.titleView;
            TextView subjectView = listitemview.subjectView;
            ImageView photoView = listitemview.photoView;
            // Column 0 is the contact id and column 1 is the phone number, following PROJECTION.
            int contactId = cursor.getInt(0);
            String phoneNumber = cursor.getString(1);
            PrivacyContactItem item = new PrivacyContactItem(
                    context);
            item.id = contactId;
            item.address = phoneNumber;
            // The label comes from column 6, the display number, and is used only as a fallback
            // name.
            item.label = cursor.getString(6);
            item.name = cursor.getString(2);
            // Storing the item on the row lets it be read back from the view after binding.
            view.setTag(item);
            titleView.setText(item.getDisplayName());
            subjectView.setText(item.address);
            // The avatar is 44 density-independent units square; at density 2.0 that is 88 by 88
            // pixels. Its key combines the id, so id 5 gives "pcontactid:5", and it is looked up
            // by the normalised address.
            ConvAvatarUtil.loadContactAvatar((SkinHost) context, context, (int) (44.0f * AppUtils.getDisplayDensity()), (int) (44.0f * AppUtils.getDisplayDensity()), photoView, "pcontactid:" + String.valueOf(item.id), PhoneUtils.normalizeAddress(item.address));
        }
    }

    /**
     * Inner, non-static class, so each instance also holds the enclosing adapter. bindView sets
     * id, address, label and name but never type or time.
     */
    public class PrivacyContactItem {
        public Context context;
        public String address;

        public PrivacyContactItem(Context context) {
            this.context = context;
        }

        public int id;
        public String label;
        public String name;
        public int type;
        public long time;

        // Prefers the stored name, then the resolved contact name, then the label.
        public String getDisplayName() {
            if (!StringUtil.isEmpty(name)) {
                return name;
            }
            // If a participant matches the address, the name is resolved through ContactInfoCache
            // and the label is never consulted. Without a match, the label is used. "Unknown" is
            // returned when a matched participant has an empty address or an unmatched one has an
            // empty label.
            if (ParticipantDao.getParticipantByAddress(address) != null) {
                if (!StringUtil.isEmpty(address)) {
                    return ContactInfoCache.getInstance().resolveAddressList(context, address);
                }
            } else {
                if (!TextUtils.isEmpty(label)) {
                    return label;
                }
            }
            return "Unknown";
        }

        public String getName() {
            return name;
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated with the parent for layout parameters but not attached; the list
        // attaches it itself.
        return this.inflater.inflate(R.layout.listitem_two_contact, parent, false);
    }

}
