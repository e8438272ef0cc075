package com.velrodex.sms.preference;

import android.content.Intent;

/**
 * Receives an activity result as request code, result code and returned Intent.
 */
public interface ActivityResultListener {
    boolean onActivityResult(int i, int i2, Intent intent);
}
