/*
 * Tracks which list items are checked in an edit mode with two sparse sets and a select-all flag.
 * With the flag off, checkIds holds the checked ids. With it on, every item counts as checked
 * except the ids in noCheckIds. Clicks toggle an id in the set for the current mode, and most
 * changes end in updateSelectItem, which may flip the mode by comparing set sizes with the
 * callback's item total and then reports whether everything is checked.
 */
package com.velrodex.sms.ui.base;

import android.util.SparseArray;
import android.widget.AdapterView;

import com.velrodex.sms.base.BatchCheckable;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableListHelper implements BatchCheckable,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * 跟 “全选” 对着干的id集
     * <p/>
     * 即：全选后，不想选的id集合
     */
    SparseArray noCheckIds = new SparseArray();
    /**
     * 当前选中id集
     * <p/>
     * 即： ”部分选择”时，选中的id集合
     */
    SparseArray checkIds = new SparseArray();

    /**
     * 是否全选
     */
    private boolean selectAll;
    /**
     * 各 listview 实现回调接口
     * <p/>
     */
    protected EditModeCallback callback;


    /**
     * The callback must be non-null, since checkAll, uncheckAll and every click reach
     * updateSelectItem, which dereferences it.
     */
    public CheckableListHelper(EditModeCallback callback) {
        this.callback = callback;

    }


    /**
     * @param id   由 id记录哪些选中
     * @param data id 所对应的数据，方便一起记录，更新
     */
    private void updateCheckState(int id, Object data) {
        // In select-all mode a click toggles the id as an exclusion, and checkIds is not
        // consulted. Example: all checked, click 5 puts 5 into noCheckIds; click 5 again removes
        // it, so it counts as checked again.
        if (selectAll) {
            checkIds.delete(id);

            if (this.checkKeyOnBatch(id)) {
                noCheckIds.put(id, data);

            } else {
                noCheckIds.delete(id);

            }
        } else {
            // Outside select-all the toggle works on checkIds; any exclusion left for this id is
            // dropped so it cannot uncheck the id if the mode later flips to select-all.
            noCheckIds.delete(id);

            if (this.checkKeyOnBatch(id)) {
                checkIds.delete(id);

            } else {
                checkIds.put(id, data);

            }
        }

        this.updateSelectItem();
    }

    /**
     * Replaces the set without calling updateSelectItem, so the callback is not told until the
     * next change.
     */
    public void setCheckIds(SparseArray checkIds) {
        this.checkIds = checkIds;
    }

    public void setNoCheckIds(SparseArray noCheckIds) {
        this.noCheckIds = noCheckIds;
    }

    @Override
    public void checkAll() {
        noCheckIds.clear();
        checkIds.clear();
        selectAll = true;
        updateSelectItem();

    }


    @Override
    public boolean checkKeyOnBatch(int id) {
        if (selectAll) {

            return !isNoCheckKey(id);

        } else {
            if (isCheckKey(id)) {

                return true;
            } else {

                return false;
            }
        }


    }


    @Override
    public void clickCheckKey(int id) {

        this.updateCheckState(id, id);

    }

    @Override
    public void clickCheckKey(int id, Object data) {

        this.updateCheckState(id, data);

    }


    @Override
    public SparseArray<Integer> getCheckIds() {

        return checkIds;

    }

    @Override
    public int getCheckedCount(int total) {

        // Example: total 10 in select-all with 2 exclusions gives 8; otherwise the count is the
        // size of checkIds and total is ignored.
        int size = selectAll ? total - noCheckIds.size() : checkIds.size();
        return size;
    }


    @Override
    public List<Integer> getFinalCheckedIds(List<Integer> dataIds) {
        List<Integer> selectIds = new ArrayList<Integer>();

        // In select-all only ids present in dataIds can be returned, in list order; otherwise the
        // checked keys come back in SparseArray's ascending key order and dataIds is ignored.
        if (isSelectAll()) {
            for (int i = 0; i < dataIds.size(); i++) {
                int id = dataIds.get(i);
                if (getNoCheckIds().get(id) == null) {

                    selectIds.add(id);
                }
            }
        } else {
            SparseArray<Integer> tmpIds = getCheckIds();
            for (int i = 0; i < tmpIds.size(); i++) {
                selectIds.add(tmpIds.keyAt(i));
            }

        }

        return selectIds;
    }

    @Override
    public SparseArray getNoCheckIds() {
        return noCheckIds;
    }

    @Override
    public int getSingleCheckedPos(List<Integer> dataIds) {
        // Returns an id value, not an index: the first dataIds entry not excluded, or the smallest
        // checked key, and -1 when neither exists.
        if (isSelectAll()) {
            for (int i = 0; i < dataIds.size(); i++) {
                if (getNoCheckIds().get(dataIds.get(i)) == null) {

                    return dataIds.get(i);
                }
            }
        } else {
            if (getCheckIds().size() > 0) {
                return getCheckIds().keyAt(0);
            }
        }

        return -1;
    }

    @Override
    public boolean isCheckKey(int id) {


        boolean isCheck = checkIds.get(id) != null;

        return isCheck;
    }

    @Override
    public boolean isNoCheckKey(int id) {
        boolean isNoCheck = noCheckIds.get(id) != null;
        return isNoCheck;
    }

    @Override
    public boolean isSelectAll() {
        return selectAll;
    }


    @Override
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }


    @Override
    public void uncheckAll() {

        //有排除项时改为全选，否则全不选
        if (noCheckIds.size() > 0) {
            selectAll = true;
        } else {

            selectAll = false;
        }
        // Both sets are cleared in either branch, so the result is either everything checked with
        // no exclusions or nothing checked.
        checkIds.clear();
        noCheckIds.clear();
        updateSelectItem();
    }

    @Override
    public void updateSelectItem() {
        if (!callback.isEditMode()) return;

        // With a single item the mode follows whether that item is checked: select-all with an
        // exclusion turns off, and a non-empty checkIds turns select-all on; with no items it is
        // off.
        if (callback.getPreCheckTotal() == 1) {
            if (isSelectAll()) {
                if (getNoCheckIds().size() == 0) {
                    setSelectAll(true);

                } else {
                    setSelectAll(false);
                }
            } else {
                if (getCheckIds().size() == 0) {
                    setSelectAll(false);

                } else {
                    setSelectAll(true);

                }
            }
        } else if (callback.getPreCheckTotal() == 0) {
            setSelectAll(false);

        } else {
            // With several items, checking each one individually switches to select-all, and
            // excluding each one switches it off; other counts keep the mode. Example: total 3 and
            // checkIds {1,2,3} turns select-all on.
            if (callback.getPreCheckTotal() == getCheckIds().size()) {
                setSelectAll(true);
            } else if (callback.getPreCheckTotal() == getNoCheckIds().size()) {
                setSelectAll(false);
            }
        }

        // The callback gets true only when select-all is on with no exclusions.
        if (isSelectAll()) {
            if (getNoCheckIds().size() == 0) {
                callback.checkAfterPostBarView(true);
            } else {
                callback.checkAfterPostBarView(false);
            }
        } else {
            callback.checkAfterPostBarView(false);
        }


    }


    /**
     * This class reads isEditMode and getPreCheckTotal and sends the all-checked flag through
     * checkAfterPostBarView.
     */
    public interface EditModeCallback {

        public boolean isEditMode();

        public int getPreCheckTotal();


        public void checkAfterPostBarView(boolean all);

        public void updateSelectItem();

        public int getSelectItemId();


    }


}
