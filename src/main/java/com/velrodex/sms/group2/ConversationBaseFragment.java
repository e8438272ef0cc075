/*
 * Minimal SkinActivity subclass: its bar-menu hooks return null, its item handler reports nothing
 * handled, its mode-change hook is empty, and onCreate only defers to the parent.
 */
package com.velrodex.sms.group2;

import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.base.SkinActivity;

public class ConversationBaseFragment extends SkinActivity{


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

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
