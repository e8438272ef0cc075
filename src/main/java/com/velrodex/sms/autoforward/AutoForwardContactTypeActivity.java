/*
 * Shows and edits the list of auto-forward numbers that MessageForwardUtil stores. The loaded list
 * is handed to ContactAdapter as the same instance, so additions made here and removals made in
 * the adapter act on one list, and each save writes that whole list. The add menu item opens a
 * source dialog that offers the contact picker, the message picker or a typed number. Picker
 * results arrive in onActivityResult as a comma-separated string, and every path ends in
 * addContact. Going back always reports RESULT_OK to the caller.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.res.ResourceIds.MenuRes;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.prefs.BlacklistActivity;
import com.velrodex.sms.pp.KeyValue;
import com.velrodex.sms.privacy.MessageForwardUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.skinwidget.CheckBoxView;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.privacy.StringUtil;

import java.util.List;

public class AutoForwardContactTypeActivity extends SkinActivity {

    private RecyclerView contactListView;
    /**
     * Shared with contactAdapter, so a change here must be followed by an adapter notification to
     * show on screen.
     */
    private List<KeyValue> contacts;
    private ContactAdapter contactAdapter;
    /**
     * Both picker request codes are handled the same way in onActivityResult.
     */
    private final static int REQUEST_PICK_ONE = 21;
    private final static int REQUEST_PICK_MANY = 22;

    public void modeChangeAfter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.auto_forwarded_contact_type_list_layout);
        initSuper();
        findViews();
        // 初始化转发列表
        initContactList();
    }

    @Override
    protected void backOnNormalMode() {
        // The result is set before calling super, so it carries no data and is sent whether or not
        // the list changed.
        setResult(Activity.RESULT_OK);
        super.backOnNormalMode();
    }


    /**
     * 添加转发的联系人
     *
     * @param key   key
     * @param value value
     */
    private void addContact(String key, String value) {
        // Duplicates are checked against the stored forward numbers by value only, so a known
        // number is skipped even when the new entry has a different key.
        if (!MessageForwardUtil.isInForwardList(value)) {
            // An empty key falls back to the number itself, so key "" with value "123" is listed
            // under the title "123".
            key = TextUtils.isEmpty(key)?value:key;
            contacts.add(new KeyValue(key, value));
            // The whole list is saved before the phone is registered. The adapter is not notified
            // here; each caller refreshes it after its adds.
            MessageForwardUtil.saveForwardList(this, contacts);
            MessageForwardUtil.addForwardPhone(value);
        }
    }

    /**
     * 初始化联系人列表
     */
    private void initContactList() {
        updateTitle(getString(StringRes.arelpy_partcontact_manager));
        // This list object is given to the adapter below, which removes from it and saves it
        // directly.
        contacts = MessageForwardUtil.loadForwardList(this);
        contactListView.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new ContactAdapter(this, contacts);
        contactListView.setAdapter(contactAdapter);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        // The select-contact area of this layout is hidden on this screen.
        findViewById(IdRes.auto_fwd_show_select_contact_ly).setVisibility(View.GONE);
        contactListView = (RecyclerView) findViewById(IdRes.auto_fwd_contact_typelist_rcy);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(MenuRes.common_menu, menu);
        // The first common menu item becomes the add button, and the second is hidden.
        menu.findItem(IdRes.menu1).setIcon(getCustomDrawable(StringRes.dr_ic_add));
        menu.findItem(IdRes.menu2).setVisible(false);
        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {

        return null;

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == IdRes.menu1) {
            // 添加联系人
            MessageForwardUtil.showFromSourceDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The dialog index picks the source: 0 is the contact picker, 1 is the message
                    // picker, 2 is a typed number. Any other index does nothing.
                    switch (i) {
                        case 0:
                            // 从联系人添加
                            Intent intent2 = new Intent(AutoForwardContactTypeActivity.this, ContactSelectActivity2.class);
                            ContactSelectActivity2.withContactFragment(intent2);
                            startActivityForResult(intent2, REQUEST_PICK_ONE);
                            break;
                        case 1:
                            Intent intent = new Intent(AutoForwardContactTypeActivity.this, ContactSelectActivity2.class);
                            ContactSelectActivity2.withMessageFragment(intent);
                            startActivityForResult(intent, REQUEST_PICK_MANY);
                            break;
                        case 2:
                            // 外部号码
                            BlacklistActivity.showInputDialog(AutoForwardContactTypeActivity.this, new BlacklistActivity.InputCallback() {
                                @Override
                                public void onInput(String number) {
                                    // Empty input adds nothing, but the list is refreshed in
                                    // either case. A typed number is used as both its key and its
                                    // value.
                                    if (!TextUtils.isEmpty(number)) {
                                        addContact(number,number);
                                    }
                                    contactAdapter.notifyDataSetChanged();
                                }
                            });
                            break;
                    }
                }
            });
        }
        // Returns false even after the add item has been handled.
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String res;
        if (requestCode == REQUEST_PICK_ONE || requestCode == REQUEST_PICK_MANY) {
            if (data != null) {
                // The picker returns numbers in the "RES" extra. For example, " 123,456 " trims to
                // "123,456" and splits into "123" and "456", each added with key equal to value.
                res = (String) data.getCharSequenceExtra("RES");
                if (!StringUtil.isEmpty(res.trim())) {
                    res = res.trim();
                    AppLog.log("", "res:" + res);
                    for (String s : res.split(",")) {
                        //自定义key值
                        addContact(s,s);
                    }
                    // A single refresh follows all the adds from one picker result.
                    contactAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Binds each KeyValue as a row, with the key as the title and the value as the subtitle. The
     * row's edit icon works as a delete button.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
        private List<KeyValue> contacts;
        private LayoutInflater inflater;
        private Context context;

        public class ContactViewHolder extends RecyclerView.ViewHolder {
            private ImageView headImage;
            private TextView titleText;
            private TextView subtitleText;
            private ImageView editImage;
            private CheckBoxView checkBox;

            public ContactViewHolder(View view) {
                super(view);
                headImage = (ImageView) view.findViewById(IdRes.item_head_iv);
                editImage = (ImageView) view.findViewById(IdRes.item_edit_iv);
                checkBox = (CheckBoxView) view.findViewById(IdRes.item_checkbox);
                titleText = (TextView) view.findViewById(IdRes.item_title_tv);
                subtitleText = (TextView) view.findViewById(IdRes.item_subtitle_tv);

                // The edit icon is redrawn as a tinted delete drawable. The head image and
                // checkbox are hidden because rows here only display and delete.
                editImage.setImageDrawable(ColorStyles.tintDrawable(getCustomDrawable(StringRes.dr_nav_delete), getColorEx(StringRes.col_col_c4)));
                headImage.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            }
        }

        public ContactAdapter(Context context, List<KeyValue> contacts) {
            this.context = context;
            this.contacts = contacts;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
            KeyValue keyValue = contacts.get(position);
            holder.titleText.setText(keyValue.getKey());
            holder.subtitleText.setText(keyValue.getValue());
            // The tag records the bound position. The click uses the holder's current position for
            // the removal animation.
            holder.editImage.setTag(position);
            holder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = holder.getAdapterPosition();
                    // Removes the KeyValue captured at bind time by object rather than by index,
                    // so the entry bound to this row is the one removed even if positions have
                    // shifted. The shortened list is then saved at once.
                    contacts.remove(keyValue);
                    MessageForwardUtil.saveForwardList(context, contacts);
                    notifyItemRemoved(tag);
                }
            });
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View convertView = inflater.inflate(LayoutRes2.auto_fwd_contacttype_list_item, viewGroup, false);
            return new ContactViewHolder(convertView);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return contacts != null ? contacts.size() : 0;
        }
    }
}
