package com.velrodex.sms.skinsupport;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the skinned activities; the skin itself is applied by its subclasses. The back key goes
 * through onBackPressedSupport, which the screens override (edit mode first, then their result).
 */
public abstract class SkinnableActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
