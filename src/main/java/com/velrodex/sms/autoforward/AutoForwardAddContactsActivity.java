/*
 * Hosts the screen for choosing the contacts whose messages are auto-forwarded. onCreate inflates
 * the layout and places an AutoForwardContactTypeFragment into the content container as the root
 * fragment. The activity sets itself as that fragment's select listener. The recipient callbacks
 * and mode hook have empty bodies, and the menu hooks return null, so this screen adds no bar
 * items of its own.
 */
package com.velrodex.sms.autoforward;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.Nullable;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.group2.ConversationSelectListener;
import com.velrodex.sms.group2.RecipientPickerFragment;
import com.velrodex.sms.res.ResourceIds.IdRes;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;
import com.velrodex.sms.recipient.RecipientEntry;

import java.util.List;

public class AutoForwardAddContactsActivity extends SkinActivity implements ConversationSelectListener {
    public final static String TYPE_FRAGMENT_TAG = "typefragment";
    public final static String PICKER_FRAGMENT_TAG = "pickerfragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.auto_forwarded_addcontacts_layout);

        showRootFragment();

    }

    /**
     * Looks the fragment up by its class, not by the tag constants declared above.
     */
    private RecipientPickerFragment findPickerFragment() {
        return findFragment(RecipientPickerFragment.class);
    }

    private AutoForwardContactTypeFragment findTypeFragment() {
        return findFragment(AutoForwardContactTypeFragment.class);
    }

    /**
     * Reuses a type fragment that is already attached, so one restored after recreation is not
     * duplicated. The listener is set on both paths so that it always points at this activity
     * instance.
     */
    private AutoForwardContactTypeFragment getOrCreateTypeFragment() {
        AutoForwardContactTypeFragment typeFragment = findTypeFragment();
        if (typeFragment == null) {
            typeFragment = new AutoForwardContactTypeFragment();
        }
        typeFragment.setSelectListener(this);
        return typeFragment;
    }

    private void showRootFragment() {
        AutoForwardContactTypeFragment fragment = getOrCreateTypeFragment();
        loadRootFragment(IdRes.content_fragment, fragment);
    }

    @Override
    public void modeChangeAfter() {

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
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void onRecipientsSelected(List<RecipientEntry> recipientEntries) {

    }

    @Override
    public void onRecipientRemoved(String destination) {

    }
}
