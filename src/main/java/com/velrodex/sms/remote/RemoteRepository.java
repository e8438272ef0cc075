/*
 * Declares data access operations with no behavior of their own: the query methods return lists or
 * single MessageBase, MmsPart and ConversationItem records selected by ids, where clauses, page
 * sizes or a device key. The insert, delete, update and isActive calls take a table name plus a
 * string and report a boolean.
 */
package com.velrodex.sms.remote;

import com.velrodex.sms.mmsnet.ConversationItem;
import com.velrodex.sms.mmsnet.MessageBase;
import com.velrodex.sms.mmsnet.MmsPart;

import java.util.List;

public interface RemoteRepository {

    List<MmsPart> getRemoteCommands(Long idInput);

    List<MessageBase> queryList(String whereClause, Integer limit);

    List<MessageBase> queryByRange(Long entityId, Long threadId, Long filterId, Integer pageSize);

    List<ConversationItem> getDevices(Long targetIdInput);

    boolean insertRecord(String tableName, String contentValues);

    boolean deleteRecord(String tableName, String whereClause);

    ConversationItem findDevice(String deviceKey);

    boolean updateField(String tableName, String fieldValues);

    List<MessageBase> queryPaged(Long summaryId, Long contactId, Long threadId, Integer dateNumb, boolean mmsEnabled);

    MessageBase findRecord(Long keyId, Integer type);

    List<MessageBase> queryByKey(String tableName, Integer targetId, boolean extraParam);

    MessageBase getOne(Long tableName, Integer targetId, boolean mmsEnabled);

    boolean isActive(String tableName, String contentValues);
}
