/*
 * Holds one storage-space option: the title shown by MemberSpaceAdapter, the numeric id that
 * getSelectedSpaceId turns into a string, and a validity time. All three are set in the
 * constructor and can be replaced later.
 */
package com.velrodex.sms.member;

public class MemberSpaceItem {

    private String title;
    private long validTime;
    private int spaceId;

    public MemberSpaceItem(int spaceId, long validTime, String title) {
        this.spaceId = spaceId;
        this.validTime = validTime;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getValidTime() {
        return validTime;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }
}
