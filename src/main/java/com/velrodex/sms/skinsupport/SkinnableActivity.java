package com.velrodex.sms.skinsupport;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the skinned activities; the skin itself is applied by its subclasses.
 */
public abstract class SkinnableActivity extends AppCompatActivity {
}
