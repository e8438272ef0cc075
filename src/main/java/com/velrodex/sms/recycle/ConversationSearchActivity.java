/*
 * Opens a search screen for messages. It reads conversation and contact details from the launching
 * intent, shows search categories in a two-column grid, and colors the top bar for day or night.
 * Typing shows or hides a clear button. Submitting non-empty text from the keyboard opens a
 * contact search with type 0. Tapping a category goes through onItemSelected: calendar, file and
 * reminder open their own screens, and the other types open the contact search with the category
 * title and type. onCreate must read the extras before bindViews, which initializes MsgDrawables
 * with the phone, because the labels and adapter rows read its skin color.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skinwidget.EditTextView;
import com.velrodex.sms.ui2.CommonFragmentActivity;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationSearchActivity extends SkinActivity implements View.OnClickListener {

    private EditTextView searchEdit;
    private ImageButton backButton, closeButton, voiceButton;
    private LinearLayout parentLayout;
    private TextView searchTypeTitle;
    private RecyclerView resultList;
    /**
     * Read from the intent; a from of 1 leaves the reminder category out of the grid.
     */
    private int from, conversationId, messageId;
    private RelativeLayout topBar;
    private String phone, contactName;
    /**
     * Passed only to the calendar screen, with -1 when the extra is absent.
     */
    private long stockedId;
    private SearchAdapter adapter;


    /**
     * Missing extras become -1 for the ids, 0 for from and null for the phone and name.
     */
    private void readIntentExtras() {
        conversationId = getIntent().getIntExtra("cid", -1);
        messageId = getIntent().getIntExtra("messageId", -1);
        from = getIntent().getIntExtra("from", 0);
        phone = getIntent().getStringExtra("phone");
        contactName = getIntent().getStringExtra("name");
        stockedId = getIntent().getLongExtra("stockedId", -1l);
    }

    private void setupResultList() {
        setupSearchListeners();
        resultList.setLayoutManager(new GridLayoutManager(this, 2));
        List<SearchItem> list = new ArrayList<>();
        // The numbers 1 to 6 are the type codes that onItemSelected and onBindViewHolder switch
        // on. With from equal to 1 there are five items, which fill three grid rows with the last
        // row half full; otherwise there are six items, which fill three full rows.
        list.add(new SearchItem(getString(ResourceIds.StringRes.backup_service_detail_backup_date), 1));
        list.add(new SearchItem(getString(ResourceIds.StringRes.coversationfile), 2));
        list.add(new SearchItem(getString(ResourceIds.StringRes.schedule_task_title), 3));
        list.add(new SearchItem(getString(ResourceIds.StringRes.str_search_specified_badmessage), 4));
        list.add(new SearchItem(getString(ResourceIds.StringRes.menu_lock_message), 5));
        if (from != 1) {
            list.add(new SearchItem(getString(ResourceIds.StringRes.notice_list_dialog_title), 6));
        }
        adapter = (new SearchAdapter(this, list));
        resultList.setAdapter(adapter);
    }

    private void setupSearchListeners() {
        // Always returns true, so the editor action is consumed even when the text is empty and
        // nothing opens.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String search = v.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    ActivityLauncher.getInstance().openContactSearch(ConversationSearchActivity.this, conversationId, from, search, 0, contactName);
                }

                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText("") from the close button, which
                // then hides the button again.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    private void applyTheme() {
        // Night styling applies if either the global night mode or a night skin context is active.
        boolean isnight = NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(this);
        int textc = ContextCompat.getColor(this, ResourceIds.ColorRes.c3);
        int hintc = ContextCompat.getColor(this, ResourceIds.ColorRes.c4);
        int bgc = ContextCompat.getColor(this, ResourceIds.ColorRes.c8);
        // Only the text and bar colors change for night mode; the hint color stays.
        if (isnight) {
            textc = ThemeColors.getTextColor(this);
            bgc = ContextCompat.getColor(this, ResourceIds.ColorRes.dark_theme_bg_col);
        }
        searchEdit.setTextColor(textc);
        searchEdit.setHintTextColor(hintc);
        topBar.setBackgroundColor(bgc);
    }

    private void bindViews() {
        searchEdit = findViewById(ResourceIds.IdRes.message_searchEdittext);
        backButton = findViewById(ResourceIds.IdRes.message_search_back);
        closeButton = findViewById(ResourceIds.IdRes.message_close_btn);
        parentLayout = findViewById(ResourceIds.IdRes.message_parernt_layout);
        voiceButton = findViewById(ResourceIds.IdRes.message_voice_btn);
        searchTypeTitle = findViewById(ResourceIds.IdRes.search_type_title);
        resultList = findViewById(ResourceIds.IdRes.message_search_specified_recy);
        topBar = findViewById(ResourceIds.IdRes.search_top_bar);
        // Top padding equal to the status bar height keeps the content below the status bar.
        parentLayout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        // Must run before any getSkinColor call, here and in the adapter's holders.
        MsgDrawables.init(this, phone);
        searchTypeTitle.setTextColor(MsgDrawables.getInstance().getSkinColor());
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void updateClearButton() {
        if (TextUtils.isEmpty(searchEdit.getText())) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    /**
     * Types 3, 4 and 5 have no case of their own and reach the contact search through default with
     * their title and type. A null item does nothing.
     */
    public void onItemSelected(SearchItem item) {
        if (item == null) return;
        int type = item.type;
        switch (type) {
            case 1:
                ActivityLauncher.getInstance().openMessageCalendar(this, from, conversationId, stockedId, phone);
                break;
            case 2:
                ActivityLauncher.getInstance().openLocationPicker(this, phone, conversationId, messageId, 0, 0, 0, 1);
                break;
            case 6:
                startActivity(CommonFragmentActivity.createIntent(this, conversationId));
                break;
            default:
                ActivityLauncher.getInstance().openContactSearch(this, conversationId, from, item.getTitle(), item.type, contactName);
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Showing needs focus on the view first; hiding needs only the view's window token.
     */
    public void toggleKeyboard(boolean show, View v) {
        if (show) {
            v.requestFocus();
            ((InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
        } else
            ((InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.message_search_back) {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            toggleKeyboard(false, searchEdit);
            finish();
        } else if (id == ResourceIds.IdRes.message_close_btn) {
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_conversation_search);
        readIntentExtras();
        bindViews();
        setupResultList();
        applyTheme();
    }

    /**
     * Pairs a display label with the type code that chooses the icon and the click action.
     */
    public class SearchItem {
        private int type;
        private String title;

        public SearchItem(String text, int type) {
            this.title = text;
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public String getTitle() {
            return this.title;
        }

        public void setType(int t) {
            this.type = t;
        }

        public void setTitle(String t) {
            this.title = t;
        }
    }

    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchItemHolder> {
        private List<SearchItem> items;
        private Context context;

        public SearchAdapter(Context context, List<SearchItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(SearchItemHolder holder, int i) {
            SearchItem item = items.get(i);
            String text = item.getTitle();
            int type = item.getType();
            // -1 means no icon was picked. A type outside 1 to 6 leaves the holder's existing
            // image, which may be left over from a recycled row.
            int drableId = -1;
            if (type == 1) {
                drableId = ResourceIds.DrawableRes2.ic_search_calendar;
            } else if (type == 2) {
                drableId = ResourceIds.DrawableRes2.ic_search_file;
            } else if (type == 3) {
                drableId = ResourceIds.DrawableRes2.ic_search_time;
            } else if (type == 4) {
                drableId = ResourceIds.DrawableRes2.ic_search_failure;
            } else if (type == 5) {
                drableId = ResourceIds.DrawableRes2.ic_search_lock;
            } else if (type == 6) {
                drableId = ResourceIds.DrawableRes2.ic_search_remind;
            }

            if (drableId != -1) {
                int skinColor = MsgDrawables.getInstance().getSkinColor();
                // Each category icon is tinted with the current skin color.
                Drawable typeIcon = DrawableHelper.tintDrawable(getDrawable(drableId), skinColor);
                holder.typeIcon.setImageDrawable(typeIcon);
            }
            holder.typeText.setText(text);
            // The item is stored as the row's tag, so the click listener reads back the item bound
            // last rather than a captured position.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchItem item = (SearchItem) v.getTag();
                    onItemSelected(item);
                }
            });
        }

        @Override
        public SearchItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes2.msg_search_adapter_item, viewGroup, false);
            SearchItemHolder holder = new SearchItemHolder(v);
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        public class SearchItemHolder extends RecyclerView.ViewHolder {

            private TextView typeText;
            private ImageView typeIcon;


            public SearchItemHolder(View itemView) {
                super(itemView);
                typeText = itemView.findViewById(ResourceIds.IdRes.specified_type_tv);
                typeIcon = itemView.findViewById(ResourceIds.IdRes.specified_type_iv);
                int skinColor = MsgDrawables.getInstance().getSkinColor();
                typeText.setTextColor(skinColor);
                // Assumes the row layout's background is a GradientDrawable, otherwise the cast
                // fails. Its outline becomes one pixel wide in the skin color.
                GradientDrawable gradient = (GradientDrawable) itemView.getBackground();
                gradient.setStroke(1, skinColor);
                // The white color, despite the variable's name, is what createRippleNoMask
                // receives along with the outlined gradient.
                int alpha = ContextCompat.getColor(context, ResourceIds.ColorRes.white);
                Drawable background = DrawableHelper.createRippleNoMask(gradient, alpha);
                itemView.setBackgroundDrawable(background);
            }
        }
    }
}
