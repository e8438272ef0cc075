/*
 * Callback taking an activity result's request code, result code and Intent, and returning a
 * boolean.
 */
package com.velrodex.sms.preference;

import android.content.Intent;

public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
