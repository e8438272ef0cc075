/*
 * Mutable data holder for one e-card frame: each of its ten fields has a plain getter and setter
 * that keep the value as given, with no validation. There is no toString, so logging an instance
 * prints only the default class-and-hash form from Object.
 */
package com.velrodex.ecard.model;

import com.velrodex.annotation.KCM;

@KCM
public class HcEcardFrame {



    /**
     * A long, unlike the int fields, so values beyond the int range are kept without truncation.
     */
    private long addDate;
    private int cid;
    private int id;
    private String memo;
    private String priview;
    private String res;
    /**
     * sort and valid are plain ints, and no ordering or range is enforced on them here.
     */
    private int sort;
    private String tag;
    private String title;
    private int valid;

    public long getAddDate() {
        return addDate;
    }

    public int getCid() {
        return cid;
    }

    public int getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getPriview() {
        return priview;
    }

    public String getRes() {
        return res;
    }

    public int getSort() {
        return sort;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getValid() {
        return valid;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPriview(String priview) {
        this.priview = priview;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

}
