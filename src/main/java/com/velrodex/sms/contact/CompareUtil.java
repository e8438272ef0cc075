/*
 * Finds items present in both of two lists and returns the matched pairs under KEY_A_LIST and
 * KEY_B_LIST, index-aligned so position i of each list holds one pair. The public compare methods
 * log both sizes, pick a matcher by the property name and retype the raw result; matchers either
 * call a getter found by reflection or compare fixed fields such as lmid with msg_type, lgid with
 * contact_id, or contact_id with hash. Each item of list A is paired with at most one item of B,
 * scanning in order, while one item of B may pair with several items of A. Every matcher returns
 * null rather than an empty map when either list is null or empty or nothing matches.
 */
package com.velrodex.sms.contact;

import android.text.TextUtils;

import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.GroupMemberRecord;
import com.velrodex.sms.message.GroupRecord;
import com.velrodex.sms.message.Message2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompareUtil {
    /**
     * Map key for matched items taken from the first list; KEY_B_LIST holds their partners from
     * the second list in the same order.
     */
    public static final String KEY_A_LIST = "as";
    public static final String KEY_B_LIST = "bs";
    private static final String TAG = BraintLog.TAG_COMPARE;

    // Pairs items of both lists whose getter for the given property (or toString) returns equal values
    private static Map<String, List<?>> compareByProperty(List<?> listA, List<?> listB, String property) throws Exception {
        Object valueA;
        Object valueB;
        List matchedA = new ArrayList();
        List matchedB = new ArrayList();
        Map<String, List<?>> result = new HashMap();
        if (listA == null || listA.size() == 0) {
            return null;
        }
        if (listB == null || listB.size() == 0) {
            return null;
        }
        String getterName;
        // An empty property compares toString() results; otherwise the getter name is built by
        // upper-casing the first letter, e.g. property "phones" gives getPhones.
        if (TextUtils.isEmpty(property)) {
            getterName = "toString";
        } else {
            getterName = "get" + property.substring(0, 1).toUpperCase() + property.substring(1, property.length());
        }
        // Each getter is resolved once, from the class of the first item of its list, and reused
        // for every later item; it must take no arguments.
        Method getterA = null;
        Method getterB = null;
        for (Object itemA : listA) {
            Class classA = itemA.getClass();
            try {
                if (getterA == null) {
                    getterA = classA.getMethod(getterName, new Class[0]);
                }
                valueA = getterA.invoke(itemA, new Object[0]);
            } catch (Exception e) {
                BraintLog.warnLog(TAG, "compare exception->" + classA.getName() + ".class method " + getterName + " error");
                // The lookup or invocation error is logged and rethrown, so one failing item
                // aborts the whole comparison.
                throw e;
            }
            for (Object itemB : listB) {
                Class classB = itemB.getClass();
                try {
                    if (getterB == null) {
                        getterB = classB.getMethod(getterName, new Class[0]);
                    }
                    valueB = getterB.invoke(itemB, new Object[0]);
                } catch (Exception e) {
                    BraintLog.warnLog(TAG, "compare exception->" + classB.getName() + ".class method " + getterName + " error");
                    throw e;
                }
                // equals is called on A's value, so a null returned by A's getter raises
                // NullPointerException here; the break keeps only the first B match for this A
                // item.
                if (valueA.equals(valueB)) {
                    matchedA.add(itemA);
                    matchedB.add(itemB);
                    break;
                }
            }
        }
        // Both lists grow together, so either both keys are set or neither, and an empty result
        // becomes null below.
        if (matchedA.size() > 0) {
            result.put(KEY_A_LIST, matchedA);
        }
        if (matchedB.size() > 0) {
            result.put(KEY_B_LIST, matchedB);
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    /**
     * Compares conversations by the named property through reflection and returns the two matched
     * lists typed as Conversation, or null when nothing matched.
     */
    public static Map<String, List<Conversation>> compareConversations(List<Conversation> listA, List<Conversation> listB, String property) throws Exception {
        int sizeB = 0;
        int sizeA = listA == null ? 0 : listA.size();
        if (listB != null) {
            sizeB = listB.size();
        }
        BraintLog.infoLog(TAG, "compareConversations.compare Conversations between a(" + sizeA + ") and b(" + sizeB + ") by " + property);
        Map<String, List<?>> matched = compareByProperty(listA, listB, property);
        if (matched == null || matched.size() <= 0) {
            return null;
        }
        Map<String, List<Conversation>> result = new HashMap();
        // The unchecked casts hold because the matcher stores only items taken from the given
        // lists.
        result.put(KEY_A_LIST, (List) matched.get(KEY_A_LIST));
        result.put(KEY_B_LIST, (List) matched.get(KEY_B_LIST));
        return result;
    }

    /**
     * Pairs group members that share both lgid and contact_id; a member equal in only one of them
     * is not matched. Sizes are logged before the emptiness checks, so empty input still produces
     * a log line.
     */
    public static Map<String, List<GroupMemberRecord>> compareGroupContacts(List<GroupMemberRecord> listA, List<GroupMemberRecord> listB) throws Exception {
        int sizeB = 0;
        int sizeA = listA == null ? 0 : listA.size();
        if (listB != null) {
            sizeB = listB.size();
        }
        BraintLog.infoLog(TAG, "compareGroupContacts.compare GroupContacts between a(" + sizeA + ") and b(" + sizeB + ")");
        List matchedA = new ArrayList();
        List matchedB = new ArrayList();
        Map<String, List<GroupMemberRecord>> result = new HashMap();
        if (listA == null || listA.size() == 0) {
            return null;
        }
        if (listB == null || listB.size() == 0) {
            return null;
        }
        for (GroupMemberRecord recordA : listA) {
            int lgid = recordA.getLgid();
            int contact_id = recordA.getContact_id();
            for (GroupMemberRecord recordB : listB) {
                int lgidB = recordB.getLgid();
                int contactIdB = recordB.getContact_id();
                if (lgid == lgidB && contact_id == contactIdB) {
                    matchedA.add(recordA);
                    matchedB.add(recordB);
                    break;
                }
            }
        }
        if (matchedA.size() > 0) {
            result.put(KEY_A_LIST, matchedA);
        }
        if (matchedB.size() > 0) {
            result.put(KEY_B_LIST, matchedB);
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    /**
     * Same flow as compareConversations, with GroupRecord items compared by reflection on the
     * named property.
     */
    public static Map<String, List<GroupRecord>> compareGroups(List<GroupRecord> listA, List<GroupRecord> listB, String property) throws Exception {
        int sizeB = 0;
        int sizeA = listA == null ? 0 : listA.size();
        if (listB != null) {
            sizeB = listB.size();
        }
        BraintLog.infoLog(TAG, "compareGroups.compare Groups between a(" + sizeA + ") and b(" + sizeB + ") by " + property);
        Map<String, List<?>> matched = compareByProperty(listA, listB, property);
        if (matched == null || matched.size() <= 0) {
            return null;
        }
        Map<String, List<GroupRecord>> result = new HashMap();
        result.put(KEY_A_LIST, (List) matched.get(KEY_A_LIST));
        result.put(KEY_B_LIST, (List) matched.get(KEY_B_LIST));
        return result;
    }

    /**
     * The property "lmid" gets a dedicated matcher on lmid together with msg_type; any other
     * property goes through reflection.
     */
    public static Map<String, List<Message2>> compareMessages(List<Message2> listA, List<Message2> listB, String property) throws Exception {
        int sizeB = 0;
        int sizeA = listA == null ? 0 : listA.size();
        if (listB != null) {
            sizeB = listB.size();
        }
        BraintLog.infoLog(TAG, "compareMessages.compare Messages between a(" + sizeA + ") and b(" + sizeB + ") by " + property);
        Map<String, List<?>> matched = "lmid".equals(property) ? compareMessagesByLmid(listA, listB) : compareByProperty(listA, listB, property);
        if (matched == null || matched.size() <= 0) {
            return null;
        }
        Map<String, List<Message2>> result = new HashMap();
        result.put(KEY_A_LIST, (List) matched.get(KEY_A_LIST));
        result.put(KEY_B_LIST, (List) matched.get(KEY_B_LIST));
        return result;
    }

    private static Map<String, List<?>> compareMessagesByLmid(List<Message2> listA, List<Message2> listB) throws Exception {
        List matchedA = new ArrayList();
        List matchedB = new ArrayList();
        Map<String, List<?>> result = new HashMap();
        if (listA == null || listA.size() == 0) {
            return null;
        }
        if (listB == null || listB.size() == 0) {
            return null;
        }
        for (Message2 messageA : listA) {
            long lmid = messageA.getLmid();
            int msg_type = messageA.getMsg_type();
            for (Message2 messageB : listB) {
                long lmidB = messageB.getLmid();
                int msgTypeB = messageB.getMsg_type();
                // Both fields must agree: lmid 7 of type 1 pairs with lmid 7 of type 1 but not
                // with lmid 7 of type 2.
                if (lmid == lmidB && msg_type == msgTypeB) {
                    matchedA.add(messageA);
                    matchedB.add(messageB);
                    break;
                }
            }
        }
        if (matchedA.size() > 0) {
            result.put(KEY_A_LIST, matchedA);
        }
        if (matchedB.size() > 0) {
            result.put(KEY_B_LIST, matchedB);
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    /**
     * "hash" and "contact_id" use dedicated matchers; any other property is compared through
     * reflection.
     */
    public static Map<String, List<ContactRecord>> compareParticipants(List<ContactRecord> listA, List<ContactRecord> listB, String property) throws Exception {
        int sizeB = 0;
        int sizeA = listA == null ? 0 : listA.size();
        if (listB != null) {
            sizeB = listB.size();
        }
        BraintLog.infoLog(TAG, "compareParticipants.compare Participants between a(" + sizeA + ") and b(" + sizeB + ") by " + property);
        Map<String, List<?>> matched = "hash".equals(property) ? compareParticipantsByHash(listA, listB) : "contact_id".equals(property) ? compareParticipantsByContactId(listA, listB) : compareByProperty(listA, listB, property);
        if (matched == null || matched.size() <= 0) {
            return null;
        }
        Map<String, List<ContactRecord>> result = new HashMap();
        result.put(KEY_A_LIST, (List) matched.get(KEY_A_LIST));
        result.put(KEY_B_LIST, (List) matched.get(KEY_B_LIST));
        return result;
    }

    /**
     * Pairs records with equal contact_id, taking the first such record of B for each record of A.
     */
    private static Map<String, List<?>> compareParticipantsByContactId(List<ContactRecord> listA, List<ContactRecord> listB) throws Exception {
        List matchedA = new ArrayList();
        List matchedB = new ArrayList();
        Map<String, List<?>> result = new HashMap();
        if (listA == null || listA.size() == 0) {
            return null;
        }
        if (listB == null || listB.size() == 0) {
            return null;
        }
        for (ContactRecord recordA : listA) {
            int contact_id = recordA.getContact_id();
            for (ContactRecord recordB : listB) {
                if (contact_id == recordB.getContact_id()) {
                    matchedA.add(recordA);
                    matchedB.add(recordB);
                    break;
                }
            }
        }
        if (matchedA.size() > 0) {
            result.put(KEY_A_LIST, matchedA);
        }
        if (matchedB.size() > 0) {
            result.put(KEY_B_LIST, matchedB);
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }

    // Same contact and hash: equal positive timestamps count as a match, otherwise only last_updated needs syncing
    private static Map<String, List<?>> compareParticipantsByHash(List<ContactRecord> listA, List<ContactRecord> listB) throws Exception {
        List matchedA = new ArrayList();
        List matchedB = new ArrayList();
        Map<String, List<?>> result = new HashMap();
        if (listA == null || listA.size() == 0) {
            return null;
        }
        if (listB == null || listB.size() == 0) {
            return null;
        }
        for (ContactRecord recordA : listA) {
            int contact_id = recordA.getContact_id();
            long last_updated = recordA.getLast_updated();
            for (ContactRecord recordB : listB) {
                // The first B record with the same contact_id decides the outcome for this A
                // record; later B records are never examined, whether or not the hashes agree.
                if (contact_id == recordB.getContact_id()) {
                    if (recordA.getHash().equals(recordB.getHash())) {
                        long lastUpdatedB = recordB.getLast_updated();
                        // Example: equal hashes with last_updated 100 on both sides is a match;
                        // 100 against 120, or 0 on either side, is no match and instead marks both
                        // records with setOnlySyncLastUpdate(true). Different hashes produce
                        // neither a match nor a mark.
                        if (last_updated <= 0 || lastUpdatedB <= 0 || last_updated != lastUpdatedB) {
                            recordA.setOnlySyncLastUpdate(true);
                            recordB.setOnlySyncLastUpdate(true);
                        } else {
                            matchedA.add(recordA);
                            matchedB.add(recordB);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (matchedA.size() > 0) {
            result.put(KEY_A_LIST, matchedA);
        }
        if (matchedB.size() > 0) {
            result.put(KEY_B_LIST, matchedB);
        }
        if (result.size() == 0) {
            return null;
        }
        return result;
    }
}
