/*
 * Computes sync work by comparing what the device stores (MessageStore, ContactRepository) hold
 * against the copies in the app database, tagging each result with an action code. Each diff loads
 * both sides, lets CompareUtil match them by a key, and removes the matches returned under "as"
 * (device side) and "bs" (local side) from the originals, so leftovers exist only on the device
 * (add) or only locally (delete). Matched pairs are compared again, usually by hash, and those
 * still differing become updates carrying the local _id. buildConversationPayload turns one diffed
 * conversation into a ThreadBatch, and the contact diffs also offer incremental paths keyed on the
 * last sync time.
 */
package com.velrodex.sms.contact;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.background.ThreadBatch;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Action codes set on diff results: 1 add, 2 update, 3 delete.
 */
public class SyncDiffer {
  private static final String logTag = SyncLog.DIFF_TAG;

  public static List<com.velrodex.sms.message.Conversation> diffConversations(String ids)
      throws Exception {
    SyncLog.debug(logTag, "conversationsDiff.get diff");
    List<com.velrodex.sms.message.Conversation> retList = new ArrayList<com.velrodex.sms.message.Conversation>();
    List<com.velrodex.sms.message.Conversation> tlist = null;
    List<com.velrodex.sms.message.Conversation> hlist = null;

    // An empty or null ids string means a full comparison of every conversation; otherwise only
    // the listed threads are compared.
    if (TextUtils.isEmpty(ids)) {
      SyncLog.debug(logTag,
          "conversationsDiff.thread_ids is null,will get all conversation");
      tlist = MessageStore
          .getInstance(AppUtils.getAppContext2()).getAllConversations();
      hlist = queryAllConversations();
      SyncLog.debug(logTag, "conversationsDiff.tlist count="
          + (tlist == null ? 0 : tlist.size()) + ",hlist count="
          + (hlist == null ? 0 : hlist.size()));
    } else {
      // ids must be comma-separated decimal thread ids without spaces: "3,7" works, while "3, 7"
      // makes Long.parseLong throw and the whole diff fails.
      String[] idstrs = ids.split(",");
      long threadId = 0;
      for (String idstr : idstrs) {
        threadId = Long.parseLong(idstr);

        com.velrodex.sms.message.Conversation tg = MessageStore
            .getInstance(AppUtils.getAppContext2()).getConversation(threadId);
        // A thread missing on one side is simply not added to that side's list, so it later
        // surfaces as an add or a delete.
        if (tg != null) {
          if (tlist == null) {
            tlist = new ArrayList<com.velrodex.sms.message.Conversation>();
          }
          tlist.add(tg);
        }

        com.velrodex.sms.message.Conversation hg = queryConversation(threadId);
        if (hg != null) {
          if (hlist == null) {
            hlist = new ArrayList<com.velrodex.sms.message.Conversation>();
          }
          hlist.add(hg);
        }

      }
    }

    // Pairs are matched on thread_id; after the removals tlist holds device-only threads and hlist
    // local-only ones.
    Map<String, List<com.velrodex.sms.message.Conversation>> dret = CompareUtil
        .compareConversations(tlist, hlist, "thread_id");
    if (dret != null && dret.size() > 0) {
      List<com.velrodex.sms.message.Conversation> tdlist = dret.get("as");
      List<com.velrodex.sms.message.Conversation> hdlist = dret.get("bs");
      tlist.removeAll(tdlist);
      hlist.removeAll(hdlist);

      List<com.velrodex.sms.message.Conversation> udList = new ArrayList<com.velrodex.sms.message.Conversation>();
      List<com.velrodex.sms.message.Conversation> uhList = new ArrayList<com.velrodex.sms.message.Conversation>();
      if (tdlist != null && tdlist.size() > 0) {
        // tdlist.get(i) and hdlist.get(i) are treated as the same thread, so this relies on
        // CompareUtil returning both matched lists in the same order.
        for (int i = 0; i < tdlist.size(); i++) {

          com.velrodex.sms.message.Conversation tg = tdlist.get(i);
          com.velrodex.sms.message.Conversation hg = hdlist.get(i);

          // The device conversation takes over the local _id, msg_type and last_mid so the update
          // targets the existing local row.
          tg.set_id(hg.get_id());
          tg.setMsg_type(hg.getMsg_type());

          tg.setLast_mid(hg.getLast_mid());
          tg.setAction(2);

          // A local last_mid of 0 forces an update without checking hashes; such pairs are set
          // aside here.
          if (hg.getLast_mid() == 0) {
            udList.add(tg);
            uhList.add(hg);
          }
        }
      }

      // 排除更新
      if (udList.size() > 0) {
        // Both sides drop the set-aside pairs together, keeping the remaining lists index-aligned
        // for the hash comparison.
        tdlist.removeAll(udList);
        hdlist.removeAll(uhList);
      }

      // Pairs with equal hashes are unchanged and removed; whatever stays in tdlist already has
      // action 2.
      dret = CompareUtil.compareConversations(tdlist, hdlist, "hash");
      if (dret != null && dret.size() > 0) {
        tdlist.removeAll(dret.get("as"));
        hdlist.removeAll(dret.get("bs"));
      }

      if (tdlist != null && tdlist.size() > 0) {
        retList.addAll(tdlist);
      }

      if (udList.size() > 0) {
        retList.addAll(udList);
      }

    }

    // Example: device threads 1,2,3 and local 2,3,4, where local 2 has last_mid 0 and 3 has equal
    // hashes, give 2 (action 2), then 1 (action 1), then 4 (action 3).
    if (tlist != null && tlist.size() > 0) {
      for (com.velrodex.sms.message.Conversation grd : tlist) {
        grd.setAction(1);
      }
      retList.addAll(tlist);
    }

    if (hlist != null && hlist.size() > 0) {
      for (com.velrodex.sms.message.Conversation grd : hlist) {
        grd.setAction(3);
      }
      retList.addAll(hlist);
    }

    // Callers get null, not an empty list, when nothing differs.
    return retList.size() == 0 ? null : retList;
  }

