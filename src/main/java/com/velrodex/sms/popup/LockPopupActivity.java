/*
 * Asks for a title-less window shown over the lock screen with the system wallpaper theme, on API
 * 8 or later, before the inherited popup setup runs; any failure is ignored.
 */
package com.velrodex.sms.popup;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velrodex.sms.util.AppUtils;

import java.lang.reflect.Field;

public class LockPopupActivity extends SmsPopupActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    try {

      if (AppUtils.isApi8OrAbove()) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //1.show window when locked
        Class<?> SHWC = WindowManager.LayoutParams.class;
        // Read by reflection, so a missing field throws into the catch.
        Field SHWFS = SHWC.getDeclaredField("FLAG_SHOW_WHEN_LOCKED");
        int SHWFSi = SHWFS.getInt(null);
        getWindow().addFlags(SHWFSi);
        //2.set theme
        int tId = getResources().getIdentifier("android:style/Theme.Wallpaper", null, null);
        if (tId > 0) {
          setTheme(tId);
        }

      }
    } catch (Exception e) {

    }


    super.onCreate(savedInstanceState);


  }

}
