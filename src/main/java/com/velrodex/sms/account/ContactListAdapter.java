/*
 * Binds a list of ContactProfile objects to list rows, each showing an avatar, a name and a
 * signature. getView inflates a row only when the list view offers no recycled one. It caches the
 * row's child views in a ContactViewHolder stored as the row's tag, then fills that holder from
 * the profile at the given position. A profile with a bound phone number gets its avatar through
 * ImageLoader; any other profile gets the skin's default head image.
 */
package com.velrodex.sms.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.sms.hk.R;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.ui2.ImageLoader;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.xmpp.ContactProfile;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference as given, so the count and the items follow whatever that
     * list contains when the list view asks.
     */
    private List<ContactProfile> contacts;
    private Context context;

    public ContactListAdapter(Context context, List<ContactProfile> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a contact when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder = null;
        // Colours and fonts are applied only when a row is first inflated; recycled rows keep the
        // styling they got then.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.contactitem, null);

            viewHolder = new ContactViewHolder();

            convertView.findViewById(R.id.ci_img_sign).setVisibility(View.GONE);
            viewHolder.avatarView = (ImageView) convertView
                    .findViewById(R.id.ci_img_head);
            viewHolder.avatarView.setImageDrawable(AppUtils
                    .getSkinDrawable("ic_head"));
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.ci_txt_name);
            viewHolder.signatureView = (TextView) convertView
                    .findViewById(R.id.ci_txt_signure);

            viewHolder.nameView.setTextColor(AppPrefs
                    .getConversationListContactTextColor(context));
            viewHolder.signatureView.setTextColor(AppPrefs
                    .getConversationSubjectTextColor(context));
            AppUtils.showKeywordLabels(
                    AppPrefs.getContactFont(context, null),
                    viewHolder.nameView, context);
            AppUtils.showKeywordLabels(
                    AppPrefs.wearQuickSuggestionKey(context, null),
                    viewHolder.signatureView, context);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        final ContactProfile profile = contacts.get(position);

        String number = profile.getBindPhoneNumber();

        // The number goes into the avatar's tag before the load starts, and the other branch sets
        // the tag to null, so a recycled row never keeps the previous contact's number.
        if (!TextUtils.isEmpty(number)) {
            viewHolder.avatarView.setTag(number);
            ImageLoader.getInstance().displayAvatarImage(viewHolder.avatarView,
                    AccountUtil.getAvatarUrl(number), this,
                    120,
                    14400);

        } else {
            // The image and the background are both reset to the default head, so a recycled row
            // that showed a loaded avatar does not keep it.
            viewHolder.avatarView.setTag(null);
            viewHolder.avatarView.setImageDrawable(AppUtils
                    .getSkinDrawable("ic_head"));
            viewHolder.avatarView.setBackgroundDrawable(AppUtils
                    .getSkinDrawable("ic_head"));
        }

        viewHolder.nameView.setText(profile.getName());
        viewHolder.signatureView.setText(profile.getSignature());

        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row so that rebinding skips findViewById.
     */
    private class ContactViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView signatureView;
    }

}
