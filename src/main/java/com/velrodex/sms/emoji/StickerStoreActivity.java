/*
 * Hosts the sticker store: after setting its layout, it loads a StickerStoreFragment into the
 * content container, and its toolbar hooks supply no items or modes.
 */
package com.velrodex.sms.emoji;

import android.os.Bundle;
import android.view.Menu;

import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.res.R;

public class StickerStoreActivity extends ToolbarActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_sticker);
        showStoreFragment();
    }


    private void showStoreFragment() {
        // Must follow setContentView so that the content_fragment container exists.
        loadRootFragment(R.id.content_fragment, new StickerStoreFragment());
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
    public ModeType getMultiModeType() {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }
}
