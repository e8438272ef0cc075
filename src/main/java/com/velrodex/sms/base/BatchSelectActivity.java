/*
 * Gives a toolbar activity multi-select list behaviour by forwarding every BatchCheckable call to
 * a CheckableListHelper built in onCreate, so no selection method may run before onCreate. A long
 * press enters edit mode and replays the press as a click. Leaving edit mode clears both key sets
 * and the select-all flag. An optional SelectMenuProvider supplies the total used for the checked
 * count and the id of the check-all action item, which checkAfterPostBarView refreshes.
 */
package com.velrodex.sms.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.velrodex.sms.common.R;
import com.velrodex.sms.ui.base.CheckableListHelper;

import java.util.List;

public abstract class BatchSelectActivity extends ToolbarActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BatchCheckable, CheckableListHelper.EditModeCallback {

    private SelectMenuProvider mSelectMenu;
    private CheckableListHelper selectMulitTtem = null;
    /**
     * Lets the anonymous helper in onCreate call back into this activity's click and select-item
     * handlers.
     */
    BatchSelectActivity tempAct = null;


    /**
     * Runs after the selection changes and acts only in edit mode. It swaps the check-all item's
     * icon and title between the selected and unselected states, then shows the checked count,
     * measured against getPreCheckTotal, as the title.
     */
    @Override
    public void checkAfterPostBarView(boolean isCheckedAll) {
        if (isEditMode()) {
            if (getCheckAllMenu() != null) {
                getCheckAllMenu().setIcon(getCustomDrawable(isCheckedAll ? R.string.dr_nav_checkbox_selected : R.string.dr_nav_checkbox));
                getCheckAllMenu().setTitle(isCheckedAll ? R.string.menu_cancel_all : R.string.menu_select_all);
            }
            updateTitle(getCheckedCount(getPreCheckTotal()) + "");
        }
    }

    @Override
    public void checkAll() {
        selectMulitTtem.checkAll();
    }

    @Override
    public boolean checkKeyOnBatch(int key) {
        return selectMulitTtem.checkKeyOnBatch(key);
    }

    @Override
    public void clickCheckKey(int key) {
        selectMulitTtem.clickCheckKey(key);
    }

    public void clickCheckKey(int key, int pos) {
        selectMulitTtem.clickCheckKey(key, pos);
    }

    @Override
    public void clickCheckKey(int key, Object posObj) {
        selectMulitTtem.clickCheckKey(key, posObj);
    }

    /**
     * Returns null when there is no action-mode menu; with no provider set, it looks up item id 0.
     */
    public MenuItem getCheckAllMenu() {
        return getActioModeMenu() != null ? getActioModeMenu().findItem(getSelectItemId()) : null;
    }

    @Override
    public SparseArray getCheckIds() {
        return selectMulitTtem.getCheckIds();
    }

    @Override
    public int getCheckedCount(int totalCount) {
        return selectMulitTtem.getCheckedCount(totalCount);
    }

    @Override
    public List<Integer> getFinalCheckedIds(List<Integer> ids) {
        return selectMulitTtem.getFinalCheckedIds(ids);
    }

    @Override
    public SparseArray getNoCheckIds() {
        return selectMulitTtem.getNoCheckIds();
    }

    /**
     * Falls back to 0 when no SelectMenuProvider is set, so the checked count is then computed
     * against a total of zero.
     */
    @Override
    public int getPreCheckTotal() {
        if (mSelectMenu != null) {
            return mSelectMenu.getPreCheckTotal();
        } else {
            return 0;
        }
    }

    @Override
    public int getSelectItemId() {
        if (mSelectMenu != null) {
            return mSelectMenu.getSelectItemId();
        } else {
            return 0;
        }
    }

    @Override
    public int getSingleCheckedPos(List<Integer> checkedIds) {
        return selectMulitTtem.getSingleCheckedPos(checkedIds);
    }

    /**
     * The superclass switches mode first. The helper's refresh then also reaches this activity's
     * updateSelectItem through the override in onCreate.
     */
    @Override
    public void goEditMode() {
        super.goEditMode();
        selectMulitTtem.updateSelectItem();

    }

    /**
     * Selection state is reset before the superclass leaves edit mode, so the next edit session
     * starts with nothing checked and select-all off.
     */
    @Override
    public void goNormalMode() {
        getCheckIds().clear();
        getNoCheckIds().clear();
        selectMulitTtem.setSelectAll(false);
        super.goNormalMode();
    }

    @Override
    public boolean isCheckKey(int key) {
        return selectMulitTtem.isCheckKey(key);
    }

    @Override
    public boolean isNoCheckKey(int key) {
        return selectMulitTtem.isNoCheckKey(key);
    }

    @Override
    public boolean isSelectAll() {
        return selectMulitTtem.isSelectAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tempAct = this;
        // The anonymous subclass routes list clicks and select-item refreshes back to this
        // activity, so subclasses that override those methods receive them.
        selectMulitTtem = new CheckableListHelper(this) {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tempAct.onItemClick(parent, view, position, id);
            }

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return tempAct.onItemLongClick(parent, view, position, id);
            }

            // Runs the helper's own refresh first, then the activity's.
            @Override
            public void updateSelectItem() {
                super.updateSelectItem();
                tempAct.updateSelectItem();
            }
        };

    }

    /**
     * Empty by default; subclasses handle item taps here, including the tap replayed from a long
     * press.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Outside edit mode, a long press enters edit mode and then treats the same item as clicked.
     * It always returns true, which marks the long press as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isEditMode()) {
            goEditMode();
            onItemClick(parent, view, position, id);
        }
        return true;
    }

    public void setCheckIds(SparseArray checkIds) {
        selectMulitTtem.setCheckIds(checkIds);
    }

    public void setNoCheckIds(SparseArray noCheckIds) {
        selectMulitTtem.setNoCheckIds(noCheckIds);
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        selectMulitTtem.setSelectAll(isSelectAll);
    }

    /**
     * Without a provider, both getPreCheckTotal and getSelectItemId return 0.
     */
    public void setSelectMenu(SelectMenuProvider smp) {
        mSelectMenu = smp;
    }

    @Override
    public void uncheckAll() {
        selectMulitTtem.uncheckAll();
    }

    /**
     * Supplies the item total behind the checked count and the menu id of the check-all action.
     */
    public interface SelectMenuProvider {
        int getPreCheckTotal();

        int getSelectItemId();
    }


}
