/*
 * Value holder for one list row: an integer id used as the selection key, an icon resource id and
 * a display name; only the icon and the name can be changed after construction.
 */
package com.velrodex.sms.restore;

class DeviceItem {
    private int id;
    private int iconRes;
    private String name;

    public  DeviceItem(int id,int iconRes,String name){
        setIconRes(iconRes);
        setName(name);
        setId(id);
    }

    public int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }


    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setName(String name) {
        this.name = name;
    }


}