  /**
   * This and the following helpers read from the readable database of the shared
   * MessageDatabaseHelper2 instance and delegate the actual query.
   */
  private static com.velrodex.sms.message.Conversation queryConversation(
      Long threadId) {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();

    String where = "thread_id=" + threadId;
    return ContentTypes.queryConversation(db, where);
  }

  private static List<com.velrodex.sms.message.Conversation> queryAllConversations() {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();

    return ContentTypes.queryConversations(db, null);
  }

  private static List<com.velrodex.sms.message.GroupMemberRecord> loadLocalRecords() {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();
    return LocalRecordStore.loadRecords(db);
  }

  private static List<com.velrodex.sms.message.GroupRecord> loadLocalGroups() {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();
    return LocalRecordStore.loadGroups(db);
  }

  private static List<com.velrodex.sms.message.Message2> queryMessagesByCid(
      Integer cid) {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();
    // cid holds a local conversation _id, as passed from buildConversationPayload, not a thread
    // id.
    return ContentTypes.queryMessages(db, "cid=" + cid, false);
  }

  private static int countLocalContacts() {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();
    return ParticipantDao.queryParticipantCount(db);
  }

  /**
   * The stored last-updated time of participants serves as the lower bound for changes in the
   * incremental contact diffs.
   */
  public static long getLastSyncTime() {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();
    return ParticipantDao.getLastUpdatedTime(db);
  }

  private static List<com.velrodex.sms.message.ContactRecord> loadLocalContacts() {
    MessageDatabaseHelper2 mdb = MessageDatabaseHelper2
        .getInstance(AppUtils.getAppContext());
    SQLiteDatabase db = mdb.getReadableDb();
    return ParticipantDao.getAllParticipants(db);
  }

  private static List<com.velrodex.sms.message.ContactPhone> queryPhones(SQLiteDatabase db, int contactId) {
    return ParticipantDao.getPhones(db, contactId);
  }

  /**
   * Members matched by CompareUtil are dropped with no further check, so this diff only yields
   * adds and deletes, and returns an empty list rather than null when nothing differs.
   */
  @Deprecated
  public static List<com.velrodex.sms.message.GroupMemberRecord> diffRecords()
      throws Exception {
    List<com.velrodex.sms.message.GroupMemberRecord> retList = new ArrayList<com.velrodex.sms.message.GroupMemberRecord>();
    List<com.velrodex.sms.message.GroupMemberRecord> tlist = ContactRepository.getInstance(
        AppUtils.getAppContext2()).getAllGroupMembers();
    List<com.velrodex.sms.message.GroupMemberRecord> hlist = loadLocalRecords();

    Map<String, List<com.velrodex.sms.message.GroupMemberRecord>> dret = CompareUtil
        .compareGroupContacts(tlist, hlist);
    if (dret != null && dret.size() > 0) {
      List<com.velrodex.sms.message.GroupMemberRecord> tdlist = dret.get("as");
      List<com.velrodex.sms.message.GroupMemberRecord> hdlist = dret.get("bs");
      tlist.removeAll(tdlist);
      hlist.removeAll(hdlist);

    }

    if (tlist != null && tlist.size() > 0) {
      for (com.velrodex.sms.message.GroupMemberRecord grd : tlist) {
        grd.setAction(1);
      }
      retList.addAll(tlist);
    }

    if (hlist != null && hlist.size() > 0) {
      for (com.velrodex.sms.message.GroupMemberRecord grd : hlist) {
        grd.setAction(3);
      }
      retList.addAll(hlist);
    }

    return retList;
  }

