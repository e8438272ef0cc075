/*
 * Backs a ViewPager of popup pages, one page per group of PopupMessageKey. Four lists, groups,
 * groupKeys, fragments and itemStates, each gain an entry at the same index when addGroup runs.
 * removeGroup drops a group from groups at once but only marks its itemStates slot STATE_REMOVED,
 * leaving removeItem to trim the other three lists later. getItemPosition hands each page's state
 * to the pager, instantiateItem and destroyItem queue fragment operations in one shared
 * FragmentTransaction, and finishUpdate commits it, resets every state and reports onEmpty when no
 * groups remain.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
* 弹出新消息界面的PageAdapter
 **/
public class PopupFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG ="HcPopupFragmentPagerAdapter"; 

    private static final boolean DEBUG = false;

    /**
     * Marks a page whose group has left groups; removeItem trims that page's slot only while it
     * still holds this value.
     */
    public static final int STATE_REMOVED = -1;
    
    /**
     * Equal to PagerAdapter.POSITION_NONE, so when getItemPosition returns it the pager destroys
     * and re-instantiates that page.
     */
    public static final int STATE_CHANGED = -2;
    
    /**
     * Neutral state given to new pages by addGroup and written into every slot by finishUpdate, so
     * a STATE_CHANGED or STATE_REMOVED mark lasts for one pager update only.
     */
    public static final int STATE_UPDATING = -3;
    
    /**
     * Opened lazily by instantiateItem or destroyItem and committed and cleared in finishUpdate,
     * so all fragment operations of one pager update are applied together.
     */
    private FragmentTransaction transaction = null;

    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();

    /**
     * Lets setPrimaryItem turn menu visibility and the user-visible hint off on the previous page
     * before turning them on for the new one.
     */
    private Fragment primaryFragment = null;
    
    /**
     * An entry stays here after its group leaves groups, until removeItem trims it.
     */
    private ArrayList<Fragment> fragments =new ArrayList<>();
    
    public ArrayList<Integer> itemStates = new ArrayList<>();
    
    /**
     * Holds the same list objects as groups but is trimmed only by removeItem, so once groups has
     * shifted a page's slot in itemStates is found by searching here.
     */
    private ArrayList<Object> groupKeys = new ArrayList<>();
    
    /**
     * getCount is the size of this list; it is shared by reference with every fragment through
     * getConversationBoxes and with the host through getGroups and onItemMenu.
     */
    private ArrayList<ArrayList<PopupMessageKey>> groups=new ArrayList<>();
    
    private FragmentManager fragmentManager;
    
    private Context context;
    
    private PopupPagerListener listener;

    /**
     * Host callbacks: onEmpty is raised whenever no groups are left, and onChanged after every
     * removeGroup call.
     */
    public interface PopupPagerListener {
        void onDelete(long[] idsAry, boolean isPrivacy);

        void onRestore(long[] idsAry, boolean isPrivacy);

        void onEmpty();

        void onItemMenu(ArrayList<ArrayList<PopupMessageKey>> groups, View itemView, int position);

        void onChanged();

    }

    /**
     * 向组中添加消息
     * @param position 组的位置
     * @param popupMessageKey 新消息
     */ 
    public void addToGroup(int position, PopupMessageKey popupMessageKey) {
        // A resumed page is refreshed in place below; any other page is rebuilt by the pager after
        // notifyDataSetChanged.
        boolean isUpdate = ((PopupRemindFragment) fragments.get(position)).isViewResumed();
        ArrayList<PopupMessageKey> group    = groups.get(position);

        if (group!=null) {
            // Equal sizes mean no removed page awaits removeItem, so position indexes itemStates
            // directly. Otherwise the slot is searched in groupKeys: with groups [B,C] and
            // groupKeys [A,B,C] after A was removed, position 1 finds C at slot 2.
            if (groupKeys.size()==groups.size()){
                group.add(popupMessageKey);
                groups.set(position,group);   
                groupKeys.set(position,group);
                itemStates.set(position, STATE_CHANGED);
            } else {
                if(groupKeys.contains(group)){
                    int groupPosition= groupKeys.indexOf(group);
                    group.add(popupMessageKey);
                    groups.set(position,group);   
                    groupKeys.set(groupPosition,group);
                    itemStates.set(groupPosition, STATE_CHANGED);
                }
            }
        }

        if (isUpdate){
            PopupRemindFragment item = (PopupRemindFragment) fragments.get(position);

            if (item!=null) {
                
                item.setMessages(groups.get(position));
                // Draft, cached and thread cursors from DraftCache are applied only when
                // loadConversation returns true.
                if(item.loadConversation(DraftCache.getDraftCursor(context, item.getKeyId()))){

                    item.updateConversationBox(DraftCache.getCachedCursor(context, item.getKeyId()));
                    item.loadMessages(DraftCache.getThreadCursor(context, item.getKeyId()));
                }
            }
        } else {
            // The STATE_CHANGED mark set above makes the pager recreate this page.
            notifyDataSetChanged();
        }
    }

    public PopupFragmentPagerAdapter(Context context, FragmentManager fm, PopupPagerListener listener) {
        
        this.fragmentManager = fm;

        this.context = context;

        this.listener = listener;
    }
    
    /**
     * Returns the new page's index, or -1 for a null group; the group, its key, a new
     * PopupRemindFragment and a STATE_UPDATING state are appended together.
     */
    public int addGroup(ArrayList<PopupMessageKey> group) {
        if (group!=null) {
            groups.add(group);
            int position  = groups.indexOf(group);
            PopupRemindFragment fragment = new PopupRemindFragment(context,groups.get(position), new PopupRemindFragment.PopupCallback() {
                @Override
                public void markAsRead(long[] messageIds, boolean isPrivacy) {
                    listener.onDelete(messageIds, isPrivacy);
                }

                @Override
                public void deleteMessages(long[] messageIds, boolean isPrivacy) {
                    listener.onRestore(messageIds, isPrivacy);

                }

                @Override
                public void finishPopup() {

                    List<Long> list = new ArrayList<Long>();
                    for (int i = 0; i < groups.size(); i++) {
                        ArrayList<PopupMessageKey> tempGroups = groups.get(i);
                        for (int j = 0; j < tempGroups.size(); j++) {
                            list.add(tempGroups.get(j).getMessageId());
                        }
                    }
                    long[] messageIds = new long[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        messageIds[i] = list.get(i);
                    }
                    listener.onEmpty();

                }

                @Override
                public void removeMessage(ArrayList<PopupMessageKey> group, PopupMessageKey popupMessageKey) {
                    PopupFragmentPagerAdapter.this.removeMessage(group, popupMessageKey);
                }

                @Override
                public ArrayList<ArrayList<PopupMessageKey>> getConversationBoxes() {
                    // Returns the live list, not a copy, so the fragment sees later additions and
                    // removals.
                    return groups;

                }

                @Override
                public void closeConversation(ArrayList<PopupMessageKey> data) {
                    // Closing a page removes its whole group and refreshes the pager.
                    removeGroup(data, true);
                }

                @Override
                public void onBoxClick(View itemView, int position) {
                    listener.onItemMenu(groups, itemView, position);
                }
            });

            groupKeys.add(group);
            fragments.add(fragment);
            itemStates.add(STATE_UPDATING);
            notifyDataSetChanged();
            return position;
        } else {
            return -1;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only queues the removal; the commit happens in finishUpdate.
        Fragment fragment = (Fragment) object;

        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        transaction.remove(fragment);
    }

    public ArrayList<ArrayList<PopupMessageKey>> getGroups() {
        return groups;
    }

    public void refreshItem(int poistion) {
        // Marks the page's messages read; a position past the end of fragments is ignored.
        if (fragments.size() >= 0 && poistion < fragments.size()) {
            ((PopupRemindFragment) fragments.get(poistion)).markMessagesRead();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {

        for (int i = 0; i < itemStates.size(); i++) {
            itemStates.set(i, STATE_UPDATING);                
        }

        if (transaction != null) {
            // commitAllowingStateLoss lets the commit proceed even after the host's state was
            // saved, and executePendingTransactions applies it at once so fragments are attached
            // before the pager continues.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
        if (getCount() == 0) {
            listener.onEmpty();
        }
    }

    /*
     * 清理已标记为移除的fragment位置
     * 
     * */
    public void removeItem(int position) {
        // Works only before the next finishUpdate, which overwrites STATE_REMOVED with
        // STATE_UPDATING.
        if (itemStates.get(position) == STATE_REMOVED) {
            itemStates.remove(position);
            groupKeys.remove(position);
            fragments.remove(position);
        }
        if (getCount() == 0) {
            listener.onEmpty();
        }
    }

    @Override
    public int getCount() {
        // Counts groups, not fragments, so a removed page stops counting as soon as removeGroup
        // runs.
        return groups == null ? 0 : groups.size();
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object fragment) {
        // Returns the stored state unchanged; a fragment not in fragments gets the PagerAdapter
        // default, POSITION_UNCHANGED.
        if (fragments.contains(fragment)){
            int index=fragments.indexOf((PopupRemindFragment)fragment);
            int state=itemStates.get(index);         
            return state;
        } else {
            return super.getItemPosition(fragment);
        }
    }

    /**
     * 移除组当中的消息，如果组当中只有一个消息，就直接移除组，否则就只移除此消息
     */
    public void removeMessage(final ArrayList<PopupMessageKey> group, final PopupMessageKey message) {
        if (groups.contains(group)) {
            // The stored message is removed through PopupDataManager before the in-memory lists
            // change.
            PopupDataManager.removeMessage(context, message);
            int groupPosition = groups.lastIndexOf(group);
            int itemPosition = groups.get(groupPosition).lastIndexOf(message);
            // Removing the last message removes the whole group, including its stored
            // conversation.
            if (groups.get(groupPosition).size()==1) {
                removeGroup(groups.get(groupPosition),true);
            } else {
                groups.get(groupPosition).remove(itemPosition);
                // Marks the page changed so the pager recreates it with the shorter group.
                itemStates.set(groupPosition, STATE_CHANGED);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 移除整个组
     */
    public void removeGroup(final ArrayList<PopupMessageKey> group, boolean refresh) {
        // The two indexes can differ when earlier removed pages still wait for removeItem; the
        // group must be found in both lists.
        int groupPosition = groups.indexOf(group), stateGroupPosition = groupKeys.indexOf(group);

        if (groupPosition >= 0 && stateGroupPosition >= 0) {
            // The first message's key id names the conversation to remove, so a found group must
            // not be empty.
            PopupMessageKey message = group.get(0);
            PopupDataManager.removeConversation(context, message.getKeyId());
                groups.remove(groupPosition);
                // Only groups shrinks here; the page's slot in itemStates, groupKeys and fragments
                // stays, marked, until removeItem trims it.
                itemStates.set(stateGroupPosition, STATE_REMOVED);
            if (refresh) {
                notifyDataSetChanged();
            }
        }

        // Fires even when the group was not found.
        listener.onChanged();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        
        // Fragments are created in addGroup; this only queues them into the shared transaction,
        // hidden until setPrimaryItem shows the current one.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
           
        Fragment fragment = fragments.get(position);  

        
        // A fragment that is already added is replaced into the container rather than added a
        // second time.
        if (! fragment.isAdded()) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            transaction.add(container.getId(), fragment);
        } else {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            transaction.replace(container.getId(), fragment);        
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment )object).getView() == view;
    }
    
    public void sendReset(int position) {
        Intent intent = new Intent("com.velrodex.sms.popup");
        // position must index a non-empty group, since the reset extra carries the key id of its
        // first message.
        intent.putExtra("reset", groups.get(position).get(0).getKeyId());
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every data change also sends the popup action as a local broadcast; unlike sendReset's
        // intent it carries no extras.
        Intent intent = new Intent("com.velrodex.sms.popup");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position,
            Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only when the primary page changes.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    /**
     * Nothing to prepare, since the transaction is opened lazily by instantiateItem or
     * destroyItem.
     */
    @Override
    public void startUpdate(ViewGroup container) {

    }

}
