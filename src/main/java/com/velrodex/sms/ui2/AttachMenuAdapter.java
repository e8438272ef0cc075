/*
 * Builds the rows of an icon list for an attachment picker, and the heading to go with it. The
 * constructor passes a mode, one of the TYPE_ values, through buildItems and createItems. The
 * result is a list of ListItem rows, each with a localized label, an icon and an ACTION_ or MENU_
 * id. getAttachTypeLabel is a separate static lookup from the same TYPE_ values to a heading
 * string.
 */
package com.velrodex.sms.ui2;

import android.content.Context;

import com.velrodex.sms.res.R;

import java.util.ArrayList;
import java.util.List;

public class AttachMenuAdapter extends IconListAdapter {
  private Context context;

  /**
   * Modes for the constructor and getAttachTypeLabel; only TYPE_VCARD, TYPE_VCARD_SMS,
   * TYPE_VCARD_MMS and TYPE_MMS_PLUS produce rows in createItems.
   */
  public static final int TYPE_NONE = 0;
  public static final int TYPE_QUICK_ACTION = 1;
  public static final int TYPE_SOUND = 2;
  public static final int TYPE_IMAGE = 3;
  public static final int TYPE_SERVICES = 4;
  public static final int TYPE_VCARD = 5;
  public static final int TYPE_SMILEY = 6;
  public static final int TYPE_EXTRA_7 = 7;
  public static final int TYPE_EXTRA_8 = 8;
  public static final int TYPE_EXTRA_9 = 9;
  public static final int TYPE_MMS_PLUS = 10;
  public static final int TYPE_EXTRA_11 = 11;
  public static final int TYPE_VCARD_SMS = 12;
  public static final int TYPE_VCARD_MMS = 13;

  /**
   * Row ids; their values overlap the TYPE_ modes (ACTION_3 and TYPE_IMAGE are both 3), so an id
   * read from a row is not a mode.
   */
  public static final int ACTION_0 = 0;
  public static final int ACTION_1 = 1;
  public static final int ACTION_2 = 2;
  public static final int ACTION_3 = 3;
  public static final int ACTION_4 = 4;
  public static final int ACTION_5 = 5;
  public static final int ACTION_6 = 6;
  public static final int ACTION_7 = 7;
  public static final int ACTION_8 = 8;
  public static final int MENU_9 = 9;
  public static final int MENU_10 = 10;
  public static final int MENU_11 = 11;
  public static final int MENU_12 = 12;
  public static final int MENU_13 = 13;
  public static final int MENU_14 = 14;
  public static final int MENU_15 = 15;
  public static final int MENU_16 = 16;
  public static final int MENU_17 = 17;
  public static final int MENU_18 = 18;
  public static final int MENU_19 = 19;
  public static final int MENU_20 = 20;
  public static final int MENU_21 = 21;
  public static final int MENU_22 = 22;
  public static final int MENU_23 = 23;
  public static final int MENU_24 = 24;
  public static final int MENU_25 = 25;
  public static final int MENU_26 = 26;
  public static final int MENU_27 = 27;
  public static final int MENU_28 = 28;
  public static final int MENU_29 = 29;
  public static final int MENU_30 = 30;

  /**
   * The rows are built by the static buildItems inside the super call, before the context field is
   * assigned.
   */
  public AttachMenuAdapter(Context context, int mode) {
    super(context, buildItems(mode, context));
    this.context = context;
  }

  protected static void addAttachItem(List<ListItem> items, String text, int image, int id) {
    items.add(new ListItem(text, image, id));
  }

  protected static List<ListItem> buildItems(int mode, Context context) {
    return createItems(mode, context);
  }