  @Deprecated
  public static List<com.velrodex.sms.message.GroupRecord> diffGroups()
      throws Exception {
    List<com.velrodex.sms.message.GroupRecord> retList = new ArrayList<com.velrodex.sms.message.GroupRecord>();
    List<com.velrodex.sms.message.GroupRecord> tlist = ContactRepository.getInstance(
        AppUtils.getAppContext2()).getGroupList();
    List<com.velrodex.sms.message.GroupRecord> hlist = loadLocalGroups();
    // Groups are matched on lgid, and only a changed title counts as an update.
    Map<String, List<com.velrodex.sms.message.GroupRecord>> dret = CompareUtil
        .compareGroups(tlist, hlist, "lgid");
    if (dret != null && dret.size() > 0) {
      List<com.velrodex.sms.message.GroupRecord> tdlist = dret.get("as");
      List<com.velrodex.sms.message.GroupRecord> hdlist = dret.get("bs");
      tlist.removeAll(tdlist);
      hlist.removeAll(hdlist);
      String newTitle;
      if (tdlist != null && tdlist.size() > 0) {
        // Each matched device group is searched by lgid among the local matches; on a title change
        // the local record, keeping its own _id, gets the new title and action 2.
        for (com.velrodex.sms.message.GroupRecord grd : tdlist) {
          int lid = grd.getLgid();
          for (com.velrodex.sms.message.GroupRecord hgrd : hdlist) {
            if (lid == hgrd.getLgid()) {
              newTitle = grd.getTitle();
              if (!newTitle.equals(hgrd.getTitle())) {
                hgrd.setTitle(newTitle);
                hgrd.setAction(2);
                retList.add(hgrd);
              }

              break;
            }
          }
        }

      }

    }

    if (tlist != null && tlist.size() > 0) {
      for (com.velrodex.sms.message.GroupRecord grd : tlist) {
        grd.setAction(1);
      }
      retList.addAll(tlist);
    }

    if (hlist != null && hlist.size() > 0) {
      for (com.velrodex.sms.message.GroupRecord grd : hlist) {
        grd.setAction(3);
      }
      retList.addAll(hlist);
    }

    return retList;
  }

  /**
   * Returns the messages to send for one diffed conversation as a ThreadBatch, or null when there
   * is nothing to send; the action set by diffConversations decides how messages are gathered.
   */
  public static ThreadBatch buildConversationPayload(SQLiteDatabase db,
      com.velrodex.sms.message.Conversation conv) throws Exception {
    if (conv == null) {
      return null;
    }
    long threadId = conv.getThread_id();
    List<com.velrodex.sms.message.Message2> messages = null;
    // Action 3 and any other code leave messages null, so deleted conversations never produce a
    // batch.
    switch (conv.getAction()) {
    case 1:
      // With MessageSyncService2.ENABLED only new messages are read; otherwise all messages of the
      // thread are read.
      if (MessageSyncService2.ENABLED) {
        messages = MessageStore
            .getInstance(AppUtils.getAppContext2()).getNewMessages(
                threadId);
      } else {
        messages = MessageStore.getInstance(AppUtils
            .getAppContext2()).getMessages(threadId, null, null, null,
            true);
      }
      break;
    case 2:
      if (MessageSyncService2.ENABLED) {
        messages = MessageStore
            .getInstance(AppUtils.getAppContext2()).getNewMessages(
                threadId);
      } else {
        messages = MessageStore.getInstance(AppUtils
            .getAppContext2()).getMessages(threadId, null, null, null,
            true);
      }
      // tdList is the same list object as messages, so removing from it trims the payload itself.
      List<com.velrodex.sms.message.Message2> tdList = messages;
      // conv.get_id() is the local _id copied in diffConversations, so this reads the messages
      // already stored for that conversation.
      List<com.velrodex.sms.message.Message2> hdList = queryMessagesByCid(conv
          .get_id());
      // Messages matched by lmid already exist locally and are removed; e.g. device lmids 10,11,12
      // against local 10,11 leave only 12.
      Map<String, List<com.velrodex.sms.message.Message2>> ret = CompareUtil
          .compareMessages(tdList, hdList, "lmid");
      if (ret != null && ret.size() > 0) {
        tdList.removeAll(ret.get("as"));
      }
      if (messages == null || messages.size() <= 0) {
        messages = null;
      }
      break;
    }
    // An empty list is turned into null so an empty batch is never built.
    if (messages == null || messages.size() == 0) {
      messages = null;
    }

    if (messages != null) {
      ThreadBatch batch = new ThreadBatch();
      batch.setThreadId(conv.getThread_id());
      // The batch type field receives the conversation's local _id.
      batch.setType(conv.get_id());
      batch.setAddress(conv.getPhones());
      batch.setMessages(messages);
      return batch;
    }
    return null;

  }

