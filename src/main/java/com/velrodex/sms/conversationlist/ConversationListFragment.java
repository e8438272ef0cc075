/*
 * Shows a scrolling list inside a pull-to-refresh frame, with load-more paging and an empty-state
 * view. onCreateView inflates the layout, then initListView wires the RecyclerView, adapter, empty
 * view and refresh header, then initLoadMore adds the bottom progress row and its listener. The
 * second step reads the listView field that the first one sets. The adapter starts with an empty
 * list, and each row shows its position and a value built from the item's hash code. Each title,
 * menu, mode and intent override returns null or false, or does nothing.
 */
package com.velrodex.sms.conversationlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.listitem.ContactListItemView;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.recycler.BaseRecyclerAdapter;
import com.velrodex.sms.widget2.EmptyStateView;
import com.velrodex.sms.widget2.RefreshListView;
import com.velrodex.sms.viewholder.BaseViewHolder;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;

import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ConversationListFragment extends BaseFragment {

    private RefreshListView listView;

    private RecyclerView recyclerView;

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void updateTopBarViewContent() {
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base method's return value is discarded, and this fragment returns its own inflated
        // layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with attachToRoot false, so the fragment framework adds the view
        // to the container itself.
        ViewGroup contentView = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes2.conversation_list_recycler,
                container, false);
        // This must run before initLoadMore, which dereferences listView and would throw
        // NullPointerException if the field were still unset.
        initListView(contentView);
        initLoadMore();
        return contentView;
    }

    private void initListView(View contentView) {
        listView = contentView.findViewById(ResourceIds.IdRes.list);

        listView.setupDefaults();
        // A direct handle on the inner RecyclerView is kept so that its layout params can be
        // changed on the next line.
        recyclerView=listView.recyclerView;
        recyclerView.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // Items without RecyclerView layout params get these defaults: full width, and a height
        // sized to their content.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        listView.setLayoutManager(linearLayoutManager);
        listView.setHasFixedSize(true);
        // The adapter starts with an empty ArrayList, so there are no rows until items are added
        // to it.
        listView.setAdapter(new BaseRecyclerAdapter<ListItem, ItemViewHolder>(new ArrayList<ListItem>()) {
            @Override
            protected ItemViewHolder createItemHolder(View itemView) {
                return new ItemViewHolder(itemView);
            }

            @Override
            protected void bindItem(ItemViewHolder holder, ListItem item, int position) {
                // The cast assumes the root view of listitem_two_contact is a ContactListItemView,
                // and any other root would throw ClassCastException.
                ContactListItemView listItemView = (ContactListItemView) holder.itemView;
                listItemView.bindItem(new ConversationHeader<>(), null);
                listItemView.titleSummaryView.setText("" + position);
                // String concatenation runs left to right, so hash code 4711 at position 3 gives
                // "data code:47113", not a sum of the two numbers.
                listItemView.titleView.setText("data code:" + item.hashCode() + position);
            }

            @Override
            protected int getItemLayoutId() {
                return ResourceIds.LayoutRes2.listitem_two_contact;
            }
        });


        // Each time the empty view is shown, the listener centres it vertically, sets its image
        // hint and makes the image visible.
        listView.setEmptyView(
                ResourceIds.LayoutRes2.empty_listview, LoadMoreRecyclerView.EMPTY_VIEW_POLICY, new EmptyViewListener() {
                    @Override
                    public void onEmptyViewShow(View emptyView) {
                        EmptyStateView errorView = (EmptyStateView) emptyView;
                        errorView.setIsVerticallyCentered(true);
                        errorView.setImageHint(ResourceIds.DrawableRes.ic_bg_logo_next);
                        errorView.setIsImageVisible(true);
                    }
                });
        // A separate copy of the same empty-state layout serves as the pull-to-refresh header. It
        // is inflated with a null root, so the layout params on its root element are not applied.
        EmptyStateView errorView = (EmptyStateView) LayoutInflater.from(getActivity()).inflate(ResourceIds.LayoutRes2.empty_listview, null);
        errorView.setImageHint(ResourceIds.DrawableRes.ic_bg_logo_next);
        errorView.setIsImageVisible(true);
        listView.ptrFrame.setHeaderView(errorView);
        listView.ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

        });
    }


    /**
     * autoRefresh starts a refresh from code, which reaches the PtrDefaultHandler set in
     * initListView, and that handler's onRefreshBegin has no body.
     */
    protected void refreshList() {
        listView.ptrFrame.autoRefresh();
    }

    protected void initLoadMore() {
        listView.setLoadMoreView(ResourceIds.LayoutRes2.bottom_progressbar);
        listView.enableLoadMore();
        listView.setOnLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage, int totalCount) {

                // new Handler() binds to the calling thread's Looper, and the posted Runnable runs
                // about 500 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 500);
            }
        });
    }


    /**
     * Has no fields, so rows differ only by the hashCode that bindItem prints.
     */
    class ListItem {
    }

    class ItemViewHolder extends BaseViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
