/*
 * Pairs a title with a drawable resource id for one row of MemberVipInfoAdapter, which shows both
 * as given.
 */
package com.velrodex.sms.member;

public class MemberVipInfo {
    private int iconRes;
    private String title;

    public MemberVipInfo(String title, int iconRes) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
