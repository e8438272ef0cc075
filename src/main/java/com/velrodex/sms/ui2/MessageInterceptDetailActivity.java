/*
 * Shows one intercepted message, chosen by the id in the launching intent, and lets the user
 * delete it, restore it or add it to the white list. onCreate binds views, reads the id and starts
 * a CursorLoader on the intercept provider URI for that id. onLoadFinished turns the first row
 * into interceptRecord, the state every other handler reads. It then shows either the SMS layout
 * with name, body and date, or the MMS layout, whose parts MmsPartAdapter lists. Actions go
 * through MessageInterceptionUtil dialogs, and the screen finishes after delete or restore, or
 * when a white-list broadcast names the shown id.
 */
package com.velrodex.sms.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.gallery.MediaGalleryActivity;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.message2.ConversationMessage;
import com.velrodex.sms.message2.MmsPart;
import com.velrodex.sms.provider.MessageProvider;
import com.velrodex.sms.res.R;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.SearchUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageInterceptDetailActivity extends SkinActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private final static String TAG = "HcMessageInterceptDetailAct";

    /**
     * Intent extras read by readArguments: KEY_MID is the id of the message to show, and
     * KEY_SEARCH_STR is an optional keyword to highlight.
     */
    public final static String KEY_MID = "key_mid";
    public static final String KEY_SEARCH_STR = "key_sarch_str";

    private ConstraintLayout smsLayout;
    private ImageView headImage;
    private TextView titleText;
    private TextView dateText;
    private TextView bodyText;


    private ConstraintLayout mmsLayout;
    private TextView mmsTitleText;
    private TextView mmsDateText;
    private RecyclerView recyclerView;


    private Button addWhitelistButton;
    private Button restoreButton;

    private MmsPartAdapter adapter;


    /**
     * Set by onLoadFinished from the first cursor row and null until then; the click, menu and
     * header methods return early while it is null.
     */
    private ConversationMessage interceptRecord;
    /**
     * -1 when the intent has no KEY_MID, a value the receiver never treats as a match.
     */
    private int mid;
    private String searchKeyword;

    /**
     * Null until a record has loaded, otherwise the record's own part list.
     */
    private List<MmsPart> getParts() {
        if (interceptRecord == null) {
            return null;
        }
        return interceptRecord.getParts();

    }


    /**
     * The adapter starts with no parts and shows nothing until onLoadFinished hands it the
     * record's parts. Loader 10 then starts with this activity as its callbacks.
     */
    private void setupList() {
        updateTitle(getString(R.StringRes.str_intercept_detail));
        adapter = new MmsPartAdapter(this, null);
        recyclerView.setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(10, null, this);
    }

    private void readArguments() {
        mid = getIntent().getIntExtra(KEY_MID, -1);
        searchKeyword = getIntent().getStringExtra(KEY_SEARCH_STR);
    }

    /**
     * Has to run before setupList, which sets the adapter on recyclerView. Each button's ripple is
     * built over the background it already has from the layout.
     */
    private void bindViews() {
        smsLayout = findViewById(R.IdRes.intercept_detail_sms_ly);
        headImage = findViewById(R.IdRes.intercept_detail_head_iv);
        titleText = findViewById(R.IdRes.intercept_detail_title_tv);
        bodyText = findViewById(R.IdRes.intercept_detail_msg_tv);
        dateText = findViewById(R.IdRes.intercept_detail_date_tv);

        recyclerView = findViewById(R.IdRes.intercept_detail_recy);
        mmsLayout = findViewById(R.IdRes.intercept_detail_mms_ly);
        mmsTitleText = findViewById(R.IdRes.intercept_detail_mms_title_tv);

        addWhitelistButton = findViewById(R.IdRes.intercept_detail_add_whitelist_btn);
        restoreButton = findViewById(R.IdRes.intercept_detail_restore_btn);
        mmsDateText = findViewById(R.IdRes.intercept_detail_mms_date_tv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        addWhitelistButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);

        Drawable backDrawable = DrawableHelper.createRippleNoMask(restoreButton.getBackground(), ContextCompat.getColor(this, R.ColorRes.c1));
        restoreButton.setBackground(backDrawable);
        Drawable whitelistButtonRipple = DrawableHelper.createRippleNoMask(addWhitelistButton.getBackground(), ContextCompat.getColor(this, R.ColorRes.c1));
        addWhitelistButton.setBackground(whitelistButtonRipple);

    }

    /**
     * Draws the MMS title and date. Under the fallback below, phones is used even when it is
     * empty, which leaves a blank title.
     */
    private void bindMmsHeader() {
        if (interceptRecord == null) {
            return;
        }
        String name = interceptRecord.getName();
        String displayAddress = interceptRecord.getDisplay_address();
        String phones = interceptRecord.getPhones();

        long date = interceptRecord.getDate();

        // Fall back to the address, then the raw phone numbers, when there is no contact name
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(displayAddress)) {
                name = displayAddress;
            } else {
                name = phones;
            }
        }
        // With a keyword the title goes through SearchUtil so matches are highlighted; without one
        // it is plain text.
        if (TextUtils.isEmpty(searchKeyword)) {
            mmsTitleText.setText(name);

        } else {
            SearchUtil.setHighlightedText(mmsTitleText, name, searchKeyword, ContextCompat.getColor(this, R.ColorRes.c2));

        }
        // Only the literal %s in the localized pattern is replaced with the formatted date; no
        // other format tokens in the string are interpreted.
        String dateStr = getString(R.StringRes.str_intercept_msg_date).replace("%s", AppUtils.formatDateTime(date));
        mmsDateText.setText(dateStr);

    }

    /**
     * Uses the same name fallback as bindMmsHeader and adds the message body; with a keyword, both
     * title and body are highlighted.
     */
    private void bindSmsHeader() {
        if (interceptRecord == null) {
            return;
        }
        String name = interceptRecord.getName();
        String displayAddress = interceptRecord.getDisplay_address();
        String phones = interceptRecord.getPhones();

        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(displayAddress)) {
                name = displayAddress;
            } else {
                name = phones;
            }
        }

        String msg = interceptRecord.getData();
        long date = interceptRecord.getDate();

        if (TextUtils.isEmpty(searchKeyword)) {
            titleText.setText(name);
            bodyText.setText(msg);

        } else {
            SearchUtil.setHighlightedText(bodyText, msg, searchKeyword, ContextCompat.getColor(this, R.ColorRes.c2));
            SearchUtil.setHighlightedText(titleText, name, searchKeyword, ContextCompat.getColor(this, R.ColorRes.c2));
        }
        String dateStr = getString(R.StringRes.str_intercept_msg_date).replace("%s", AppUtils.formatDateTime(date));
        dateText.setText(dateStr);

    }

    /**
     * Lists the parts of an MMS as numbered rows, each showing an image, text or a file name
     * depending on the part's content type.
     */
    public class MmsPartAdapter extends RecyclerView.Adapter<MmsPartAdapter.MmsPartHolder> {

        private List<MmsPart> parts;
        private Context context;
        private LayoutInflater inflater;

        int maxPictureHeight;

        public MmsPartAdapter(Context c, List<MmsPart> parts) {
            this.context = c;
            this.parts = parts;
            inflater = LayoutInflater.from(context);
            // Images are capped at two thirds of the screen height. Multiplying before dividing
            // keeps integer precision: a 2400 pixel screen gives 4800 / 3 = 1600.
            maxPictureHeight = AppUtils.getScreenHeight(c) * 2 / 3;

        }

        @Override
        public void onBindViewHolder(@NonNull MmsPartHolder holder, int position) {
            MmsPart part = this.parts.get(position);
            final String mime = part.getCt();
            final String data = part.getData();
            final int id = part.get_id();
            final MmsPart p = part;
            holder.numberText.setText(String.valueOf(position + 1));
            // Holders are recycled, so all three content views are hidden first and exactly one is
            // shown below. Otherwise a row could keep the view of the part it showed before.
            holder.pictureView.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            holder.fileLayout.setVisibility(View.GONE);
            if (MessageInterceptionUtil.isImageMimeType(mime)) {

                holder.pictureView.setVisibility(View.VISIBLE);
                // Path and dimensions together identify the cached thumbnail
                String cachKey = data + ";" + part.getWidth() + ";" + part.getHeigth() + ";";
                // The signature ties Glide's cache entry to that key, so a part whose path or size
                // differs gets its own cached image. For example, /a.jpg at 640 by 480 gives the
                // key /a.jpg;640;480;.
                com.bumptech.glide.request.RequestOptions simpleOptions = new com.bumptech.glide.request.RequestOptions().dontAnimate().signature(new com.bumptech.glide.signature.ObjectKey(cachKey)).fitCenter();


                AppLog.logDefault(TAG, "showData cachkey: " + cachKey + " mediaUri: " + data);
                // The part's data is loaded as a local file path, and empty_photo shows until the
                // image is ready.
                Glide.with(context).load(new File(data)).placeholder(R.DrawableRes2.empty_photo).apply(simpleOptions).into(holder.pictureView);
                holder.pictureView.setTag(R.IdRes.tag_first, id);
                holder.pictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Open the gallery on all image parts, starting at the tapped one
                        ArrayList<String> picList = new ArrayList<>();
                        // The tapped part is found again by its data path, and selection counts
                        // only image parts. For parts text, image A and image B, tapping B gives
                        // the list A, B and selection 1. If two image parts share a path, the
                        // later one is selected.
                        String tag = p.getData();
                        int selection = 0;
                        for (MmsPart part : MmsPartAdapter.this.parts) {

                            if (MessageInterceptionUtil.isImageMimeType(part.getCt())) {
                                picList.add(Uri.fromFile(new File(part.getData())).toString());
                                if (tag.equals(part.getData())) {
                                    selection = picList.size() - 1;
                                }
                            }
                        }

                        // The gallery receives the image file URIs in part order, the start index
                        // and two fixed type values.
                        Intent intent = new Intent(context, MediaGalleryActivity.class);
                        intent.putStringArrayListExtra("mmspicures", picList);
                        intent.putExtra("Type", "conversationList");
                        intent.putExtra("gallerytype", 2);
                        intent.putExtra("selection", selection);


                        context.startActivity(intent);

                    }
                });
            } else if (MessageInterceptionUtil.isTextMimeType(mime)) {
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setText(part.getText());
            } else {
                holder.fileLayout.setVisibility(View.VISIBLE);
                holder.fileNameText.setText(part.getCl());
            }
        }

        @NonNull
        @Override
        public MmsPartHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.LayoutRes2.message_instercept_mms_item, parent, false);
            return new MmsPartHolder(view);
        }


        /**
         * The first call, when the adapter still holds null, adopts the given list itself. Later
         * calls clear that list and copy into it, so the list passed earlier is overwritten.
         * Either way every row is redrawn.
         */
        public void setParts(List<MmsPart> parts) {
            if (this.parts != null) {
                this.parts.clear();
                this.parts.addAll(parts);

            } else {

                this.parts = parts;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (parts != null) {
                return parts.size();
            }
            return 0;
        }

        public class MmsPartHolder extends RecyclerView.ViewHolder {

            public TextView numberText;

            public TextView messageText;

            public ImageView pictureView;

            public LinearLayout fileLayout;
            public ImageView fileIcon;
            public TextView fileNameText;


            /**
             * The height cap and file icon are set once per holder, since they are the same for
             * every row.
             */
            public MmsPartHolder(@NonNull View itemView) {
                super(itemView);

                numberText = itemView.findViewById(R.IdRes.msg_intercept_mms_item_number_tv);
                messageText = itemView.findViewById(R.IdRes.msg_intercept_mms_item_msg_tv);
                pictureView = itemView.findViewById(R.IdRes.msg_intercept_mms_item_picture_iv);
                fileLayout = itemView.findViewById(R.IdRes.msg_intercept_mms_item_file_ly);
                fileIcon = itemView.findViewById(R.IdRes.msg_intercept_mms_item_file_iv);
                fileNameText = itemView.findViewById(R.IdRes.msg_intercept_mms_item_file_name);
                pictureView.setMaxHeight(maxPictureHeight);
                fileIcon.setImageResource(R.DrawableRes2.ic_interctpt_file);

            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.LayoutRes2.activity_message_intercept_detail);
        initSuper();
        IntentFilter filter = new IntentFilter("action_interception_move_white_list");
        AppUtils.registerReceiverCompat(this, moveOutReceiver, filter);

        bindViews();
        readArguments();
        setupList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiverCompat in onCreate.
        unregisterReceiver(moveOutReceiver);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(R.MenuRes.common_menu, menu);
        menu.findItem(R.IdRes.menu1).setVisible(false);

        menu.findItem(R.IdRes.menu2).setIcon(R.DrawableRes2.nav_delete);


        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int id) {

        if (id == R.IdRes.menu2) {
            if (interceptRecord == null) {
                return false;
            }
            MessageInterceptionUtil.showDeleteDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MessageInterceptionUtil.deleteMessageWithCallback(interceptRecord.get_id(), deleteCallback);
                }
            });
            return false;

        }
        return false;
    }


    // Closes this screen once the shown message has been moved to the white list
    private BroadcastReceiver moveOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_interception_move_white_list")) {
                // -1 is the default both for a missing extra here and for a screen opened without
                // KEY_MID, so it is excluded before comparing.
                int move_out_mid = intent.getIntExtra("move_out_mid", -1);

                if (move_out_mid != -1 && move_out_mid == mid) {

                    AppLog.logMessage(TAG, "MID: " + move_out_mid + " add to white list");
                    finish();

                }
            }
        }
    };
    /**
     * Closes the screen once a delete reports back, whatever result code it gives.
     */
    private MessageInterceptionUtil.ResultCallback deleteCallback = new MessageInterceptionUtil.ResultCallback() {
        @Override
        public void onResult(int i) {
            finish();
        }
    };

    @Override
    public void modeChangeAfter() {

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle args) {


        CursorLoader cursorLoader = null;
        try {
            AppLog.logDefault(TAG, "onCreateLoader start :" + mid);
            Uri uriTmp = MessageProvider.INTERCEPT_MESSAGES_URI.buildUpon().appendPath("" + mid).build();
            cursorLoader = new CursorLoader(this, uriTmp, null,
                    null, null, MessageDatabaseHelper2.ConversationColumns.CONVERSATION_PINNED + " desc");
            AppLog.logDefault(TAG, "onCreateLoader end");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursorLoader;


    }

    @Override
    public void onLoadFinished(@NonNull androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        AppLog.logDefault(TAG, "onLoadFinished ");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                AppLog.logDefault(TAG, "onLoadFinished count: " + cursor.getCount());
                interceptRecord = new ConversationMessage(cursor);
                boolean isMms = interceptRecord.isMms();
                if (isMms) {
                    smsLayout.setVisibility(View.GONE);
                    mmsLayout.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.setParts(getParts());

                    }
                    bindMmsHeader();

                } else {
                    smsLayout.setVisibility(View.VISIBLE);
                    mmsLayout.setVisibility(View.GONE);
                    bindSmsHeader();

                }

            }
        }

    }

    @Override
    public void onLoaderReset(@NonNull androidx.loader.content.Loader<Cursor> loader) {

    }

    /**
     * Clicks before the record has loaded are ignored. Adding to the white list only opens a
     * dialog here, and the screen closes through moveOutReceiver if a broadcast with this mid
     * arrives. Restoring finishes the screen right after restoreInterceptMessage returns.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (interceptRecord == null) {
            return;
        }
        if (id == R.IdRes.intercept_detail_add_whitelist_btn) {


            MessageInterceptionUtil.showAddWhiteListDialog(this, interceptRecord.get_id());


        } else if (id == R.IdRes.intercept_detail_restore_btn) {
            MessageInterceptionUtil.showRestoreDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    MessageInterceptionUtil.restoreInterceptMessage(interceptRecord.get_id());
                    finish();


                }
            });
        }
    }

}
