package com.velrodex.sms.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.account.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The privacy box, the backup hub and remote messages open from their tiles on the home screen's services page only
 * for a signed-in member; signed out (the stand-in's answer) each tile asks the user to sign in, the backup and remote
 * tiles after their consent.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceTilesSignedOutTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void privacyBoxTileAsksToSignIn() throws Exception {
        Activity home = start();
        clickTile(home, R.string.main_private_box);
        assertSignInAsked(home);
    }

    @Test
    public void backupTileAsksConsentThenSignIn() throws Exception {
        Activity home = start();
        clickTile(home, R.string.velrodex_backup);
        Button agree = shownDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.agree), agree.getText().toString());
        agree.performClick();
        HostDriver.settle(2000);
        clickTile(home, R.string.velrodex_backup);
        assertSignInAsked(home);
    }

    @Test
    public void remoteMessagesTileOpensSignInAfterConsent() throws Exception {
        Activity home = start();
        clickTile(home, R.string.anywhere);
        shownDialogButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostDriver.settle(2000);
        clickTile(home, R.string.anywhere);
        assertTrue(String.valueOf(HostDriver.top()), HostDriver.top() instanceof LoginActivity);
    }

    private static Activity start() throws Exception {
        HostDriver.startDevice();
        Activity home = HostDriver.startLauncher();
        assertNotNull(home);
        HostDriver.settle(3000);
        return home;
    }

    private static void clickTile(Activity home, int label) throws Exception {
        View tile = find(home.getWindow().getDecorView(), home.getString(label));
        assertNotNull(home.getString(label), tile);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        HostDriver.settle(2000);
    }

    private static void assertSignInAsked(Activity home) {
        assertEquals(home.getString(R.string.key_login), shownDialogButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    private static Button shownDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
