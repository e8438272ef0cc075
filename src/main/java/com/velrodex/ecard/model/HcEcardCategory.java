/*
 * Mutable data holder for one e-card category, with a plain getter and setter per field and a
 * toString for logging.
 */
package com.velrodex.ecard.model;

import com.velrodex.annotation.KCM;

@KCM
public class HcEcardCategory {


    private String iconPath;

    private int id;
    /**
     * Stored as an int, not a boolean; whatever value is set is kept and printed by toString as
     * is.
     */
    private int isDefault;
    private String shortName;
    private String shortNameL;

    public String getIconPath() {
        return iconPath;
    }

    public int getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public String getShortName() {
        return shortName;
    }

    public String getShortNameL() {
        return shortNameL;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setShortNameL(String shortNameL) {
        this.shortNameL = shortNameL;
    }

    /**
     * Prints all five fields, but not in declaration order; String fields are quoted, so a null
     * shortName appears as shortName='null'.
     */
    @Override
    public String toString() {
        return "HcEcardCategory{" +
                "isDefault=" + isDefault +
                ", id=" + id +
                ", shortName='" + shortName + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", shortNameL='" + shortNameL + '\'' +
                '}';
    }
}
