/*
 * Hosts one group chat mode fragment and, once a GroupChatData value is chosen, either returns it
 * to the caller or passes it on before closing. The boolean activity_result extra, read once in
 * onCreate, decides which of the two endings returnResult takes. Selection refreshes and the
 * pre-check count go to the hosted GroupChatModeFragment when it can be found, with the base class
 * as the fallback for the count. The toolbar and mode hooks are left empty.
 */
package com.velrodex.sms.recycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.backup.ActionModeFragment;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.conversation5.GroupChatData;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation4.GroupChatModeFragment;
import com.velrodex.sms.conversation4.GroupChatTemplateFragment;
import com.velrodex.sms.res.R;

public class BackupActivity extends SkinActivity implements ToolbarMenuHost {

    /**
     * Intent extra key; when true, returnResult delivers the data as an activity result instead of
     * handing it to ActivityLauncher.
     */
    public static final String EXTRA_ACTIVITY_RESULT = "activity_result";
    public static final int FRAGMENT_GROUP_CHAT = 0;
    public static final int FRAGMENT_TYPE_OTHER = 1;

    /**
     * Stays false when the launching intent lacks the extra.
     */
    private boolean activityResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_mode);

        activityResult = getIntent().getBooleanExtra(EXTRA_ACTIVITY_RESULT, false);

        loadGroupChatFragment();


    }


    private GroupChatModeFragment findGroupChatFragment() {

        return findFragment(GroupChatModeFragment.class);
    }

    @Override
    public void setMode(int mode) {

    }

    private void loadGroupChatFragment() {
        loadRootFragment(R.id.groupchat_content_fragment, createFragment(FRAGMENT_GROUP_CHAT));
    }

    @Override
    public void openClass(Class<?> cls) {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {

        return false;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {

        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {

        return null;
    }


    public void returnResult(GroupChatData groupChatData) {

        // With the flag set, the data goes back under the key groupChatData with RESULT_OK;
        // otherwise ActivityLauncher sends it on. Both paths finish this activity.
        if(activityResult){
            Intent intent = new Intent();
            intent.putExtra("groupChatData", groupChatData);
            setResult(Activity.RESULT_OK,intent);

        }else{
            ActivityLauncher.getInstance().sendGroupTemplate(this, groupChatData);
        }
        finish();


    }

    @Override
    public void updateSelectItem() {
        super.updateSelectItem();
        GroupChatModeFragment fragment = findGroupChatFragment();
        if (fragment != null) {
            fragment.updateSelectItem();
        }
    }

    @Override
    public int getPreCheckTotal() {
        // Null until the fragment is attached, in which case the base class total is returned.
        GroupChatModeFragment fragment = findGroupChatFragment();
        if (fragment != null) {
            return fragment.getPreCheckTotal();
        }
        return super.getPreCheckTotal();
    }

    /**
     * FRAGMENT_GROUP_CHAT gives a GroupChatModeFragment bound to the same container id,
     * FRAGMENT_TYPE_OTHER gives a template fragment, and any other value gives null.
     */
    private ActionModeFragment createFragment(int fragmentType) {

        if (fragmentType == FRAGMENT_GROUP_CHAT) return new GroupChatModeFragment(R.id.groupchat_content_fragment);
        else if (fragmentType == FRAGMENT_TYPE_OTHER) return new GroupChatTemplateFragment();
        else return null;
    }


}
