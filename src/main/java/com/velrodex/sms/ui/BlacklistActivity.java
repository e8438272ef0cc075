/*
 * Shows blocked numbers in a list and lets the user add more, either picked from contacts or typed
 * in. A BlackListLoader bound through the presenter delivers a cursor to onCursorFetched, which
 * turns rows into ConversationHeader items for a SwipeDeleteAdapter, and onCursorLoaded then
 * redraws the list. The toolbar "add" item opens an options dialog whose item clicks come back to
 * this activity's onClick. That handler either starts the contact picker, whose result arrives in
 * onActivityResult, or opens a text input dialog. Numbers from both paths are stored through
 * BlacklistManager.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.app.R;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.loader.ConversationLoader;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.listitem.ItemSelectionListener;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.ui2.ContactSelectActivity2;
import com.velrodex.sms.ui2.ConversationListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlacklistActivity extends SkinActivity implements ItemSelectionListener<ConversationHeader, ContactListItemView>, BlackListLoader.BlackListCallback, DialogInterface.OnClickListener {
    Context context;
    private RecyclerView recyclerView;
    private SwipeDeleteAdapter adapter;
    private View rootView;
    /**
     * Created at field initialisation; onCreate binds the loader into it, and onDestroy unbinds
     * it.
     */
    final ConversationLoader<BlackListLoader> presenter = LoaderFactory.create(this);

    private void addBlacklistNumber(String number) {
        // The adapter is not touched here, so the visible list only changes when new items are
        // set.
        BlacklistManager.getInstance(getApplicationContext()).blockNumber(number, 0L);
    }

    private Dialog createAddOptionsDialog() {
        // Option order is part of the contract with onClick: index 0 opens the contact picker and
        // index 1 opens direct input.
        String[] options = new String[]{getString(R.string.from_contacts_title), getString(R.string.input_directly_title)};
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setItems(options, this);
        builder.setTitleRes(R.string.widget_action_menu_title);
        return builder.build();
    }

    private ConversationHeader buildContactItem(String number, Conversation conversation) {
        // Without a conversation, the name, avatar and namebook come from the participant record
        // for the address, and a bare header holding only the number is the fallback. With a
        // conversation, its id and sender ids are copied too.
        if (conversation == null) {
            ContactRecord participantByAddress = ParticipantDao.getParticipantByAddress(number);
            if (participantByAddress != null) {
                ConversationHeader conversationHeader = new ConversationHeader(number);
                conversationHeader.setNames(participantByAddress.getFull_name());
                conversationHeader.setAvatar(participantByAddress.getAvatar());
                conversationHeader.setNamebook(participantByAddress.getNamebook());
                return conversationHeader;
            }
            return new ConversationHeader(number);
        } else {
            ConversationHeader conversationHeader = new ConversationHeader(number);
            conversationHeader.setSenderIds(conversation.getSenderIds());
            conversationHeader.setNames(conversation.getNames());
            conversationHeader.setAvatar(conversation.getAvatar());
            conversationHeader.setNamebook(conversation.getNamebook());
            conversationHeader.set_id(conversation.get_id());
            return conversationHeader;
        }
    }

    // Reuses a loaded header whose phone matches the number, otherwise builds a new one.
    private List<ConversationHeader> mergeContactItems(List<String> numbers, List<ConversationHeader> headers, boolean flag) {
        // A null header list is treated as empty, so every number gets a newly built item.
        if (headers == null) {
            headers = new ArrayList<>();
        }
        List<ConversationHeader> arrayList = new ArrayList<>();
        if (numbers != null) {
            for (String number : numbers) {
                int i = 0;
                while (i < headers.size()) {
                    // PhoneNumberUtils.compare matches loosely, so differently formatted versions
                    // of the same number find the same header.
                    if (PhoneNumberUtils.compare(number, headers.get(i).getPhones())) {
                        break;
                    }
                    i++;
                }
                // An index past the end means no match; it is turned into -1 before the branch
                // below.
                if (i >= headers.size()) {
                    i = -1;
                }
                if (i == -1) {
                    arrayList.add(buildContactItem(number, ContentTypes.findConversation(number, false)));
                } else {
                    arrayList.add(headers.get(i));
                }
            }
        }
        // The output follows the order of numbers, and a number listed twice produces two entries;
        // a null numbers list yields an empty result.
        return arrayList;
    }

    private void refreshBlacklist(Cursor cursor) {
        List<ConversationHeader> items = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                items.add(new ConversationHeader(cursor));
            } while (cursor.moveToNext());
        }
        // Storage is reloaded before the numbers are read so the list reflects what is saved.
        BlacklistManager.getInstance(getApplicationContext()).loadFromStorage();
        // The manager's list is cloned so that reversing it does not reorder the manager's own
        // list; items are shown in reverse of stored order.
        ArrayList numbers = (ArrayList) BlacklistManager.getInstance(getApplicationContext()).getPhoneNumbers().clone();
        Collections.reverse(numbers);
        adapter.setItems(mergeContactItems(numbers, items, false));
        adapter.notifyDataSetChanged();
    }

    private void showDirectInputDialog() {
        final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        View dialogView = LayoutInflater.from(builder.getContext()).inflate(R.layout.custom_dialog, null);
        final View editText = dialogView.findViewById(R.id.edEdit);
        ((EditTextView) editText).setLines(1);
        TextView textView = (TextView) dialogView.findViewById(R.id.tvTitle);
        builder.setTitleRes(R.string.bind_alert_title);
        builder.setView(dialogView);
        if (textView != null) {
            // The title is set both on the builder and, if the layout has a tvTitle view, on that
            // view.
            textView.setText(context.getString(R.string.add_blacklist_directly_title));
        }
        builder.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String number = ((EditText) editText).getText().toString();
                // Empty input is ignored; any other text is passed to the blacklist unchanged,
                // without trimming.
                if (!TextUtils.isEmpty(number)) {
                    addBlacklistNumber(number);
                }
            }
        });
        builder.negativeButtonRes(R.string.no, null);
        builder.show2();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        this.rootView = LayoutInflater.from(this).inflate(R.layout.common_toolbar_fragment, null);
        Glide.with(this);
        setContentView(this.rootView);
        initSuper();
        updateTitle(getString(R.string.pref_manage_blacklist));
        // The adapter exists before the loader is bound, because the loader callbacks write into
        // it.
        this.adapter = new SwipeDeleteAdapter(this, this);
        this.adapter.setSkin(this);
        ViewGroup viewGroup = (ViewGroup) this.rootView.findViewById(R.id.content);
        this.recyclerView = new RecyclerView(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The default layout params are overridden so rows fill the width instead of wrapping
        // their content.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        viewGroup.addView(this.recyclerView);
        this.presenter.bind(new BlackListLoader(this, this));
        // Starts loading through the support LoaderManager; results come back through
        // onCursorFetched and onCursorLoaded.
        this.presenter.getData().bindList(getSupportLoaderManager(), this.presenter);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader binding that was made in onCreate.
        this.presenter.unbind();
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // The add item's title is replaced at runtime with the quick-text "add" string.
        getMenuInflater().inflate(R.menu.black_manager, menu);
        menu.findItem(R.id.add).setTitle(getString(R.string.quick_text_button_add));
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        if (itemId == R.id.add) {
            // Every menu id is reported as handled, including ids other than add.
            createAddOptionsDialog().show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String numbers;
        // The request code 10001 matches the one used when the contact picker is started in
        // onClick.
        if (requestCode == 10001) {
            AppLog.log("", "contact return");
            if (intent != null) {
                numbers = ((String) intent.getCharSequenceExtra("RES")).trim();
                if (!StringUtils.isEmpty(numbers)) {
                    AppLog.log("", new StringBuilder().append("res:").append(numbers).toString());
                    // The RES extra is a comma-separated list, and each piece is stored untrimmed,
                    // so "111, 222" adds "111" and " 222".
                    for (String number : numbers.split(",")) {
                        addBlacklistNumber(number);
                    }
                }
            }
        } else if (requestCode == 10002) {
            AppLog.log("", "call log return");
            if (intent != null) {
                numbers = ((String) intent.getCharSequenceExtra("RES")).trim();
                if (!StringUtils.isEmpty(numbers)) {
                    AppLog.log("", new StringBuilder().append("res:").append(numbers).toString());
                    for (String number : numbers.split(",")) {
                        addBlacklistNumber(number);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is dismissed before acting, and which is the item index set in
        // createAddOptionsDialog.
        dialogInterface.dismiss();
        switch (which) {
            case 0:
                Intent intent = new Intent(this.context, ContactSelectActivity2.class);
                ContactSelectActivity2.withContactFragment(intent);
                startActivityForResult(intent, 10001);
                return;
            case 1:
                showDirectInputDialog();
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick2(ConversationHeader conversationHeader, boolean longClick, ContactListItemView contactListItemView) {
        // Only headers with a count above zero open a conversation, so blocked numbers with no
        // messages do nothing on click; long clicks are handled the same way.
        if (conversationHeader.getCount() > 0) {
            Activity activity = (Activity) this.context;
            ConversationListUtil.openConversation(activity, conversationHeader);
        }
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    protected void setViewSkin() {
        // Re-applies the themed list background and rebinds every row so the items pick up new
        // skin colors.
        this.recyclerView.setBackgroundDrawable(ThemeColors.getListBackground(this.context, this));
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    private List<ConversationHeader> buildItemsFromCursor(Cursor cursor) {
        List<ConversationHeader> arrayList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ConversationHeader conversationHeader;
                // Rows with a positive id are built directly from the cursor. Other rows have only
                // a number, which is resolved through the participant lookup in the same way as
                // buildContactItem does without a conversation.
                if (cursor.getInt(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BaseColumns.idColumn)) > 0) {
                    conversationHeader = new ConversationHeader(cursor);
                } else {
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(MessageDatabaseHelper2.BlacklistColumns.NUMBER));
                    ContactRecord participantByAddress = ParticipantDao.getParticipantByAddress(number);
                    if (participantByAddress != null) {
                        conversationHeader = new ConversationHeader(number);
                        conversationHeader.setNames(participantByAddress.getFull_name());
                        conversationHeader.setAvatar(participantByAddress.getAvatar());
                        conversationHeader.setNamebook(participantByAddress.getNamebook());
                    } else {
                        conversationHeader = new ConversationHeader(number);
                    }
                }
                arrayList.add(conversationHeader);
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    @Override
    public boolean isBatchMode() {
        // Batch selection is off, so isItemChecked reports every row as unchecked.
        return false;
    }

    @Override
    public boolean isItemChecked(int position) {
        return false;
    }

    @Override
    public void onCursorFetched(Cursor cursor) {
        // Contact blacklist groups are appended after the cursor rows; a null result from
        // BlacklistDb adds nothing.
        List<Conversation> contactBlacklistGroups = BlacklistDb.getContactBlacklistGroups();
        List<ConversationHeader> items = buildItemsFromCursor(cursor);
        if (contactBlacklistGroups != null) {
            for (Conversation conversation : contactBlacklistGroups) {
                items.add(new ConversationHeader(conversation));
            }
        }
        // The adapter is not notified here; onCursorLoaded calls notifyDataSetChanged.
        this.adapter.setItems(items);
    }

    @Override
    public void onCursorLoaded(BlackListLoader blackListLoader, Cursor cursor) {
        this.presenter.ensureBound(blackListLoader);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public View getContentView() {
        // Returns the toolbar layout that was inflated and set as the content view in onCreate.
        return this.rootView;
    }
}
