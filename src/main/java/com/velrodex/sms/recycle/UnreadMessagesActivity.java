package com.velrodex.sms.recycle;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.res.R;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.ui2.ConversationListUtil;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;

/**
 * The conversations that hold unread messages (the drawer's "unread messages" entry), newest
 * first; a tap opens the conversation.
 */
public class UnreadMessagesActivity extends SkinActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 11;
    private UnreadAdapter adapter;
    private ConversationHeaderViewDrawable rowDrawables;

    private final ConversationHeaderView.ItemListener itemListener = new ConversationHeaderView.ItemListener() {
        @Override
        public void onItemAction(ConversationHeader item, boolean longClick, ConversationHeaderView view) {
            if (!longClick) {
                ConversationListUtil.openConversation(UnreadMessagesActivity.this, item);
            }
        }

        @Override
        public ConversationHeaderViewDrawable getDrawableSetting2() {
            if (rowDrawables == null) {
                rowDrawables = new ConversationHeaderViewDrawable(UnreadMessagesActivity.this, UnreadMessagesActivity.this);
            }
            return rowDrawables;
        }

        @Override
        public boolean isCheckMode() {
            return false;
        }

        @Override
        public boolean isItemChecked(int key) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UnreadAdapter(this);
        list.setAdapter(adapter);
        setContentView(list);
        setTitle(R.string.drawer_unread_msg_title);
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        itemListener.getDrawableSetting2().init();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new CursorLoader(this, MessageProvider.CONVERS_URI, null, "unread>0", null,
                ConversationColumns.CONVERSATION_DATE + " desc");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return menu;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {
    }

    private class UnreadAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
        UnreadAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            ConversationHeaderView view = (ConversationHeaderView) LayoutInflater.from(context)
                    .inflate(ResourceIds.LayoutRes2.conversation_head_view, parent, false);
            view.setSkinInf(UnreadMessagesActivity.this);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
            ((ConversationHeaderView) holder.itemView).bindCursor(cursor, itemListener);
        }
    }
}
