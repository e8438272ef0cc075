/*
 * Contract for a store of ShowModeConfig conversations: list them, add one, remove one by index or
 * by instance, or clear all. It also marks and tests selection by index, reports the selected
 * entries as integer ids, and holds a SwipeAttributes DataSource setting.
 */
package com.velrodex.sms.chatgpt.callback;

import com.velrodex.sms.attrs.SwipeAttributes.DataSource;
import com.velrodex.sms.swipe.ShowModeConfig;

import java.util.List;

public interface ChatDataSource {
    List<ShowModeConfig> getConversations();

    void setDataSource(DataSource dataSource);

    void addConversation(ShowModeConfig config);

    void removeAt(int index);

    void removeConversation(ShowModeConfig conversation);

    void clearAll();

    void selectAt(int index);

    boolean isSelectedAt(int index);

    DataSource getDataSource();

    List<Integer> getSelectedIds();
}
