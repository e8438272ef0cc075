/*
 * Edits a stored list of phone numbers held by AutoReplyManager and AutoReplyPrefs: numbers come
 * in from a contact picker, a message picker or a typed dialog, and tapping a row's delete icon
 * removes it. Two lists are kept index-aligned: mList holds the stored ArrowPair entries and the
 * adapter holds StringPair number/name rows, so every insert and removal must touch both at the
 * same index. Edits set dataChanged, and onPause writes mList back through saveIfChanged; leaving
 * by back also sets a result under KEY_DATA_CHANGE.
 */
package com.velrodex.sms.prefs;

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
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.autoreply.StringPair;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.dialog2.DialogViews;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.OnItemClickListener;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.util.ColorStyles;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends SkinActivity {
    public static final String KEY_DATA_CHANGE = "key_datachange";

    private static final int REQUEST_MSG = 80;
    /**
     * Set by every accepted add or removal and cleared when saveIfChanged writes, so an unchanged
     * list is not rewritten on pause.
     */
    private boolean dataChanged;
    private RecyclerView recyclerView;
    private List<ArrowPair> mList;
    private Context context;
    private ContactAdapter adapter;


    /**
     * Adds only when the manager's addPartContact returns true; otherwise neither list changes.
     * The entry goes to index 0 of both lists, with "0" as its first value, and the row shows the
     * name ContactInfoCache has for the number.
     */
    private void addBlacklistItem(String number) {
        if (AutoReplyManager.getInstance().addPartContact(number)) {
            dataChanged = true;
            mList.add(0, new ArrowPair("0", number));
            String nane = ContactInfoCache.getInstance().getEntry(context, number).name;
            adapter.getItems().add(0, new StringPair(number, nane));
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Out-of-range positions are ignored. The same index is removed from the manager (by the
     * number stored at that index), from mList and from the adapter rows, which only stays correct
     * while the two lists are aligned.
     */
    private void removeBlacklistItem(int position) {
        if (position >= 0 && position < mList.size()) {
            AutoReplyManager.getInstance().removePartContact(mList.get(position).getTarget());
            dataChanged = true;
            mList.remove(position);
            adapter.getItems().remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void setChangedResult() {
        Intent intent = new Intent();
        // The extra is true when fewer than five entries remain: four gives true, five or more
        // gives false.
        intent.putExtra(KEY_DATA_CHANGE, mList.size() < 5);
        setResult(RESULT_OK, intent);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // The add icon opens a menu of three sources whose titles are set here from string
        // resources, and onOptionsItemSelected dispatches on their ids.
        getMenuInflater().inflate(ResourceIds.MenuRes.areply_contact_manager_menu, menu);
        menu.findItem(ResourceIds.IdRes.more).setIcon(getCustomDrawable(ResourceIds.StringRes.dr_ic_add));
        menu.findItem(ResourceIds.IdRes.from_contact).setTitle(getString(ResourceIds.StringRes.from_contacts_title));
        menu.findItem(ResourceIds.IdRes.from_input).setTitle(getString(ResourceIds.StringRes.input_directly_title));
        menu.findItem(ResourceIds.IdRes.from_msg).setTitle(getString(ResourceIds.StringRes.from_msg));
        return menu;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void backOnNormalMode() {
        // The result is set before the base class handles the back step, as onBackPressed does
        // too.
        setChangedResult();
        super.backOnNormalMode();
    }

    void saveIfChanged() {
        if (dataChanged) {
            // The flag is cleared before writing, so a second onPause with no new edits does
            // nothing.
            dataChanged = false;
            AutoReplyPrefs.setContacts(context, mList);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 10001, 10002 and REQUEST_MSG share one handler. The "RES" extra holds
        // comma-separated numbers, trimmed as a whole but not piece by piece. For "555,777" the
        // loop adds 555 and then 777, each at index 0, so 777 ends up above 555.
        if (requestCode == 10001 || requestCode == 10002 || requestCode == REQUEST_MSG) {
            if (data != null) {
                String key = "RES";
                String res = (String) data.getCharSequenceExtra(key);


                if (!StringUtils.isEmpty(res.trim())) {
                    res = res.trim();
                    AppLog.logMessage("", "res:" + res);
                    String[] enumers = res.split(",");
                    for (String enu : enumers) {
                        addBlacklistItem(enu);
                    }
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(int res) {
        // Both pickers open ContactSelectActivity2 with a different fragment and are told apart by
        // request code in onActivityResult. Typed input skips that round trip and adds the number
        // directly, ignoring empty text. The method returns false for every id.
        if (res == ResourceIds.IdRes.from_contact) {
            Intent intent = new Intent(context, ContactSelectActivity2.class);
            ContactSelectActivity2.withContactFragment(intent);
            startActivityForResult(intent, 10001);

        } else if (res == ResourceIds.IdRes.from_msg) {
            Intent intent = new Intent(context, ContactSelectActivity2.class);
            ContactSelectActivity2.withMessageFragment(intent);
            startActivityForResult(intent, REQUEST_MSG);
        } else if (res == ResourceIds.IdRes.from_input) {
            showInputDialog((Activity) context, new InputCallback() {
                @Override
                public void onInput(String input) {
                    if (!TextUtils.isEmpty(input)) addBlacklistItem(input);
                }
            });
        }
        return false;

    }

    @Override
    public void onBackPressed() {
        setChangedResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BlacklistActivity.this;
        setContentView(ResourceIds.LayoutRes2.common_toolbar_fragment);
        initSuper();
        updateTitle(getString(ResourceIds.StringRes.arelpy_partcontact_manager));
        // The manager loads its set before this screen edits it through addPartContact and
        // removePartContact.
        AutoReplyManager.getInstance().loadPartContacts();

        ViewGroup mainLayout = findViewById(ResourceIds.IdRes.content);
        recyclerView = new RecyclerView(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tạo LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            // Makes rows created without layout params fill the width, which matters because
            // onCreateViewHolder inflates with no parent.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        mainLayout.addView(recyclerView);
        mList = AutoReplyPrefs.getContacts(context);
        List<StringPair> items = new ArrayList<>();

        // Rows are built in the same order as mList, so adapter position i names entry i; a null
        // list yields no rows.
        int nums = mList != null ? mList.size() : 0;
        String number = null;
        for (int i = 0; i < nums; i++) {
            number = mList.get(i).getTarget();
            items.add(new StringPair(number, ContactInfoCache.getInstance().getEntry(context, mList.get(i).getTarget()).name));
        }

        adapter = new ContactAdapter(context, items);
        // A tap on a row's delete icon removes that row at once, without a confirmation.
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                removeBlacklistItem(position);

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adapts the StringPair rows (first the number, second the name) to ContactListItemView by
     * converting each to a ConversationHeader on bind.
     */
    private class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        private final List<StringPair> items;
        private OnItemClickListener clickListener;

        public ContactAdapter(Context context, List<StringPair> items) {
            this.items = items;
        }

        private ConversationHeader toContactInfo(StringPair info) {
            ConversationHeader ci = new ConversationHeader();
            ci.setNames(info.getSecond());
            ci.setPhones(info.getFirst());
            return ci;
        }

        public List<StringPair> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            ConversationHeader info = toContactInfo(items.get(position));
            // Only the last row is flagged. The holder stores its position so the delete icon
            // reports the row bound now; notifyDataSetChanged after each add or remove rebinds all
            // rows and refreshes these positions.
            info.setLastPosition(position == getItemCount() - 1);
            holder.setPosition(position);
            holder.contactView.bindSimpleItem(info, null);
            holder.deleteIcon.setImageDrawable(ColorStyles.tintDrawable(getCustomDrawable(ResourceIds.StringRes.dr_nav_delete), getColorEx(ResourceIds.StringRes.col_col_c4)));
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent; the root of this layout must be a ContactListItemView
            // because the holder casts it.
            View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.listitem_two_contact, null);
            return new ContactViewHolder(view);
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {
            private ContactListItemView contactView;
            private ImageView deleteIcon;

            public ContactViewHolder(View view) {
                super(view);
                view.setTag(this);
                // The delete icon is built in code and added to the contact view's content area,
                // and its click passes the stored position, not the adapter's live one.
                deleteIcon = new ImageView(context);
                deleteIcon.setBackgroundDrawable(ColorStyles.createTransparentRipple());

                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) clickListener.onItemClick(v, position, false);
                    }
                });
                contactView = (ContactListItemView) view;
                // The adapter's context is this activity, which is cast to SkinHost here.
                contactView.setSkinInf((SkinHost) context);
                contactView.addContentView(deleteIcon);


            }

            int position;

            public void setPosition(int position) {
                this.position = position;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        saveIfChanged();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        recyclerView.setBackgroundDrawable(ThemeColors.getListBackground(context, this));
    }

    public interface InputCallback {
        void onInput(String input);
    }

    /**
     * Static, so any activity can show it. Yes passes the raw text, untrimmed and possibly empty,
     * to the callback, and No only dismisses.
     */
    public static void showInputDialog(final Activity activity, final InputCallback callback) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activity);

        View root = DialogViews.createEditorContent(builder.getContext(), 0, null);
        final EditText et = root.findViewById(ResourceIds.IdRes.editorText_et);

        et.setHint(activity.getString(ResourceIds.StringRes.add_blacklist_directly_title));
        builder.setTitle(activity.getString(ResourceIds.StringRes.input_directly_title));
        builder.setView(root);

        builder.positiveButtonRes(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onInput(et.getText().toString());
                }
            }
        });
        builder.negativeButtonRes(ResourceIds.StringRes.no, null);
        builder.show2();
    }
}
