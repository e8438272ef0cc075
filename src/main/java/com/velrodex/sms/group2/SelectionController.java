/*
 * Tracks selected items in a key-to-value map and enforces optional count limits, showing a themed
 * alert when a limit is reached. A limit of 0 turns that check off. toggleSelectedItem never
 * checks room itself, so callers ask hasRoom or showTipIfFull before adding.
 */
package com.velrodex.sms.group2;

import android.app.Activity;

import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;

import java.util.HashMap;

public class SelectionController implements SelectionLimit {

    private HashMap<String, String> selectedItems = new HashMap<>();
    public static final int MAX_SELECTION_LIMIT = 500;
    private int maxCount = 0;
    private int minCount=0;

    private Activity activity;

    public SelectionController(Activity activity) {
        this.activity=activity;
    }

    @Override
    public boolean isUnderMaxCount(int addingCount){
        if(maxCount==0){
            //infinite
            return true;
        }
        if(addingCount>=maxCount){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public HashMap getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public boolean isOverMinCount(int addingCount){
        // With no minimum set, this is always false. Otherwise the count must be strictly above
        // minCount, so a minCount of 3 needs 4.
        if(minCount==0){
            return false;
        }
        if(addingCount>minCount){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void putSelectedItem(String key, String value) {
        selectedItems.put(key, value);
    }

    @Override
    public void showMaxCountTip() {
        // The tip shows minCount when a minimum is set, and maxCount otherwise.
        int tipCount=minCount==0?maxCount:minCount;
        ThemedAlertDialog.Builder.createAdaptive(activity)
                .setMessage(activity.getString( ResourceIds.StringRes.contact_select_count_max_tip, tipCount))
                .setTitle(activity.getString(ResourceIds.StringRes.bind_alert_title))
                .positiveButtonText(activity.getString(ResourceIds.StringRes.yep), null).show2();
    }

    public boolean isBlocked(int pos) {
        return false;
    }

    /**
     * Both setters return this so that limits can be chained after construction.
     */
    public SelectionController setMinCount(int minCount){
        this.minCount=minCount;
        return this;
    }

    public SelectionController setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    @Override
    public String normalizeNumber(String number) {
        return PhoneNumberHelper.getIdentifiedAddress(number);
    }

    @Override
    public boolean showTipIfFull() {
        // Uses the current selection size, so with maxCount 5 and five items selected, the alert
        // shows and true is returned.
        if(!hasRoom()){
            ThemedAlertDialog.Builder.createAdaptive(activity)
                    .setMessage(activity.getString( ResourceIds.StringRes.contact_select_count_max_tip, maxCount))
                    .setTitle(activity.getString(ResourceIds.StringRes.bind_alert_title))
                    .positiveButtonText(activity.getString(ResourceIds.StringRes.yep), null).show2();
            return  true;
        }
        return false;
    }

    @Override
    public void removeSelectedItem(String key) {
        selectedItems.remove(key);
    }

    @Override
    public boolean toggleSelectedItem(String key, String value) {
        boolean isSelected;
        // The key alone decides the action. The value is used only when adding, and an existing
        // entry is removed whatever its value.
        if (getSelectedItems().containsKey(key)) {
            removeSelectedItem(key);
            isSelected = false;
        } else {
            putSelectedItem(key, value);
            isSelected = true;
        }
        return isSelected;
    }

    @Override
    public boolean hasRoom() {
        return isUnderMaxCount(this.getSelectedItems().size());
    }


}