  /**
   * Full contact diff: match by contact_id, then drop pairs with equal hashes; the remaining pairs
   * become updates.
   */
  public static List<com.velrodex.sms.message.ContactRecord> diffParticipants()
      throws Exception {
    List<com.velrodex.sms.message.ContactRecord> retList = new ArrayList<com.velrodex.sms.message.ContactRecord>();

    List<com.velrodex.sms.message.ContactRecord> tlist = ContactRepository.getInstance(
        AppUtils.getAppContext2()).getAllContacts();
    List<com.velrodex.sms.message.ContactRecord> hlist = loadLocalContacts();
    Map<String, List<com.velrodex.sms.message.ContactRecord>> dret = CompareUtil
        .compareParticipants(tlist, hlist, "contact_id");

    if (dret != null && dret.size() > 0) {
      List<com.velrodex.sms.message.ContactRecord> tdlist = dret.get("as");
      List<com.velrodex.sms.message.ContactRecord> hdlist = dret.get("bs");

      tlist.removeAll(tdlist);
      hlist.removeAll(hdlist);

      // The hash pass removes unchanged pairs from both lists at once, keeping tdlist and hdlist
      // aligned by index for the loop below.
      dret = CompareUtil.compareParticipants(tdlist, hdlist, "hash");
      if (dret != null && dret.size() > 0) {
        tdlist.removeAll(dret.get("as"));
        hdlist.removeAll(dret.get("bs"));
      }

      if (tdlist != null && tdlist.size() > 0) {
        SyncLog.debug(logTag, "participantsDiff.have " + tdlist.size()
            + " contacts need to update");

        for (int i = 0; i < tdlist.size(); i++) {

          com.velrodex.sms.message.ContactRecord tg = tdlist.get(i);
          com.velrodex.sms.message.ContactRecord hg = hdlist.get(i);

          // The update carries the local _id and the locally stored phones as oldPhones next to
          // the device's current phones.
          tg.set_id(hg.get_id());
          tg.setOldPhones(hg.getPhones());
          tg.setAction(2);
        }
        retList.addAll(tdlist);
      }

    }

    if (tlist != null && tlist.size() > 0) {
      SyncLog.debug(logTag, "participantsDiff.have " + tlist.size()
          + " contacts need to add");
      for (com.velrodex.sms.message.ContactRecord g : tlist) {
        g.setAction(1);
      }

      retList.addAll(tlist);
    } else {
      SyncLog.debug(logTag, "participantsDiff.no have contact need to add");
    }

    if (hlist != null && hlist.size() > 0) {
      SyncLog.debug(logTag, "participantsDiff.have " + hlist.size()
          + " contacts need to delete");
      for (com.velrodex.sms.message.ContactRecord g : hlist) {
        g.setAction(3);
      }

      retList.addAll(hlist);
    } else {
      SyncLog.debug(logTag, "participantsDiff.no have contact need to delete");
    }

    // null means there is no contact work.
    return retList.size() == 0 ? null : retList;
  }

  /**
   * syncAll forces diffParticipants; otherwise a full diff runs only when ContactRepository
   * reports changes since the last sync time or the two contact counts differ.
   */
  public static List<com.velrodex.sms.message.ContactRecord> diffParticipantsIfChanged(
      boolean syncAll) throws Exception {
    if (syncAll) {
      SyncLog.debug(logTag,
          "participantsDiff2.param syncAll is true,so need to compare all contacts");
      return diffParticipants();
    } else {
      SyncLog.debug(logTag,
          "participantsDiff2.use lastUpdateTime to sync contacts changed");
      long lastUpdatedTime = getLastSyncTime();
      boolean hasChanged = ContactRepository.getInstance(AppUtils.getAppContext2())
          .hasChangedContacts(lastUpdatedTime);
      if (hasChanged) {
        SyncLog.debug(logTag,
            "participantsDiff2.have some contacts changed after the last updated time("
                + lastUpdatedTime
                + ") in telephony,need to compare all the contacts");
        return diffParticipants();
      } else {
        SyncLog.debug(logTag,
            "participantsDiff2.no more contacts after the last upadated time("
                + lastUpdatedTime + ")");
        int telephonyCount = ContactRepository.getInstance(AppUtils.getAppContext2())
            .getContactCount();
        int hcCount = countLocalContacts();
        SyncLog.debug(logTag, "participantsDiff2.telephony contacts count:"
            + telephonyCount + ",hc messager countacts count:" + hcCount);
        // Example: with no changes since the last sync, 120 device contacts against 120 local ones
        // return null, while 120 against 118 run the full diff.
        if (telephonyCount == hcCount) {
          SyncLog.debug(logTag,
              "participantsDiff2.same contacts count between telephony and hc messager,have no contacts changed");
          return null;
        } else {
          SyncLog.debug(logTag,
              "participantsDiff2.contacts count not same need to compare all the contacts");
          return diffParticipants();
        }
      }

    }

  }

