package com.velrodex.sms.swipe;

import android.view.View;

import com.velrodex.sms.attrs.SwipeAttributes.DataSource;
import com.velrodex.sms.chatgpt.callback.ChatCallback;
import com.velrodex.sms.chatgpt.callback.ChatDataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps which swipe rows of a list are open while the list recycles its row views: a bound row
 * opens or closes to match its position, and in Single mode opening a row closes the others.
 * "Selected" positions are the open ones.
 */
public class AdapterCallback implements ChatDataSource {
    private final ChatCallback adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<ShowModeConfig> shownLayouts = new HashSet<>();
    private DataSource mode = DataSource.Single;

    public AdapterCallback(ChatCallback adapter) {
        this.adapter = adapter;
    }

    /**
     * Binds the swipe row inside the row view (found by the adapter's swipe layout id) to the
     * position.
     */
    public void bindView(View rowView, int position) {
        int id = adapter.getMessageCountAt(position);
        View v = rowView.getId() == id ? rowView : rowView.findViewById(id);
        if (v == null && rowView instanceof ShowModeConfig) {
            v = rowView;
        }
        if (v instanceof ShowModeConfig) {
            bind((ShowModeConfig) v, position);
        }
    }

    public void bind(ShowModeConfig layout, int position) {
        Object tag = layout.getTag(com.velrodex.app.nextsms.R.id.swipe);
        PositionListener listener;
        if (tag instanceof PositionListener) {
            listener = (PositionListener) tag;
        } else {
            listener = new PositionListener(layout);
            layout.addSwipeListener(listener);
            layout.setTag(com.velrodex.app.nextsms.R.id.swipe, listener);
        }
        listener.position = position;
        shownLayouts.add(layout);
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void closeAllItems() {
        clearAll();
    }

    @Override
    public List<ShowModeConfig> getConversations() {
        return new ArrayList<>(shownLayouts);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        this.mode = dataSource;
        openPositions.clear();
        shownLayouts.clear();
    }

    /**
     * Closes every row but this one.
     */
    @Override
    public void addConversation(ShowModeConfig layout) {
        for (ShowModeConfig shownLayout : shownLayouts) {
            if (shownLayout != layout) {
                shownLayout.close();
            }
        }
    }

    /**
     * Closes the row at the position.
     */
    @Override
    public void removeAt(int index) {
        openPositions.remove(index);
        adapter.refresh();
    }

    /**
     * Forgets the row view (it left the list).
     */
    @Override
    public void removeConversation(ShowModeConfig conversation) {
        shownLayouts.remove(conversation);
    }

    @Override
    public void clearAll() {
        openPositions.clear();
        for (ShowModeConfig shownLayout : shownLayouts) {
            shownLayout.close();
        }
    }

    /**
     * Opens the row at the position.
     */
    @Override
    public void selectAt(int index) {
        if (mode == DataSource.Single) {
            openPositions.clear();
        }
        openPositions.add(index);
        adapter.refresh();
    }

    @Override
    public boolean isSelectedAt(int index) {
        return openPositions.contains(index);
    }

    @Override
    public DataSource getDataSource() {
        return mode;
    }

    @Override
    public List<Integer> getSelectedIds() {
        return new ArrayList<>(openPositions);
    }

    private class PositionListener implements ShowModeConfig.SwipeItemListener {
        private final ShowModeConfig layout;
        int position;

        PositionListener(ShowModeConfig layout) {
            this.layout = layout;
        }

        @Override
        public void onStartOpen(ShowModeConfig l) {
            if (mode == DataSource.Single) {
                addConversation(layout);
            }
        }

        @Override
        public void onOpen(ShowModeConfig l) {
            if (mode == DataSource.Single) {
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(ShowModeConfig l) {
            openPositions.remove(position);
        }
    }
}
