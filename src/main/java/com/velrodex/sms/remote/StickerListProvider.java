/*
 * Declares two lookups, one returning GroupMember lists and one returning SmsGroup lists.
 */
package com.velrodex.sms.remote;

import com.velrodex.sms.group.GroupMember;
import com.velrodex.sms.group.SmsGroup;

import java.util.List;

public interface StickerListProvider {

    List<GroupMember> getStickerSets();

    List<SmsGroup> getStickers();
}
