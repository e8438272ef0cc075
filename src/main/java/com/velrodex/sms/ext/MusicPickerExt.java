package com.velrodex.sms.ext;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.ui2.MusicPickerActivity;

/**
 * Adds no behaviour of its own; all of it comes from MusicPickerActivity.
 */
@KCM
public class MusicPickerExt extends MusicPickerActivity {
}
