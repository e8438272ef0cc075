/*
 * SelectMusicActivity subclass that adds no members and keeps all parent behaviour.
 */
package com.velrodex.sms.ext;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.ui2.SelectMusicActivity;

@KCM
public class MusicPickerExt extends SelectMusicActivity {
}
