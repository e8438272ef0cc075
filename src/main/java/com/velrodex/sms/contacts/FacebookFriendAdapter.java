/*
 * Feeds a list view with one row per Facebook friend (ContactInfo), showing the friend's picture,
 * name and whether it is linked to a local address-book contact, plus an alphabetical fast-scroll
 * index. The section index is built from the same friends list the ArrayAdapter base holds, and it
 * is rebuilt whenever notifyDataSetChanged runs. Row buttons open themed dialogs. These either
 * start the contact picker for linking, after storing the friend in the hosting FriendsActivity's
 * pendingContact, or clear the link, or send friends as JSON to FriendSyncActivity. The context
 * must be an Activity, and for linking a FriendsActivity, because it is cast to start activities
 * for a result.
 */
package com.velrodex.sms.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendAdapter extends ArrayAdapter<ContactInfo> implements
    SectionIndexer, Filterable {

  /**
   * Text colours for the match-status label: the first is for rows with no local contact, the
   * second for linked or synced rows.
   */
  private static final int UNMATCHED_COLOR = -4784128;
  private static final int MATCHED_COLOR = -16730368;

  final Context context;

  /**
   * This is the same list passed to super, so changes made through the ArrayAdapter show up here.
   * getView and buildSectionIndex read it by position.
   */
  ArrayList<ContactInfo> friends;

  /**
   * Only read in startFriendSync, which passes its access token and expiry on to
   * FriendSyncActivity.
   */
  Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
  FacebookFriendAdapter adapter;
  ListView listView;

  /**
   * Shared fallback bitmap for both picture slots, used when a friend has no profile picture or no
   * linked contact picture.
   */
  Bitmap placeholderPhoto;

  public FacebookFriendAdapter(Context context, ArrayList<ContactInfo> values) {
    super(context, ResourceIds.LayoutRes2.fb_list_item_friend, values);
    this.context = context;
    this.friends = values;

    // The placeholder is decoded and scaled once, to FbConstants.CACHE_TIME on each side, so every
    // row reuses one bitmap instead of decoding on each bind.
    Bitmap placeholder = BitmapFactory.decodeResource(getContext()
        .getResources(), ResourceIds.DrawableRes2.fb_mr_unknown);
    placeholderPhoto = Bitmap.createScaledBitmap(placeholder,
        FbConstants.CACHE_TIME, FbConstants.CACHE_TIME, true);

    // The index must exist before the list asks for sections. A friend with an empty name makes
    // charAt(0) throw here.
    buildSectionIndex();

  }

  /**
   * Caches a row's child views so recycled rows skip findViewById. It is stored as the tag of the
   * row and of both buttons.
   */
  static class ViewHolder {
    public TextView localNameView;
    public TextView realNameView;
    public TextView matchFoundView;
    public ImageView profilePicture;
    public ImageView contactPicture;
    public Button setButton;
    public Button editButton;
  }

  /**
   * Maps each first letter to the lowest position whose name starts with it. sectionLetters holds
   * the same letters sorted, and a section index is a position in that array.
   */
  HashMap<Character, Integer> sectionPositions;
  Character[] sectionLetters;

  /**
   * The picker's result goes to the hosting Activity's onActivityResult with this request code,
   * not to the adapter. Both callers here pass 1004.
   */
  final void launchContactPicker(int requestCode) {
    Intent intent = new Intent(getContext(), ContactSelectActivity2.class);
    intent.putExtra("STYLE", ContactListView.ACTION_VIEW_CONTACT);
    intent.putExtra("ACTION_MODE", ContactListView.ACTION_PICK_RESULT);
    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
    ((Activity) getContext()).startActivityForResult(intent, requestCode);
  }

  /**
   * Matches the argument against Phone.CONTACT_ID, not against a phone number, and returns the
   * first row's display name, or null when no row matches. The finally block closes the cursor
   * even if reading it throws.
   */
  private String lookupDisplayName(String number) {
    Cursor phones = null;
    Uri uri = Phone.CONTENT_URI;
    String[] projection = new String[]{
        Phone.DISPLAY_NAME,
        Phone.NUMBER, Phone.CONTACT_ID, Phone.PHOTO_ID};
    String[] selArg = new String[]{number};
    try {
      phones = context.getContentResolver().query(uri, projection, Phone.CONTACT_ID + " = ?",
          selArg, null);
      if (phones.moveToFirst()) {
        String name = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
        return name;
      }
      return null;
    } finally {
      if (phones != null) {
        phones.close();
      }
    }
  }

  public void buildSectionIndex() {
    sectionPositions = new HashMap<Character, Integer>();
    String firstLet;
    // walk backwards so each letter keeps its first position
    for (int i = friends.size() - 1; i >= 0; i--) {
      firstLet = friends.get(i).getName();
      Character sectionLetter = firstLet.charAt(0);
      // Example: for Anna, Bob and Amy at positions 0, 1 and 2, the loop puts A→2, then B→1, then
      // A→0, so A ends at 0.
      sectionPositions.put(sectionLetter, i);
    }
    int index = 0;
    // HashMap key order is unspecified, so the keys are copied out and sorted. Character compares
    // code values, so uppercase letters sort before lowercase ones.
    sectionLetters = new Character[sectionPositions.size()];
    for (Character c : sectionPositions.keySet()) {
      sectionLetters[index++] = c;
    }
    // sort chars
    Arrays.sort(sectionLetters);
  }

  /**
   * Adds one JSON record per friend that has a local contact and silently skips the rest. If none
   * qualify, it shows a toast and starts nothing. The parameter shadows the friends field, so only
   * the friends passed in are sent.
   */
  protected void startFriendSync(List<ContactInfo> friends) {
    JSONArray selectedFriends = new JSONArray();
    for (final ContactInfo friend : friends) {
      if (friend.hasLocalContact()) { // has local contact info
        try {
          JSONObject record = new JSONObject();
          record.put("name", friend.getName());
          record.put("contactID", friend.getContactId());
          record.put("pic_big", friend.getBigPicture());
          record.put("uid", friend.getUid());
          selectedFriends.put(record);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // Covers both an empty input list and a list where no friend has a local contact.
    if (selectedFriends.length() < 1) {
      AppUtils.showToast(context, context.getString(ResourceIds.StringRes.fb_no_friend_selected));
      return;
    }
    Intent intent = new Intent(context, FriendSyncActivity.class);
    intent.putExtra("fb_json_friends", selectedFriends.toString());
    intent.putExtra("fb_access_token", facebook.getAccessToken());
    intent.putExtra("fb_access_expires", facebook.getAccessExpires());
    ((Activity) context).startActivityForResult(intent, 1008);
  }

  @Override
  public int getPositionForSection(int sectionIndex) {
    // sectionIndex must lie within sectionLetters, or this throws.
    Character letter = sectionLetters[sectionIndex];
    return sectionPositions.get(letter);
  }

  @Override
  public int getSectionForPosition(int position) {
    return 0;
  }

  @Override
  public Object[] getSections() {
    return sectionLetters;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(ResourceIds.LayoutRes2.fb_list_item_friend, parent, false);
      ViewHolder viewHolder = new ViewHolder();

      viewHolder.localNameView = (TextView) rowView
          .findViewById(ResourceIds.IdRes.friend_local_name);
      viewHolder.localNameView.setTextColor(AppUtils.getSkinColor("conversation_list_contact_text_color"));

      viewHolder.realNameView = (TextView) rowView.findViewById(ResourceIds.IdRes.real_life_name);
      viewHolder.realNameView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
      viewHolder.realNameView.setTextColor(AppUtils.getSkinColor("conversation_list_contact_text_color"));

      viewHolder.matchFoundView = (TextView) rowView
          .findViewById(ResourceIds.IdRes.friend_contact_match_found);
      viewHolder.profilePicture = (ImageView) rowView.findViewById(ResourceIds.IdRes.profile_picture);
      viewHolder.contactPicture = (ImageView) rowView.findViewById(ResourceIds.IdRes.contact_picture);
      viewHolder.setButton = (Button) rowView.findViewById(ResourceIds.IdRes.bind_btn);
      viewHolder.editButton = (Button) rowView.findViewById(ResourceIds.IdRes.bind_btn_2);
      // These look up the same two buttons as the holder fields. Their labels never change, so
      // they are set only when the row is first inflated.
      Button bindBtn = (Button) rowView.findViewById(ResourceIds.IdRes.bind_btn);
      bindBtn.setText(ResourceIds.StringRes.fb_btn_set_text);
      Button forBindBtn = (Button) rowView.findViewById(ResourceIds.IdRes.bind_btn_2);
      forBindBtn.setText(ResourceIds.StringRes.fb_btn_edit_text);
      bindBtn.setTag(viewHolder);
      forBindBtn.setTag(viewHolder);
      rowView.setTag(viewHolder);
    }
    final ContactInfo contact = friends.get(position);
    ViewHolder holder = (ViewHolder) rowView.getTag();
    holder.setButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(context);
        b.setTitle(contact.getName());
        String[] items = new String[]{
            context.getString(ResourceIds.StringRes.fb_link_friend_text)};
        b.setItems(items, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int item) {
            switch (item) {
              case 0:
                // link
                FriendsActivity activity = (FriendsActivity) context;
                // The picker result arrives at the activity, which uses pendingContact to know
                // which friend to link, so it must be set before launching. The old match is
                // cleared right after the picker starts, before any result comes back.
                activity.pendingContact = contact;

                launchContactPicker(1004);
                contact.clearContactMatch();
                break;
              default:
                throw new IllegalStateException("illegal item selected");
            }
          }
        });

        b.show2();
      }

    });

    holder.editButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(context);
        b.setTitle(contact.getName());
        String[] items = new String[]{
            context.getString(ResourceIds.StringRes.fb_link_friend_text),
            context.getString(ResourceIds.StringRes.fb_unlink_friend_text),
            context.getString(ResourceIds.StringRes.fb_sync_this_friend)};
        b.setItems(items, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int item) {
            // Item indices follow the order of the items array: 0 links, 1 unlinks, 2 syncs this
            // one friend.
            switch (item) {
              case 0:
                // link local contact
                FriendsActivity activity = (FriendsActivity) context;
                activity.pendingContact = contact;

                launchContactPicker(1004);
                contact.clearContactMatch();
                break;
              case 1:
                // unlink local contact
                contact.clearContactMatch();
                // The override below also rebuilds the section index after the row redraw.
                notifyDataSetChanged();
                break;
              case 2:
                // sync individual friend
                List<ContactInfo> friendList = new ArrayList<ContactInfo>() {{
                  add(contact);
                }};
                startFriendSync(friendList);
                notifyDataSetChanged();
                break;
              default:
                throw new IllegalStateException("illegal item selected");
            }
          }

        });
        b.show2();
      }

    });

    holder.realNameView.setText(contact.getName());

    // Picture slots are set on every bind because a recycled row may still show the previous
    // friend's images.
    if (contact.hasProfilePicture()) {
      holder.profilePicture.setImageBitmap(contact.getProfilePicture());
    } else {
      holder.profilePicture.setImageBitmap(placeholderPhoto);
    }

    if (contact.hasContactPicture() && contact.hasLocalContact()) {
      holder.contactPicture.setImageBitmap(contact.getContactPicture());
    } else {
      // Writes the placeholder name only when a picture or a local contact is missing. The synced
      // branch below overwrites it with the looked-up name.
      holder.localNameView.setText(ResourceIds.StringRes.fb_nobody);
      holder.contactPicture.setImageBitmap(placeholderPhoto);
    }

    // The checks run in order: synced, then linked to a local contact, then no match. Each branch
    // sets the status text, its colour and both button visibilities, so a recycled row keeps
    // nothing from its previous friend.
    if (contact.isSynced()) {

      // Runs a contacts-provider query on the UI thread for each bind of a synced or linked row.
      holder.localNameView.setText(lookupDisplayName(contact.getContactId()));
      holder.matchFoundView.setText(getContext().getString(
          ResourceIds.StringRes.fb_friend_contact_synced));
      holder.matchFoundView.setTextColor(MATCHED_COLOR);
      // For synced rows the contact slot shows the Facebook profile picture, replacing whatever
      // was set above.
      holder.contactPicture.setImageBitmap(contact.getProfilePicture());
      holder.setButton.setVisibility(View.GONE);
      holder.editButton.setVisibility(View.VISIBLE);
    } else if (contact.hasLocalContact()) {

      holder.localNameView.setText(lookupDisplayName(contact.getContactId()));
      holder.matchFoundView.setText(getContext().getString(
          ResourceIds.StringRes.fb_friend_contact_match_found));
      holder.matchFoundView.setTextColor(MATCHED_COLOR);
      holder.setButton.setVisibility(View.GONE);
      holder.editButton.setVisibility(View.VISIBLE);
    } else {

      holder.matchFoundView.setText(getContext().getString(
          ResourceIds.StringRes.fb_friend_contact_no_match_found));
      holder.matchFoundView.setTextColor(UNMATCHED_COLOR);
      holder.editButton.setVisibility(View.GONE);
      holder.setButton.setVisibility(View.VISIBLE);
    }

    return rowView;
  }

  @Override
  public void notifyDataSetChanged() {
    // The base notifies observers first, and the letter index is then rebuilt from the current
    // friends list.
    super.notifyDataSetChanged();
    buildSectionIndex();
  }

}
