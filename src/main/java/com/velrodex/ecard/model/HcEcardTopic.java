/*
 * Mutable data holder for one e-card topic: twelve fields, each with a plain getter and setter
 * that store the value unchanged, plus a toString that prints them all. Several text fields come
 * in pairs, a base name and an _l variant, which are stored independently, so setting one never
 * touches the other.
 */
package com.velrodex.ecard.model;

import com.velrodex.annotation.KCM;

@KCM
public class HcEcardTopic {


    /**
     * Held as a long; toString prints it as the raw number with no date formatting.
     */
    private long addDate;
    private String background;
    private int id;
    private String memo;
    private String memo_l;
    private int sort;
    private String tag;
    private String title;
    private String title_l;
    private int valid;
    private String view;
    /**
     * view and view2 are separate Strings, and neither falls back to the other when null.
     */
    private String view2;

    public long getAddDate() {
        return addDate;
    }

    public String getBackground() {
        return background;
    }

    public int getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getMemo_l() {
        return memo_l;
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

    public String getTitle_l() {
        return title_l;
    }

    public int getValid() {
        return valid;
    }

    public String getView() {
        return view;
    }

    public String getView2() {
        return view2;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMemo_l(String memo_l) {
        this.memo_l = memo_l;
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

    public void setTitle_l(String title_l) {
        this.title_l = title_l;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setView(String view) {
        this.view = view;
    }

    public void setView2(String view2) {
        this.view2 = view2;
    }

    /**
     * Lists all twelve fields in an order that differs from the declarations. String values are
     * wrapped in single quotes, so an unset title prints as title='null', while unset ints print
     * as 0, e.g. sort=0.
     */
    @Override
    public String toString() {
        return "HcEcardTopic{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", title_l='" + title_l + '\'' +
                ", memo='" + memo + '\'' +
                ", memo_l='" + memo_l + '\'' +
                ", view='" + view + '\'' +
                ", view2='" + view2 + '\'' +
                ", background='" + background + '\'' +
                ", sort=" + sort +
                ", tag='" + tag + '\'' +
                ", valid=" + valid +
                ", addDate=" + addDate +
                '}';
    }
}
