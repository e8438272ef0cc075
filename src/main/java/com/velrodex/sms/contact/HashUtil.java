/*
 * Builds SHA-1 fingerprints of conversations, messages and contacts: each public method joins
 * chosen fields with commas into one string, and sha1Hex digests it into 40 uppercase hex
 * characters. Two items hash alike whenever the joined fields match, so a field left out of a join
 * can never cause a mismatch.
 */
package com.velrodex.sms.contact;

import java.security.MessageDigest;
import java.util.List;

public class HashUtil {
  private static final String logTag = SyncLog.HASH_TAG;

  public static String hashConversation(
      com.velrodex.sms.message.Conversation conversation) throws Exception {
    // Field order is fixed; reordering or adding a field changes every resulting hash, so hashes
    // computed before and after such a change no longer match.
    StringBuffer buffer = new StringBuffer();
    buffer.append(conversation.getThread_id());
    buffer.append("," + conversation.getDate());
    buffer.append("," + conversation.getCount());
    buffer.append("," + conversation.getBlack());

    return sha1Hex(buffer.toString(), false);
  }

  private static String sha1Hex(String md5Str, boolean needSpace)
      throws Exception {
    // The algorithm name "SHA" resolves to SHA-1, a 20-byte digest; getBytes uses the platform
    // default charset, so the same text can hash differently under another default.
    MessageDigest md = MessageDigest.getInstance("SHA");
    md.update(md5Str.getBytes());
    byte[] bt = md.digest();
    String hstr = "";
    for (int i = 0; i < bt.length; i++) {
      // toHexString sign-extends negative bytes, e.g. byte -1 gives FFFFFFFF and only the last two
      // characters, FF, are kept, while a single digit such as 5 is first padded to 05.
      String sep = Integer.toHexString(bt[i]).toUpperCase();
      if (sep.length() == 1) {
        sep = "0" + sep;
      }
      hstr = hstr + sep.substring(sep.length() - 2);
      if (needSpace) {
        hstr = hstr + " ";
      }
    }
    return hstr.trim();

  }

  public static String hashMessage(com.velrodex.sms.message.Message2 msg) throws Exception {
    StringBuffer buffer = new StringBuffer();
    buffer.append(msg.getLmid());
    buffer.append("," + msg.getDate());
    buffer.append("," + msg.getMsg_type());
    buffer.append("," + msg.getType());
    buffer.append("," + msg.getErr_type());
    buffer.append("," + msg.getRead());
    buffer.append("," + msg.getLock());
    buffer.append("," + msg.getD_rpt());
    buffer.append("," + msg.getD_rr());
    buffer.append("," + msg.getD_type());

    return sha1Hex(buffer.toString(), false);
  }

  public static String hashContact(com.velrodex.sms.message.ContactRecord contact)
      throws Exception {
    StringBuffer buffer = new StringBuffer();
    buffer.append(contact.getContact_id());
    buffer.append("," + contact.getFull_name());
    buffer.append("," + contact.getNamebook());
    buffer.append("," + contact.getPhonebook());
    buffer.append("," + contact.getSort_key());
    buffer.append("," + contact.getStarred());
    byte[] avatar = contact.getAvatar();
    if (avatar != null && avatar.length > 0) {
      buffer.append(("," + new String(avatar)));

    }
    byte[] fb_avatar = contact.getFb_avatar();
    if (fb_avatar != null && fb_avatar.length > 0) {
      buffer.append(("," + new String(fb_avatar)));
    }

    // Phones are hashed in list order, so the same numbers returned in a different order give a
    // different hash.
    List<com.velrodex.sms.message.ContactPhone> phones = contact.getPhones();
    if (phones != null && phones.size() > 0) {
      for (com.velrodex.sms.message.ContactPhone pn : phones) {
        buffer.append("," + pn.getNumber());
        buffer.append("," + pn.getType());
        buffer.append("," + pn.getMimetype());
        buffer.append("," + pn.getPrimary());
        buffer.append("," + pn.getValid());
        buffer.append("," + pn.getLabel());
      }
    }

    return sha1Hex(buffer.toString(), false);
  }

}
