/*
 * Lists the contacts that have per-contact notification or appearance settings stored in the
 * default shared preferences, and lets the user delete either group of settings. loadContacts
 * scans every preference key, matches it against the notifKeys and skinKeys base names to extract
 * a contact number, and merges the matches into ContactItem rows in the contacts list, which
 * ContactAdapter renders. Each row has up to two delete buttons whose confirm dialogs call
 * clearNotifSetting or clearSkinSetting with the row index. Those methods remove the keys, drop
 * the row once neither group remains and rebind the whole list. The hosting activity must
 * implement SkinHost, because binding a row casts hostContext to it.
 */
package com.velrodex.sms.bubblestyle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.listitem.ListItemContactView;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.conversation.LaunchConversationActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContactSettingsFragment extends ActionModeFragment {
    /**
     * Rows shown by the adapter, refilled by loadContacts. The delete listeners hold positions in
     * this list, so any change to it needs an adapter notify before those listeners fire again.
     */
    List<ContactItem> contacts = new ArrayList<ContactItem>();
    /**
     * Set from getActivity in onCreate. It serves as the inflater context and the preference
     * context, and it is cast to SkinHost while rows are bound.
     */
    Context hostContext;
    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    /**
     * Base names of notification preferences. A contact's key is the base name, one separator
     * character and the number. A key equal to a bare base name is a global setting and yields no
     * row.
     */
    String notifKeys[] = {
            "pref_key_enable_notifications" ,
            "pref_key_ringtone" ,
            "pref_key_notif_privacy" ,
            "pref_key_vibrate" ,
            "vibrate_type" ,
            "pref_key_vibrate_pattern" ,
            "pkey_blink_led" ,
            "pkey_led_color1" ,
            "pkey_led_frequency" ,
            "vibrate_pattern_custom" ,
            "flashled_pattern_custom" ,
            AppPrefs.CONTACT_NOTIF_ICON ,
            AppPrefs.CONTACT_NOTIF_CLOUD_FOLDER,
            AppPrefs.CONTACT_NOTIF_CLOUD_FILE,
            AppPrefs.CONTACT_NOTIF_CLOUD_SHARELINK,
            AppPrefs.CONTACT_NOTIF_CLOUD_WEBDAV,
            "pref_key_notif_privacy_mode"
           };

    /**
     * Base names of appearance preferences. Apart from cov_page_theme_skin_name, a contact's key
     * has three '_'-separated parts after the base name, and the last part is the number.
     */
    String skinKeys[] = {
            "cov_page_theme_skin_name" ,
            "pref_personalist_customskin_color" ,
            "pref_conversation_contactfont" ,
            "pref_conversation_contact_font_color" ,
            "pref_contact_picture_in_title" ,
            AppPrefs.ENABLED_SMS_PREFIX_KEY ,
            "pref_conversation_numbersfont" ,
            "pref_conversation_numbers_font_color",
            "pref_key_background_color" ,
            "pref_composebkg_mode" ,
            AppPrefs.CONTACT_PICTURE_KEY ,
            "pref_outgoing_font",
            "pkey_send_font_color",
            "pkey_send_bubble_color",
            /*ANDROID SERIES*/
            "pkey_android_send_font_color",
            "pkey_android_send_background_color",
            "pref_incoming_font",
            "pkey_rec_font_color",
            "pkey_rec_bubble_color",
            /*ANDROID SERIES*/
            "pkey_android_rec_font_color",
            "pkey_android_rec_background_color",
            "pkey_bubble_hyperlink" ,
            "pkey_incoming_textlink_color",
            "pkey_outgoing_textlink_color",
            "pref_conversation_date_font" ,
            "pkey_datetime_font_color",
            "pkey_android_datetime_font_color",
            AppPrefs.PREF_PERSONALIST_SIGN ,
            AppPrefs.USER_PROFILE,
            "pkey_bubble_showname" ,
            "pkey_bubble_showname_color" ,
            "pkey_theme_style" ,
            "pkey_rec_bubble_font_color",
            "pkey_send_bubble_font_color",
            "pkey_android_rec_icon_color",
            "pkey_android_send_icon_color",
            "pref_editbox_font",
            "pkey_editbox_font_color", AppPrefs.SEND_EDITOR_MIN_LINES
            ,AppPrefs.FS_KEY };

    /**
     * Rebuilds contacts from every key in the default preferences. A TreeMap keyed by the
     * extracted number merges one contact's notification and skin keys into a single ContactItem.
     * Because contains is a substring test, one key can match several base names; the checks below
     * decide which matches yield a number.
     */
    private void loadContacts() {
        SharedPreferences pres = CommonUtils.getDefaultPreferences(hostContext);
        Map<String, ContactItem> contactMap = new TreeMap<String, ContactItem>();
        Map<String, ?> map = pres.getAll();
        Iterator<String> it = map.keySet().iterator();

        while (it.hasNext()) {
            String key = it.next();
            Log.d("initData", "_" + key);
            for (String nk : notifKeys) {
                if (key.contains(nk)) {
                    // Notification keys carry the contact number after a one-character separator
                    String number = key.replace(nk, "");
                    // Only keys longer than their base name that are not themselves a base name go
                    // on. For example, pref_key_ringtone_5551234 leaves _5551234, and substring(1)
                    // turns that into 5551234.
                    if (number.length() > 0 && !Arrays.asList(notifKeys).contains(key)) {
                        number = number.substring(1);
                        // Rejects matches of a shorter base name inside a longer one. For
                        // pref_key_vibrate_pattern_5551234 matched against pref_key_vibrate, the
                        // remainder is pattern_5551234 and is skipped, while the match against
                        // pref_key_vibrate_pattern yields 5551234. Numbers that contain '_' are
                        // dropped too.
                        if (number.indexOf("_") == -1) {
                            ContactItem contactItem;
                            if (contactMap.containsKey(number)) {
                                contactItem = contactMap.get(number);
                            } else
                                contactItem = new ContactItem();

                            // This local shadows the notifKeys field. Keys accumulate on the
                            // contact's existing list, which is created on its first match.
                            List<String> notifKeys = contactItem.getNotifKeys();
                            if (notifKeys == null)
                                notifKeys = new ArrayList<String>();
                            notifKeys.add(key);
                            contactItem.setNotifKeys(notifKeys);
                            contactItem.setNotifEnabled(true);
                            // Only the key that creates the item sets the number and display name;
                            // later keys for the same number keep them.
                            if (contactItem.getNumber() == null
                                    || contactItem.getNumber().length() == 0) {
                                contactItem.setNumber(number);
                                contactItem.setName(resolveDisplayName(number));
                            }

                            contactMap.put(number, contactItem);

                        }
                    }
                }

            }

            // Skin matches use the same contactMap, so a contact with both kinds of keys ends up
            // as one row with both flags set.
            for (String sk : skinKeys) {
                if (key.contains(sk)) {
                    // Strips the base name plus its trailing '_'. For a bare base name nothing
                    // matches, and number stays the whole key.
                    String number = key.replace(sk + "_", "");
                    String tmp[] = number.split("_");
                    // For the theme skin name, any non-empty remainder is taken whole as the
                    // number, with no '_' check: cov_page_theme_skin_name_5551234 gives 5551234.
                    // The bare key goes to the else branch, where its five parts fail the length
                    // test.
                    if (sk.equals("cov_page_theme_skin_name") && !key.equals("cov_page_theme_skin_name")) {
                        if (number.length() > 0) {

                        } else {
                            // continue moves on to the next skin base name, not to the next key.
                            continue;
                        }
                    } else {
                        // Other skin keys have three '_'-separated parts after the base key; the last is the number
                        if (tmp.length == 3)
                            number = tmp[2];
                        else {
                            Log.i(tag, "initData uknow key: " + key);
                            continue;
                        }
                    }


                    ContactItem contactItem;
                    if (contactMap.containsKey(number)) {
                        contactItem = contactMap.get(number);
                    } else
                        contactItem = new ContactItem();

                    // Shadows the skinKeys field, as with notifKeys above.
                    List<String> skinKeys = contactItem.getSkinKeys();
                    if (skinKeys == null)
                        skinKeys = new ArrayList<String>();
                    skinKeys.add(key);
                    contactItem.setSkinKeys(skinKeys);
                    contactItem.setSkinEnabled(true);
                    if (contactItem.getNumber() == null || contactItem.getNumber().length() == 0) {
                        contactItem.setNumber(number);
                        contactItem.setName(resolveDisplayName(number));
                    }
                    contactMap.put(number, contactItem);
                }

            }


        }
        // Refilled in TreeMap order, so rows are sorted by number as a string; for example, 100
        // comes before 99.
        contacts.clear();
        for (String number : contactMap.keySet()) {
            ContactItem contactItem = contactMap.get(number);
            contacts.add(contactItem);
        }

    }

    /**
     * Maps an address to a display name. A list joined by ',' (checked first) or by ';' is split,
     * and each non-empty part is resolved recursively and rejoined with the same separator. A
     * single address resolves to the participant's full name, or to itself when ParticipantDao has
     * no record. Null or empty input returns the empty string.
     */
    public String resolveDisplayName(String address) {
        String disName = "";

        if (address != null && address.length() > 0) {
            if (address.contains(",")) {
                for (String number : address.split(",")) {
                    if (number != null && number.length() > 0) {
                        disName += resolveDisplayName(number) + ",";
                    }
                }

                // Removes the separator appended after the last resolved part.
                disName = disName.substring(0, disName.length() - 1);
            } else if (address.contains(";")) {
                for (String number : address.split(";")) {
                    if (number != null && number.length() > 0) {
                        disName += resolveDisplayName(number) + ";";
                    }
                }

                disName = disName.substring(0, disName.length() - 1);
            } else {
                disName = address;
                ContactRecord cr = ParticipantDao.getParticipantByAddress(address);
                if (cr != null) {
                    disName = cr.getFull_name();
                }
            }
        } else {

        }


        return disName;
    }

    /**
     * Deletes every stored notification key of the row at index, commits synchronously, then
     * clears the row's notification state. The row is removed only when no skin settings remain. A
     * full notifyDataSetChanged then rebinds every row, so the listeners, which hold positions,
     * pick up the shifted indices. It is reached only from the confirm dialog of a visible
     * notification button, and that button shows only when notifEnabled is set, which happens only
     * alongside a non-null key list.
     */
    final void clearNotifSetting(int index) {
        ContactItem ci = contacts.get(index);
        SharedPreferences pres = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = pres.edit();
        for (String key : ci.getNotifKeys()) {
            editor.remove(key);
        }

        editor.commit();
        ci.setNotifKeys(null);

        ci.setNotifEnabled(false);
        if (ci.isSkinEnabled() == false && ci.isNotifEnabled() == false) {
            contacts.remove(index);
        }
        adapter.notifyDataSetChanged();


    }

    /**
     * Same sequence as clearNotifSetting, applied to the skin keys; the row stays while
     * notification settings remain.
     */
    final void clearSkinSetting(int index) {
        ContactItem ci = contacts.get(index);
        SharedPreferences pres = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        SharedPreferences.Editor editor = pres.edit();
        for (String key : ci.getSkinKeys()) {
            editor.remove(key);
        }

        editor.commit();
        ci.setSkinKeys(null);


        ci.setSkinEnabled(false);
        if (ci.isSkinEnabled() == false && ci.isNotifEnabled() == false) {
            contacts.remove(index);
        }
        adapter.notifyDataSetChanged();


    }

    /**
     * No toolbar items are supplied in either bar mode; null is returned instead of the passed
     * menu.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {
    }

    /**
     * Binds contacts rows. Each bind builds the row's delete buttons again from scratch.
     */
    class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder > {

        private ContactAdapter() {
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row root must be a ListItemContactView, because ContactViewHolder casts it.
            View v = LayoutInflater.from(hostContext).inflate(ResourceIds.LayoutRes2.list_item_simple_contact, parent, false);

            return new ContactViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            // The position at bind time, made final for the listeners below. It stays correct
            // because every removal is followed by a full rebind.
            final int index = position;
            final ContactItem ci = contacts.get(position);
            // The skin source is set before refreshSkin applies it.
            holder.skinView.setSkinInf((SkinHost) hostContext);
            holder.skinView.refreshSkin();
            holder.skinView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping the row opens a conversation with the contact: it launches this
                    // package's LaunchConversationActivity with an smsto: URI of the number.
                    Intent intent = new Intent().setAction(Intent.ACTION_VIEW)
                            .setClassName(MmsApp.getAppContext().getPackageName(), LaunchConversationActivity.class.getName())
                            .setData(Uri.parse("smsto:" + ci.getNumber()));
                    startActivity(intent);
                }
            });
            int skinColor =((SkinHost) hostContext).getTineSkin().getTintColor();
            holder.titleView.setText(ci.getName());
            holder.subjectView.setText(ci.getNumber());
            // The number line is hidden when no contact name was found, since resolveDisplayName
            // then returns the number itself.
            if ( ci.getNumber().equals(ci.getName()))
            {
                holder.subjectView.setVisibility ( android.view.View.GONE);
            }

            // Container holding the notification delete button, a separator and the skin delete
            // button.
            LinearLayout ll = new LinearLayout ( hostContext );

            ll.setLayoutParams( new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT ) );


            ImageButton btnNUnFav = new ImageButton ( hostContext );
            btnNUnFav.setLayoutParams ( new LinearLayout.LayoutParams ( CommonUtils.dpToPx(48.0F),CommonUtils.dpToPx(48.0F) ) );
            android.graphics.drawable.Drawable btnNUnFavDefIcon = ContextCompat.getDrawable ( hostContext, ResourceIds.DrawableRes2.btn_delete_notice  );
            // The icon is tinted with the skin tint color and wrapped in a ripple.
            btnNUnFav.setImageDrawable(  ColorStyles.createDefaultRipple(ColorStyles.tintDrawable(  btnNUnFavDefIcon  , skinColor) ) );
            btnNUnFav.setBackground(((SkinHost) hostContext).getCustomDrawable ( ResourceIds.StringRes.dr_xml_stab_grid_selector  ));
            btnNUnFav.setScaleType ( ImageView.ScaleType.CENTER);
            ll.addView( btnNUnFav );


            // An 8dp-wide wrapper centers a 1dp line between the two buttons.
            LinearLayout llLine = new LinearLayout ( hostContext );

        llLine.setLayoutParams( new LinearLayout.LayoutParams( CommonUtils.dpToPx(8.0F),CommonUtils.dpToPx(48.0F) ) );
            ImageView sepLine = new ImageView ( hostContext );
            sepLine.setLayoutParams ( new LinearLayout.LayoutParams ( CommonUtils.dpToPx(1.0F),CommonUtils.dpToPx(48.0F) ) );

            android.graphics.drawable.Drawable lineDef = ContextCompat.getDrawable ( hostContext, ResourceIds.DrawableRes2.c9 );
            sepLine.setBackground(lineDef );
            llLine.setGravity( Gravity.CENTER );
            llLine.addView( sepLine );
            ll.addView( llLine );



            ImageButton btn = new ImageButton (  hostContext );
            btn.setLayoutParams ( new LinearLayout.LayoutParams ( CommonUtils.dpToPx(48.0F),CommonUtils.dpToPx(48.0F) ) );

            android.graphics.drawable.Drawable btnDefIcon = ContextCompat.getDrawable ( hostContext, ResourceIds.DrawableRes2.btn_delete_skin  );
            btn.setImageDrawable(  ColorStyles.createDefaultRipple(ColorStyles.tintDrawable(  btnDefIcon  , skinColor) ) );
            btn.setScaleType ( ImageView.ScaleType.CENTER);
            btn.setBackground(((SkinHost) hostContext).getCustomDrawable ( ResourceIds.StringRes.dr_xml_stab_grid_selector  ));
            ll.addView( btn );
            // Clears the views left by a previous bind of a recycled holder, so buttons do not
            // pile up.
            holder.itemLayout.removeAllViews();
            holder.itemLayout.addView ( ll );
            holder.itemLayout.setVisibility ( View.VISIBLE );

            ConvAvatarUtil.loadAvatarByContactOrPhone((SkinHost) hostContext ,hostContext ,holder.photoView,null,ci.getNumber(),null);
            // Each listener captures index, so its confirm step acts on the row bound here.
            btnNUnFav.setOnClickListener( new NotifClearClickListener ( index ));
            btn.setOnClickListener(new SkinClearClickListener(index));
            // A button shows only for a setting group the contact has. A row exists only while at
            // least one flag is set, so at least one button is visible.
            if ( ci.isNotifEnabled()){
                btnNUnFav.setVisibility ( View.VISIBLE );


            }
            else {
                btnNUnFav.setVisibility ( View.GONE );
            }

            if ( ci.isSkinEnabled() ) {
                btn.setVisibility ( View.VISIBLE );

            }
            else {
                btn.setVisibility ( View.GONE );
            }
            // The separator shows only when both buttons do.
            if (ci.isSkinEnabled() && ci.isNotifEnabled()) {
                llLine.setVisibility ( View.VISIBLE );

            }
            else {
                llLine.setVisibility ( View.GONE );
            }




        }
        /**
         * Asks for confirmation before clearing. The yes button runs clearNotifSetting for the
         * stored position; the cancel button has no listener.
         */
        class NotifClearClickListener implements View.OnClickListener{
            final int position;

            NotifClearClickListener(int position) {
                this.position = position;
            }
            @Override
            public void onClick(View v) {
                ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(hostContext);
                adb.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
                adb.positiveButtonRes(ResourceIds.StringRes.yes, new NotifClearConfirmListener());
                adb.negativeButtonRes(ResourceIds.StringRes.cancel, null);
                adb.setMessageRes(ResourceIds.StringRes.clear_notice_setting);
                adb.show2();
            }

            class NotifClearConfirmListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int w) {

                    clearNotifSetting(position);
                }
            }
        }

        /**
         * Mirrors NotifClearClickListener for the skin settings, with its own dialog message.
         */
        class SkinClearClickListener implements View.OnClickListener {
            final int position;

            SkinClearClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                ThemedAlertDialog.Builder adb = ThemedAlertDialog.Builder.createAdaptive(hostContext);
                adb.setTitleRes(ResourceIds.StringRes.confirm_dialog_title);
                adb.positiveButtonRes(ResourceIds.StringRes.yes, new SkinClearConfirmListener());
                adb.negativeButtonRes(ResourceIds.StringRes.cancel, null);
                adb.setMessageRes(ResourceIds.StringRes.clear_skin_setting);

                adb.show2();
            }

            class SkinClearConfirmListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int w) {
                    clearSkinSetting(position);
                }
            }
        }



    }

    /**
     * Captures the activity and creates the adapter before any view exists; onCreateView then
     * loads the list and attaches the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hostContext = getActivity();

        adapter = new ContactAdapter();

    }

    /**
     * Builds the list view in code: a RecyclerView with a vertical LinearLayoutManager whose
     * default row params fill the width and wrap the height.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The list is loaded here and again in onResume, so the first display scans the
        // preferences twice.
        loadContacts();
        recyclerView = new RecyclerView(hostContext);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams ( new ViewGroup.LayoutParams ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }


    @Override
    public void updateTopBarViewContent() {

    }


    /**
     * Holds the row's views. The root view itself is the ListItemContactView used for skinning and
     * row clicks.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        ListItemContactView skinView;
        LinearLayout itemLayout;
        ImageView photoView;
        TextView titleView;
        TextView subjectView;
        public ContactViewHolder(View itemView) {
            super(itemView);
            skinView = (ListItemContactView) itemView;
            itemLayout = (LinearLayout) itemView.findViewById(ResourceIds.IdRes.ll_add_item);
            photoView = (ImageView) itemView.findViewById(ResourceIds.IdRes.photo);
            titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_title);
            subjectView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_subject);
        }
    }

    /**
     * Reloads on every resume, before super.onResume, so the list reflects the current preferences
     * each time the fragment returns.
     */
    @Override
    public void onResume() {
        loadContacts();
        adapter.notifyDataSetChanged();
        super.onResume();
    }


    /**
     * One row: a contact number, its resolved name, and the preference keys of each setting group,
     * with a flag per group. Both key lists start null and are created on their first key.
     */
    private class ContactItem {
        private int id;
        private String name;
        private String number;
        private boolean notifEnabled = false;
        private boolean skinEnabled = false;
        private List<String> notifKeys;
        public ContactItem() {

        }

        private int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isNotifEnabled() {
            return notifEnabled;
        }

        public boolean isSkinEnabled() {
            return skinEnabled;
        }

        public List<String> getNotifKeys() {
            return notifKeys;
        }

        public String getNumber() {
            return number;
        }

        public List<String> getSkinKeys() {
            return skinKeys;
        }

        private void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNotifEnabled(boolean notifEnabled) {
            this.notifEnabled = notifEnabled;
        }

        public void setSkinEnabled(boolean skinEnabled) {
            this.skinEnabled = skinEnabled;
        }

        public void setNotifKeys(List notifKeys) {
            this.notifKeys = notifKeys;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSkinKeys(List skinKeys) {
            this.skinKeys = skinKeys;
        }

        /**
         * Declared after the accessors. It holds the skin keys and is set to null when they are
         * cleared.
         */
        private List<String> skinKeys;

    }
}
