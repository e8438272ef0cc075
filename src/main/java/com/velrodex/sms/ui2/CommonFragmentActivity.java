/*
 * Hosts one list fragment under a toolbar and picks that fragment from the intent extras.
 * createIntent and startDefault both put NoticeListFragment's name under KEY_NAME. onCreate builds
 * that fragment with the KEY_CID id and falls back to ScheduleListFragment for any other or
 * missing name. The toolbar host callbacks add no menu items and ignore selections, while the
 * check-count callbacks are forwarded to the top fragment.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.notice.NoticeListFragment;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;

public class CommonFragmentActivity extends com.velrodex.sms.base.SkinActivity implements ToolbarMenuHost {
    private static final String KEY_NAME = "key_name";
    private static final String KEY_CID = "key_cid";

    private com.velrodex.sms.backup.BaseFragment contentFragment;

    public static Intent createIntent(Context context, int id) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(KEY_NAME, NoticeListFragment.class.getName());
        intent.putExtra(KEY_CID, id);
        return intent;
    }

    public static void startDefault(Context context) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(KEY_NAME, NoticeListFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.common_toolbar_fragment);
        initSuper();
        String name= getIntent().getStringExtra(KEY_NAME);
        // startDefault sets no KEY_CID, so that path builds the notice list with the default id 0.
        int id =getIntent().getIntExtra(KEY_CID,0);

        if(TextUtils.equals(name, NoticeListFragment.class.getName())){
            contentFragment = new com.velrodex.sms.notice.NoticeListFragment(id);
        }else {
            // Reached for any name other than NoticeListFragment's, including a null name.
            // IdRes.content is passed to the fragment and is also the container id below.
            contentFragment = new com.velrodex.sms.backup.ScheduleListFragment(IdRes.content);
        }
        loadRootFragment(IdRes.content, contentFragment);
        applyBackground();
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void modeChangeAfter() {

    }
    @Override
    public void openClass(Class<?> cls) {

    }

    /**
     * Both forwarding callbacks cast the top fragment to CheckableListHelper.EditModeCallback. A
     * top fragment that does not implement it throws ClassCastException.
     */
    @Override
    public void checkAfterPostBarView(boolean isAfterSearch) {
        ((CheckableListHelper.EditModeCallback) getTopFragment()).checkAfterPostBarView(isAfterSearch);
    }

    @Override
    public int getPreCheckTotal() {
        return ((CheckableListHelper.EditModeCallback) getTopFragment()).getPreCheckTotal();
    }

}