  /**
   * Only contacts reported as changed or deleted since the last sync time are examined; nothing
   * else is compared.
   */
  public static List<com.velrodex.sms.message.ContactRecord> diffParticipantsAfterChanged()
      throws Exception {
    SyncLog.debug(logTag,
        "participantsDiffAfterChanged.use lastUpdateTime to sync contacts add or update");
    long lastUpdatedTime = getLastSyncTime();
    ContactRepository contactLoader = ContactRepository
        .getInstance(AppUtils.getAppContext2());
    List<com.velrodex.sms.message.ContactRecord> retList = contactLoader
        .getContactsSince(lastUpdatedTime);
    if (retList != null && retList.size() > 0) {
      SyncLog.debug(logTag,
          "participantsDiffAfterChanged.find " + retList.size()
              + " add and update after " + lastUpdatedTime);
      // Each changed contact is looked up locally by contact_id: missing means add, a different
      // hash means a full update, and an equal hash with a different last_updated means an update
      // flagged to sync only that timestamp; a contact matching on both gets no action here but
      // stays in the result.
      for (com.velrodex.sms.message.ContactRecord cr : retList) {
        com.velrodex.sms.message.ContactRecord hg = ParticipantDao
            .getParticipantByContactId(cr.getContact_id(), true);
        if (hg == null) {
          SyncLog.info(logTag,
              "participantsDiffAfterChanged.not found at cache,will set action to be add");
          cr.setAction(1);
        } else if (!cr.getHash().equals(hg.getHash())) {
          SyncLog.info(logTag,
              "participantsDiffAfterChanged.found at cache but hash not equal,will set action to be update");
          cr.set_id(hg.get_id());
          cr.setOldPhones(hg.getPhones());
          cr.setAction(2);
        } else if (cr.getLast_updated() != hg.getLast_updated()) {
          SyncLog.info(logTag,
              "participantsDiffAfterChanged.found at cache but last_update not equal,will set action to be update");
          cr.set_id(hg.get_id());
          cr.setOldPhones(hg.getPhones());
          cr.setOnlySyncLastUpdate(true);
          cr.setAction(2);

        }

      }
    } else {
      SyncLog.debug(logTag,
          "participantsDiffAfterChanged.not found add or update in cache after "
              + lastUpdatedTime);
    }

    // Deleted ids come back as one string handed unchanged to ParticipantDao; an empty or null
    // string means no deletions.
    String deleteContactIds = contactLoader
        .getDeletedContactIds(lastUpdatedTime);
    List<com.velrodex.sms.message.ContactRecord> hlist;
    if (TextUtils.isEmpty(deleteContactIds)) {
      SyncLog.debug(logTag, "participantsDiffAfterChanged.no have deleted contact");
    } else {
      SyncLog.debug(logTag,
          "participantsDiffAfterChanged.find delete contact ids "
              + deleteContactIds + " after " + lastUpdatedTime);
      hlist = ParticipantDao.getParticipantsByContactIds(deleteContactIds,
          true);
      if (hlist != null && hlist.size() > 0) {
        SyncLog.debug(logTag,
            "participantsDiffAfterChanged.find " + hlist.size()
                + " delete in cache after " + lastUpdatedTime);
        for (com.velrodex.sms.message.ContactRecord g : hlist) {
          g.setAction(3);
        }
        // Deletions are appended after the changes, or become the whole result when there were no
        // changes.
        if (retList != null && retList.size() > 0) {
          retList.addAll(hlist);
        } else {
          retList = hlist;
        }
      } else {
        SyncLog.debug(logTag,
            "participantsDiffAfterChanged.not found delete in cache after "
                + lastUpdatedTime);
      }
    }

    // The result may be null, or empty when getContactsSince returned an empty list and there were
    // no deletions.
    return retList;
  }

}