  /**
   * Chooses the rows by exact mode match. Any other mode, such as TYPE_NONE or TYPE_IMAGE, yields
   * null rather than an empty list. Capacities are only hints: TYPE_VCARD adds three rows to a
   * list sized 2 and TYPE_MMS_PLUS adds seven to one sized 6.
   */
  static private List<ListItem> createItems(int item, Context context) {
    if(item == TYPE_VCARD) {
      ArrayList<ListItem> items = new ArrayList<ListItem>(2);
      // All three contact formats share one icon, so only the id tells them apart: plain SMS is
      // MENU_19, vCard over MMS is MENU_18 and vCard over SMS is MENU_20. The two narrower modes
      // below are this list with one entry dropped.
      addAttachItem(items, context.getString(R.StringRes.vcard_type_plain_sms), R.DrawableRes2.ic_attach_contact, MENU_19);
      addAttachItem(items, context.getString(R.StringRes.vcard_type_vcard_mms), R.DrawableRes2.ic_attach_contact, MENU_18);
      addAttachItem(items, context.getString(R.StringRes.vcard_type_vcard_sms), R.DrawableRes2.ic_attach_contact, MENU_20);
      return items;
    } else if(item == TYPE_VCARD_MMS) {
      ArrayList<ListItem> items = new ArrayList<ListItem>(2);
      addAttachItem(items, context.getString(R.StringRes.vcard_type_plain_sms), R.DrawableRes2.ic_attach_contact, MENU_19);
      addAttachItem(items, context.getString(R.StringRes.vcard_type_vcard_mms), R.DrawableRes2.ic_attach_contact, MENU_18);
      return items;
    } else if(item == TYPE_VCARD_SMS) {
      ArrayList<ListItem> items = new ArrayList<ListItem>(2);
      addAttachItem(items, context.getString(R.StringRes.vcard_type_plain_sms), R.DrawableRes2.ic_attach_contact, MENU_19);
      addAttachItem(items, context.getString(R.StringRes.vcard_type_vcard_sms), R.DrawableRes2.ic_attach_contact, MENU_20);
      return items;
    } else if(item == TYPE_MMS_PLUS) {
      ArrayList<ListItem> items = new ArrayList<ListItem>(6);
      // Position and id differ here: the video row is fifth but carries ACTION_2, and the last two
      // rows use MENU_24 and MENU_27.
      addAttachItem(items, context.getString(R.StringRes.attach_image), R.DrawableRes2.ic_mms_picture,ACTION_0);
      addAttachItem(items, context.getString(R.StringRes.attach_take_photo), R.DrawableRes2.ic_mms_take_picture,ACTION_1);
      addAttachItem(items, context.getString(R.StringRes.attach_sound), R.DrawableRes2.ic_mms_sound,ACTION_3);
      addAttachItem(items, context.getString(R.StringRes.attach_record_sound), R.DrawableRes2.ic_mms_record_sound,ACTION_4);
      addAttachItem(items, context.getString(R.StringRes.attach_video), R.DrawableRes2.ic_mms_movie,ACTION_2);
      addAttachItem(items, context.getString(R.StringRes.attach_record_video), R.DrawableRes2.ic_mms_video,MENU_24);
      addAttachItem(items, context.getString(R.StringRes.select_file_title), R.DrawableRes2.ic_mms_file,MENU_27);
      return items;
    } else
      return null;
  }

  /**
   * The three vCard modes share one label. Every unmatched value, including TYPE_NONE and the
   * TYPE_EXTRA_ ones, falls through to the generic add-attachment string.
   */
  public static String getAttachTypeLabel(int type, Context context) {
    if(type == TYPE_SOUND) {
      return context.getString(R.StringRes.attach_sound);
    } else if(type == TYPE_IMAGE) {
      return context.getString(R.StringRes.attach_image);
    } else if(type == TYPE_SERVICES) {
      return context.getString(R.StringRes.menu_velrodex_services);
    } else if(type == TYPE_QUICK_ACTION) {
      return context.getString(R.StringRes.menu_quick_action);
    } else if(type == TYPE_VCARD || type == TYPE_VCARD_SMS || type == TYPE_VCARD_MMS) {
      return context.getString(R.StringRes.attach_contact);
    } else if(type == TYPE_SMILEY) {
      return context.getString(R.StringRes.menu_smiley);
    } else if(type == TYPE_MMS_PLUS) {
      return context.getString(R.StringRes.mmsplus_title);
    }else {
      return context.getString(R.StringRes.add_attachment);
    }
  }
}
