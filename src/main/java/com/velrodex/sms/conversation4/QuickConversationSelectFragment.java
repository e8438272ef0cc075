package com.velrodex.sms.conversation4;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.background3.ConversationHeaderViewDrawable;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationHeaderView;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.database2.MessageDatabaseHelper2.ConversationColumns;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;

import java.util.ArrayList;

/**
 * The conversations to pick from when text or media is shared to a quick reply: the host's
 * intent carries the text ("sms_body") and the media ("sharemediadata"); a tap hands them to the
 * chosen conversation and closes the picker.
 */
public class QuickConversationSelectFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 12;
    private PickAdapter adapter;
    private ConversationHeaderViewDrawable rowDrawables;

    private final ConversationHeaderView.ItemListener itemListener = new ConversationHeaderView.ItemListener() {
        @Override
        public void onItemAction(ConversationHeader item, boolean longClick, ConversationHeaderView view) {
            if (longClick || getActivity() == null) {
                return;
            }
            Intent intent = getActivity().getIntent();
            String body = intent.getStringExtra("sms_body");
            ArrayList<AttachmentData> media = intent.getParcelableArrayListExtra("sharemediadata");
            // As ConversationListUtil.openConversation: the app's conversation id, then the
            // telephony thread id.
            ActivityLauncher.getInstance().shareAttachmentsToThread(getActivity(), item.get_id(), item.getThread_id(),
                    item.getPhones(), body, media);
            getActivity().finish();
        }

        @Override
        public ConversationHeaderViewDrawable getDrawableSetting2() {
            if (rowDrawables == null) {
                rowDrawables = new ConversationHeaderViewDrawable(getActivity(), (SkinHost) getActivity());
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new PickAdapter(inflater.getContext());
        list.setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        return list;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new CursorLoader(requireContext(), MessageProvider.CONVERS_URI, null, null, null,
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

    private class PickAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
        PickAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent, int viewType) {
            ConversationHeaderView view = (ConversationHeaderView) LayoutInflater.from(context)
                    .inflate(ResourceIds.LayoutRes2.conversation_head_view, parent, false);
            view.setSkinInf((SkinHost) getActivity());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, Cursor cursor) {
            ((ConversationHeaderView) holder.itemView).bindCursor(cursor, itemListener);
        }
    }
}
