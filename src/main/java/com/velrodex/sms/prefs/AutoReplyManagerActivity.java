/*
 * Shows the saved auto-reply texts in a RecyclerView and lets the user pick, add, edit and delete
 * them. Each ArrowPair holds a key as its source and the reply text as its target. In normal mode
 * a tap makes a row the active reply and saves its text and key to AutoReplyPrefs, while the edit
 * icon opens AutoReplyEditActivity, whose result adds or updates a row. A long press enters the
 * batch edit mode inherited from the base activity, where checked rows can be deleted on an
 * AsyncTask. The adapter edits the list loaded from AutoReplyPrefs in place, and saveItems writes
 * it back when the user presses back or leaves edit mode.
 */
package com.velrodex.sms.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.base.BatchSelectActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.resources.ResourceIds.IdRes;
import com.velrodex.sms.resources.ResourceIds.LayoutRes2;
import com.velrodex.sms.resources.ResourceIds.MenuRes;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.OnItemClickListener;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoReplyManagerActivity extends SkinActivity {

    /**
     * Returned as the select item id by the select menu provider set up in onCreate.
     */
    private static final int SELECT_ID = 0 ;
    /**
     * Checked before either add path opens; once the list holds this many rows a toast is shown
     * and nothing opens.
     */
    private static final int MAX_ITEMS = 50;
    /**
     * Submenu ids from common_submenu, compared against the item passed to onOptionsItemSelected
     * in normal mode.
     */
    private static final int ADD_FROM_HAND_ID =IdRes.submenu1;
    private static final int ADD_FROM_QUICKTEXT_ID = IdRes.submenu2;


    /**
     * Delete action in the edit mode bar, handled only while isEditMode() is true.
     */
    private static final int DELETE_ID = IdRes.menu2;



    /**
     * Set to this in onCreate; the adapter also casts it to SkinHost for theme colors.
     */
    private Context context;
    private AutoReplyAdapter adapter;
    /**
     * Non-null while a delete runs, so a second deleteSelected call starts nothing; onPostExecute
     * sets it back to null.
     */
    private AsyncTask deleteTask;
    private RecyclerView recyclerView;


    /**
     * Inserts a reply at position 0 under a key not yet in the list, and makes it the active reply
     * only when asked and when no reply is active yet.
     */
    private void addItem(String s,boolean select) {
        // New items go to the top. The key starts from the current size, so with 3 items the new
        // key is built from "3", or the next number not already used by another item.
        int n = adapter.getItems().size();
        while (hasKey(getIndexKey(n))) n++;
        adapter.getItems().add(0, new ArrowPair(getIndexKey(n), s));
        // selectItem both redraws and saves the new selection, so the else branch only has to
        // redraw.
        if (select && TextUtils.isEmpty(adapter.getSelectedKey())) {
            selectItem(0);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the same key that addItem gives the first row of an empty list, since it starts from
     * size 0.
     */
    public static String getDefaultKey(){
       return  AutoReplyPrefs.buildTxtKey("0");
    }

    private String getIndexKey(int index){
        return AutoReplyPrefs.buildTxtKey(index+"");
    }

    /**
     * Linear scan of the row keys; addItem calls it once per candidate number until a free one is
     * found.
     */
    private boolean hasKey(String key){
        for (ArrowPair pair : adapter.getItems()) {
            if (TextUtils.equals(pair.getSource(), key)) return true;
        }
        return false;
    }

    /**
     * Returns null for a position outside the list, which selectItem passes on to clear the
     * selection.
     */
    private String getItemKey(int position){
        if(position<0||position>=adapter.getItems().size()) return null;
        return adapter.getItems().get(position).getSource();
    }

    /**
     * Finds the row whose key equals the stored key and marks it active; if none matches,
     * selectedKey stays null.
     */
    private void restoreSelection(){
        List<ArrowPair> list = adapter.getItems();
        for(int i=0;i<list.size();i++){
            if(TextUtils.equals(list.get(i).getSource(),AutoReplyPrefs.getTxtKey(context))) {
                adapter.setSelectedKey(list.get(i).getSource());
                adapter.notifyDataSetChanged();
                break;
            }
        }
        // The first-setting flag is cleared before the default text is added, so the default row
        // is only added once; it becomes active only if no stored key matched above.
        if(AutoReplyPrefs.isFirstSetting(context)){
            String defItem = getString(StringRes.default_txt_auto_reply);
            AutoReplyPrefs.setFirstSetting(context,false);
            addItem(defItem,true);

        }
    }

    private void deleteSelected(){

        if(deleteTask==null){
            deleteTask = new AsyncTask() {
                ProgressDialog2 progressDialog = null;
                boolean selectedRemoved = false;

                @Override
                protected Object doInBackground(Object[] params) {
                    // Positions come from getSelectedPositions, which relies on getItemId
                    // returning the position.
                    List<Integer> indexList = getSelectedPositions();
                    List<ArrowPair> replyDataList = new ArrayList<>();
                    for (int i=0;i<indexList.size();i++){
                        int position=indexList.get(i);
                        replyDataList.add(adapter.getItems().get(position));
                        // Notes whether the active reply is among the removed rows so
                        // onPostExecute can move the selection.
                        if(adapter.getItems().get(position).getSource().equals(adapter.getSelectedKey())){
                            selectedRemoved = true;
                        }
                    }

                    // The rows are collected first and removed together, because removing one
                    // index at a time would shift the positions still to be removed.
                    adapter.getItems().removeAll(replyDataList);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    deleteTask = null;
                    progressDialog.dismiss();
                    adapter.notifyDataSetChanged();
                    // With no rows left, AutoReplyManager is told to close auto reply.
                    if(adapter.getItems().isEmpty()){
                        AutoReplyManager.getInstance().closeAutoReply(0);
                    }
                    // Selects the new first row; if the list is empty, getItemKey returns null and
                    // saveSelection clears both the stored text and the stored key.
                    if (selectedRemoved) {
                        selectItem(0);
                    }
                    goNormalMode();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The progress dialog is shown before the background work and dismissed in
                    // onPostExecute.
                    progressDialog = AppUtils.showAlertDialog(context, "", null);
                }
            }.execute();
        }
    }

    /**
     * Writes the whole adapter list to AutoReplyPrefs, which is how adds, edits and deletes
     * survive.
     */
    private void saveItems(){

        AutoReplyPrefs.setReplyList(context,adapter.getItems());
    }

    /**
     * A valid position stores that row's text and key; any other position, such as 0 on an empty
     * list, stores null for both.
     */
    private void saveSelection(int position){
        if(adapter.getItems()!=null&&position>=0&&position<adapter.getItems().size()){
            AutoReplyPrefs.setReplyText(context, adapter.getItems().get(position).getTarget());
            AutoReplyPrefs.setTxtKey(context, adapter.getItems().get(position).getSource());
        }else{
            AutoReplyPrefs.setReplyText(context,null);
            AutoReplyPrefs.setTxtKey(context,null);
        }
    }

    /**
     * Marks the row by key rather than index, so the mark stays on the same row when new rows are
     * inserted at the top.
     */
    private void selectItem(int position){
        adapter.setSelectedKey(getItemKey(position));
        adapter.notifyDataSetChanged();
        saveSelection(position);
    }

    /**
     * An empty text passes true to buildResultIntent and any other text passes false; both use
     * request code 2002, which onActivityResult checks.
     */
    private void openEditor(String txt){
        if(TextUtils.isEmpty(txt)){
            Intent intent = new Intent(context,AutoReplyEditActivity.class);
            AutoReplyEditActivity.buildResultIntent(intent,txt,true);
            startActivityForResult(intent,2002);
        }else{
            Intent intent = new Intent(context,AutoReplyEditActivity.class);
            AutoReplyEditActivity.buildResultIntent(intent,txt,false);
            startActivityForResult(intent,2002);

        }
    }

    /**
     * The edit mode bar shows only the delete action, with menu1 hidden.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.common_menu, menu);
        menu.findItem(IdRes.menu1).setVisible(false);
        menu.findItem(DELETE_ID).setTitle(getString(StringRes.delete));
        menu.findItem(DELETE_ID).setIcon(getCustomDrawable(StringRes.dr_nav_delete));
        return menu;
    }

    /**
     * The normal bar shows the add icon on the "more" item, with the manual and quick-text entries
     * under it.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.common_submenu, menu);
        menu.findItem(IdRes.menu1).setVisible(false);
        menu.findItem(IdRes.more).setIcon(getCustomDrawable(StringRes.dr_ic_add));
        menu.findItem(ADD_FROM_HAND_ID).setTitle(getString(StringRes.add_from_hand));
        menu.findItem(ADD_FROM_QUICKTEXT_ID).setTitle(getString(StringRes.add_from_quicktxt));
        return menu;
    }

    /**
     * Leaving edit mode through back saves the list after any deletions.
     */
    @Override
    protected void backOnNormalMode() {
        super.backOnNormalMode();
        saveItems();
    }

    /**
     * Rebinds every row so check boxes, check icons and edit icons switch visibility as
     * onBindViewHolder decides from the mode.
     */
    @Override
    public void modeChangeAfter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * In select-all mode, every position not in the no-check ids is taken; otherwise the keys of
     * the check ids are taken. For example, with 4 rows, select-all and row 2 unchecked, the
     * result is [0, 1, 3].
     */
    List<Integer> getSelectedPositions(){

        List<Integer> list = new ArrayList<>();
        if(isSelectAll()){
            for(int i=0;i<adapter.getItemCount();i++){
                int key = (int) adapter.getItemId(i);
                if(getNoCheckIds().get(key)==null)
                list.add(key);
            }
        }else{
            SparseArray array = getCheckIds();
            for(int i=0;i<array.size();i++){
                list.add(array.keyAt(i));
            }
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the editor opened by openEditor are handled.
        if (resultCode == Activity.RESULT_OK&&requestCode==2002){
            String txt = data.getStringExtra("key_srctxt");
            // A true edit type means new text: it is added at the top and becomes active if none
            // is.
            if(data.getBooleanExtra("key_edittype",false)){
                addItem(txt, true);
            }else {
                // Otherwise the row being edited is the one whose index the edit icon stored
                // before opening the editor.
                int index = adapter.getSelectedIndex();
                ArrowPair pair = adapter.getItems().get(index);
                // An unchanged text does nothing; a changed text on the active row also updates
                // the stored reply text.
                if(!TextUtils.equals(pair.getTarget(),txt)){
                    pair.setTarget(txt);
                    if (TextUtils.equals(pair.getSource(), adapter.getSelectedKey())) {
                        saveSelection(index);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveItems();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The batch select logic takes its total from the adapter, which is only read after
        // onCreate has created it.
        setSelectMenu(new BatchSelectActivity.SelectMenuProvider() {
            @Override
            public int getPreCheckTotal() {
                return adapter.getItemCount();
            }

            @Override
            public int getSelectItemId() {
                return SELECT_ID;
            }
        });
        context = this;
        setContentView(LayoutRes2.common_toolbar_fragment);
        initSuper();
        updateTitle(getString(StringRes.areply_manager));

        ViewGroup container = (ViewGroup) findViewById(IdRes.content);
        // The list is built in code and added to the content container of the common toolbar
        // layout.
        recyclerView = new RecyclerView(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Default row params are overridden so rows fill the width, since rows are inflated
        // without a parent.
        LinearLayoutManager manager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        recyclerView.setLayoutManager(manager);
        container.addView(recyclerView);

        // The adapter works directly on the list returned by getReplyList, so later adds and
        // removes change that list.
        adapter = new AutoReplyAdapter(context,  AutoReplyPrefs.getReplyList(context));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean longClick) {
                // In edit mode a short tap toggles the row's check; the clicked view is either the
                // check box itself or the row, whose tag holds its view holder.
                if (!longClick) {
                    if (isEditMode()) {
                        clickCheckKey(position);
                        if(view instanceof CheckBoxView){
                            ((CheckBoxView)view).setChecked(checkKeyOnBatch(position));
                        }else{
                            ((AutoReplyAdapter.AutoReplyViewHolder)view.getTag()).checkBox.setChecked(checkKeyOnBatch(position));
                        }
                    } else {
                        selectItem(position);
                    }
                }else{
                    clickCheckKey(position);
                    goEditMode();
                }
            }
        });
        // The selection is restored before setAdapter, so the first layout already shows the
        // active row.
        restoreSelection();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(int item) {

        // In edit mode only delete is handled, and only after the user confirms the dialog.
        if(isEditMode()){
            if(item==DELETE_ID){
                ThemedAlertDialog.Builder builder;
                builder = ThemedAlertDialog.Builder.createAdaptive(context);
                builder.setTitleRes(StringRes.tip_dialog_title);
                builder.setCancelable(true);
                builder.positiveButtonRes( StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                    }
                });

                builder.negativeButtonRes(StringRes.no, null);
                builder.setMessageRes(StringRes.confirm_delete_select);
                builder.show2();
            }
        }else{
            if(adapter.getItems().size()>=MAX_ITEMS) {
                Toast.makeText(context,getString(StringRes.auto_reply_past_txtcount,MAX_ITEMS),Toast.LENGTH_SHORT).show();
                return true;
            }
            if(item==ADD_FROM_HAND_ID){
                openEditor("");
            }else if(item==ADD_FROM_QUICKTEXT_ID){

                // The quick-text list is read from default preferences, falling back to
                // AppPrefs.getQuickTextJson when the key is absent.
                SharedPreferences pp = CommonUtils.getDefaultPreferences(this);


                String info = pp.getString("pref_key_quicktext_list", AppPrefs.getQuickTextJson(this));

                info = AppUtils.unwrapStyle(info);
                final PairList quickTexts = new PairList(info,1);

                ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
                String[] texts = new String[quickTexts.getPairs().size()];
                for(int i=0;i<quickTexts.getPairs().size();i++){
                    texts[i] = quickTexts.getPairs().get(i).getTarget();
                }
                // Every quick text starts unchecked.
                boolean[] selects = new boolean[quickTexts.getPairs().size()];


                dialog.setTitle(getString(StringRes.add_from_quicktxt));

                // No listener is given; the checked state is read from the dialog's list view when
                // yes is pressed.
                dialog.multiChoiceItems(texts,selects,null);
                dialog.positiveButtonRes(StringRes.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The array can hold false entries for rows checked and then unchecked,
                        // hence the valueAt test; keyAt is an index into texts and so also into
                        // quickTexts pairs.
                        SparseBooleanArray flags =
                                ((AlertDialog)dialog).getListView().getCheckedItemPositions();
                        // walk backwards so the items end up in list order; only the first checked one may become the selection
                        for(int i=flags.size()-1;i>=0;i--){
                            if(flags.valueAt(i)){
                                addItem(quickTexts.getPairs().get(flags.keyAt(i)).getTarget(), i==0);
                            }
                        }
                    }
                });
                dialog.show2();


            }

        }

        // Every item is reported as handled, including when the add limit was reached.
        return true;
    }

    /**
     * Binds the reply rows and keeps two selection markers: selectedKey for the active reply and
     * selectedIndex for the row being edited.
     */
    public  class AutoReplyAdapter extends RecyclerView.Adapter<AutoReplyAdapter .AutoReplyViewHolder>{

        private  List<ArrowPair>  items;
        /**
         * Stays -1 until an edit icon is tapped; only onActivityResult reads it.
         */
        private  int selectedIndex=-1;
        private String selectedKey;
        private OnItemClickListener clickListener;

        public  AutoReplyAdapter(Context context,List<ArrowPair> list){
            this.items= list;
        }

        public List<ArrowPair> getItems() {
            return items;
        }

        public  int getSelectedIndex(){
            return selectedIndex;
        }

        public String getSelectedKey(){
            return selectedKey;
        }

        /**
         * The check icon shows only in normal mode on the active row, the check box only in edit
         * mode, and the edit icon only in normal mode; the active row gets a different text color.
         */
        @Override
        public void onBindViewHolder(AutoReplyViewHolder holder , int position) {
            holder.setPosition(position);
            holder.checkIcon.setVisibility(isEditMode()||!getItemKey(position).equals(selectedKey)?View.GONE:View.VISIBLE);
            holder.checkBox.setVisibility(isEditMode()?View.VISIBLE:View.GONE);
            holder.checkBox.setChecked(checkKeyOnBatch(position));
            holder.editIcon.setVisibility(isEditMode()?View.GONE:View.VISIBLE);
            holder.textView.setText(items.get(position).getTarget());
            if(getItemKey(position)==selectedKey){
                holder.textView.setTextColor(ThemeColors.getContactTextColorAttr(context,isNightMode(),(SkinHost) context));
            }else{
                holder.textView.setTextColor(ThemeColors.getSubjectSubTextColor(context,isNightMode(),(SkinHost) context));
            }
        }

        @Override
        public AutoReplyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

            View view = LayoutInflater.from(context).inflate(LayoutRes2.areply_list_item,null);
            return new AutoReplyViewHolder(view);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setOnItemClickListener(OnItemClickListener listener){
            this.clickListener = listener;
        }

        public void setSelectedKey(String key){
            this.selectedKey=key;
        }

        @Override
        public int getItemCount() {
            return items!=null?items.size():0;
        }

        /**
         * The id is the position, which getSelectedPositions depends on to turn checked ids back
         * into rows.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the row views and sends clicks to the activity listener with the row's current
         * position.
         */
        public  class AutoReplyViewHolder extends RecyclerView.ViewHolder {

            private  TextView textView;
            private ImageView checkIcon;
            private ImageView editIcon;
            private CheckBoxView checkBox;
            /**
             * Updated on each bind, so click handlers read the position the holder currently
             * shows.
             */
            private int position;

            public AutoReplyViewHolder(View itemView) {
                super(itemView);
                // The tag lets the activity listener get this holder from the row view when it
                // updates the check box.
                itemView.setTag(this);
                textView = (TextView) itemView.findViewById(IdRes.tv_areply_txt);
                checkIcon = (ImageView) itemView.findViewById(IdRes.iv_areply_check);
                editIcon = (ImageView) itemView.findViewById(IdRes.iv_areply_edit);
                checkBox = (CheckBoxView) itemView.findViewById(IdRes.hccb_check);

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(clickListener!=null){
                            clickListener.onItemClick(v,position,false);
                        }
                    }
                });

                // Check box clicks go through the same listener as row clicks, so both toggle the
                // check in edit mode.
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(clickListener!=null){
                            clickListener.onItemClick(v,position,false);
                        }
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if(clickListener!=null){
                            clickListener.onItemClick(v,position,true);
                        }
                        // Returning true consumes the long press so it does not also count as a
                        // click.
                        return true;
                    }
                });

                // Stores the row index before opening the editor, because onActivityResult finds
                // the edited row through getSelectedIndex.
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedIndex(position);
                        openEditor(getItems().get(position).getTarget());
                    }
                });
            }


            public  void setPosition(int position){
                this.position = position;
            }

        }
    }
}
