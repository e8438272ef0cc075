/*
 * Lets the user choose, from three options numbered 0 to 2, which senders' messages are
 * auto-forwarded, and shows the saved sender list as one comma-separated line. The chosen option
 * is stored as a string in AppPrefs, and the sender list is kept in selectedContacts and saved
 * through MessageForwardUtil. onCreateView sets up the toolbar, then bindViews, then setupViews,
 * because setupViews uses both the bound views and modeHandler. Picking option 2 while the list is
 * empty opens a source dialog. Its pickers return through onActivityResult, which feeds
 * addContact. Result code 23 reloads the list after it was edited elsewhere.
 */
package com.velrodex.sms.autoforward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.group2.ConversationSelectListener;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.pp.ItemInfo;
import com.velrodex.sms.pp.KeyValue;
import com.velrodex.sms.prefs.BlacklistActivity;
import com.velrodex.sms.privacy.MessageForwardUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class AutoForwardContactTypeFragment extends ActionModeFragment {

    private ToolbarController modeHandler;
    private RecyclerView typeList;
    private ContactTypeAdapter typeAdapter;
    private ConversationSelectListener selectListener;
    private LinearLayout selectedContainer;
    private TextView selectedText;
    private ImageView editIcon;
    /**
     * Codes 21 and 22 return a comma-separated address string under the "RES" extra, while code 23
     * only triggers a reload of the stored list.
     */
    private static final int REQUEST_CODE_FIRST = 21;
    private static final int REQUEST_CODE_SECOND = 22;
    private static final int REQUEST_CODE_CONTACTS = 23;
    /**
     * In-memory copy of the stored forward list; refreshSelectedText displays each entry's
     * getValue(), and addContact appends to it and then saves the whole list.
     */
    private List<KeyValue> selectedContacts;

    /**
     * Must run after bindViews and after modeHandler is set, since it touches the bound views and
     * calls modeHandler.updateToolbarHeight.
     */
    private void setupViews() {
        skinHost.updateTitle(getString(ResourceIds.StringRes.auto_forwarded_msg_from_contacts_title));
        modeHandler.updateToolbarHeight(skinHost);
        typeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        editIcon.setImageDrawable(getDrawableRes(ResourceIds.StringRes.dr_home_edit));
        // Loaded before refreshSelectedText, which reads this list to decide whether the selection
        // row is visible.
        selectedContacts = MessageForwardUtil.loadForwardList(getActivity());
        refreshSelectedText();
        List<ItemInfo> itemInfoList = new ArrayList<>();
        // The third argument is the option number that onTypeSelected stores and compares with 2;
        // it also equals the row position, which setSelectedPosition relies on.
        itemInfoList.add(new ItemInfo(getString(ResourceIds.StringRes.title_reply_to_all),getString(ResourceIds.StringRes.title_reply_to_all_summary),0));
        itemInfoList.add(new ItemInfo(getString(ResourceIds.StringRes.title_reply_to_contact),getString(ResourceIds.StringRes.title_reply_to_contact_summary),1));
        itemInfoList.add(new ItemInfo(getString(ResourceIds.StringRes.title_reply_to_part),getString(ResourceIds.StringRes.title_reply_to_part_summary),2));
        typeAdapter = new ContactTypeAdapter(getActivity(),itemInfoList);
        // The stored string is parsed back to a row index, so a saved "2" marks the third row; a
        // non-integer string makes parseInt throw NumberFormatException.
        typeAdapter.setSelectedPosition(Integer.parseInt(AppPrefs.getAutoForwardContactType(getActivity())));
        typeList.setAdapter(typeAdapter);
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen is opened with code 23, so on RESULT_OK the list is re-read from
                // storage rather than patched in memory.
                startActivityForResult(new Intent(getActivity(), AutoForwardContactTypeActivity.class),REQUEST_CODE_CONTACTS);
            }
        });
    }

    private void bindViews(View rootView) {
        typeList = rootView.findViewById(ResourceIds.IdRes.auto_fwd_contact_typelist_rcy);
        selectedContainer = rootView.findViewById(ResourceIds.IdRes.auto_fwd_show_select_contact_ly);
        selectedText = rootView.findViewById(ResourceIds.IdRes.auto_fwd_show_select_contact_tv);
        editIcon = rootView.findViewById(ResourceIds.IdRes.auto_fwd_show_select_contact_edit_iv);
    }

    /**
     * Stores the option number as a string, for example 2 becomes "2", which setupViews parses
     * back on the next open; only option 2 goes on to the add dialog.
     */
    private void onTypeSelected(ItemInfo itemInfo){
        AppPrefs.setAutoForwardContactType(getActivity(),""+itemInfo.getCount());
        if (itemInfo.getCount()==2){
            showAddDialog();
        }
    }

    /**
     * For values "111" and "222" the text becomes "111,222"; with a null or empty list the text is
     * "" and the whole row is hidden.
     */
    private void refreshSelectedText(){
        boolean hasData = false;
        StringBuffer stringBuffer = new StringBuffer();
        if (selectedContacts!=null && selectedContacts.size()>0){
            hasData = true;
            int size = selectedContacts.size();
            for (int i = 0; i < size; i++) {
                stringBuffer.append(selectedContacts.get(i).getValue());
                if (i!=size-1){
                    stringBuffer.append(",");
                }
            }
        }
        selectedContainer.setVisibility(hasData?View.VISIBLE:View.GONE);
        selectedText.setText(stringBuffer.toString());
    }

    /**
     * Addresses already in MessageForwardUtil's forward list are skipped, so repeated picks add
     * nothing; an empty nick falls back to the address itself.
     */
    private void addContact(String nick, String addr) {
        if (MessageForwardUtil.isInForwardList(addr)) {
            return;
        }
        if (TextUtils.isEmpty(nick)) {
            nick = addr;
        }
        selectedContacts.add(new KeyValue(nick, addr));
        // The list is saved before the address is registered with addForwardPhone.
        MessageForwardUtil.saveForwardList(getActivity(), selectedContacts);
        MessageForwardUtil.addForwardPhone(addr);
    }

    /**
     * Does nothing once at least one contact is selected; otherwise choice 0 and choice 1 open
     * ContactSelectActivity2 in two different modes, and choice 2 asks for typed input.
     */
    private void showAddDialog() {
        if (selectedContacts == null || selectedContacts.size() <= 0) {
            MessageForwardUtil.showFromSourceDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent i = new Intent(getActivity(), ContactSelectActivity2.class);
                            ContactSelectActivity2.withContactFragment(i);
                            // Called on the fragment rather than the activity so that the result
                            // comes back to this fragment's onActivityResult.
                            AutoForwardContactTypeFragment.this.startActivityForResult(i, REQUEST_CODE_FIRST);
                            break;
                        case 1:
                            Intent intent = new Intent(getActivity(), ContactSelectActivity2.class);
                            ContactSelectActivity2.withMessageFragment(intent);
                            AutoForwardContactTypeFragment.this.startActivityForResult(intent, REQUEST_CODE_SECOND);
                            break;
                        case 2:
                            BlacklistActivity.showInputDialog(getActivity(), new BlacklistActivity.InputCallback() {
                                @Override
                                public void onInput(String value) {
                                    // Empty input adds nothing, but the text is still refreshed.
                                    if (!TextUtils.isEmpty(value)) {
                                        addContact(value, value);
                                    }
                                    refreshSelectedText();
                                }
                            });
                            break;
                    }
                }
            });
        }
    }

    public void setSelectListener(ConversationSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if (requestCode != REQUEST_CODE_FIRST && requestCode != REQUEST_CODE_SECOND) {
            if (requestCode == REQUEST_CODE_CONTACTS){
                selectedContacts = MessageForwardUtil.loadForwardList(getActivity());
                refreshSelectedText();
            }
        } else if (data != null) {
            // Example: " 111,222 " is trimmed to "111,222" and split into "111" and "222"; each
            // one is added with the address as its own nickname. Parts are not trimmed one by one,
            // so "111, 222" yields " 222".
            String res = (String) data.getCharSequenceExtra("RES");
            if (!StringUtils.isEmpty(res.trim())) {
                res = res.trim();
                AppLog.logMessage("",  "res:"+res);
                String[] recipients = res.split(",");
                for (String phone : recipients) {
                    addContact(phone, phone);
                }
                refreshSelectedText();
            }
        }
    }

    /**
     * Inner, non-static class, so row clicks can call the fragment's onTypeSelected and the holder
     * can use getDrawableRes.
     */
    public class ContactTypeAdapter extends RecyclerView.Adapter<ContactTypeAdapter.ContactTypeViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<ItemInfo> types;
        /**
         * Index of the row showing the check icon; the default of 1 holds only until setupViews
         * applies the stored option.
         */
        private int selectedPosition = 1;

        public ContactTypeAdapter(Context context, List<ItemInfo> types) {
            this.context = context;
            this.types = types;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull ContactTypeViewHolder holder, int position) {
            ItemInfo itemInfo = types.get(position);
            holder.titleView.setText(itemInfo.getTitle());
            holder.subtitleView.setText(itemInfo.getSummary());
            if (selectedPosition==position){
                holder.editIcon.setVisibility(View.VISIBLE);
            }else {
                holder.editIcon.setVisibility(View.GONE);
            }
            // The position is saved as a tag and read back on click, so the listener uses the
            // row's bound position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = (Integer)view.getTag();
                    onTypeSelected(itemInfo);
                    // A full refresh is needed so that the previously selected row hides its icon
                    // as well.
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public ContactTypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = inflater.inflate(ResourceIds.LayoutRes2.auto_fwd_contacttype_list_item, viewGroup, false);
            return new ContactTypeViewHolder(itemView);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            if (types!=null){
                return types.size();
            }
            return 0;
        }

        /**
         * Hides the head image and the checkbox, and reuses editIcon as the check mark for the
         * selected row.
         */
        public class ContactTypeViewHolder extends RecyclerView.ViewHolder {

            private ImageView headIcon;
            private CheckBoxView checkBox;
            private TextView titleView;
            private TextView subtitleView;
            private ImageView editIcon;

            public ContactTypeViewHolder(View itemView) {
                super(itemView);
                headIcon = itemView.findViewById(ResourceIds.IdRes.item_head_iv);
                editIcon = itemView.findViewById(ResourceIds.IdRes.item_edit_iv);
                checkBox = itemView.findViewById(ResourceIds.IdRes.item_checkbox);
                titleView = itemView.findViewById(ResourceIds.IdRes.item_title_tv);
                subtitleView = itemView.findViewById(ResourceIds.IdRes.item_subtitle_tv);

                editIcon.setImageDrawable(getDrawableRes(ResourceIds.StringRes.dr_reply_select_check));
                headIcon.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.LayoutRes2.auto_forwarded_contact_type_list_layout, container, false);
        // The theme host and root view are set before the toolbar mode is created; catchMode's
        // result is cast to ToolbarController and kept for setupViews.
        skinHost.getAppToolUtil().setThemeHost(viewState);
        viewState.setRootView(rootView);
        skinHost.createModeType(ToolbarActivity.ModeType.ToolBar);
        modeHandler = (ToolbarController) skinHost.catchMode();
        modeHandler.init(skinHost,themeProvider);
        skinHost.initSuper();
        skinHost.setEnableTitleSize(false);
        refreshBackground();
        bindViews(rootView);
        setupViews();
        return rootView;
    }
}
