/*
 * Methods a host implements for emoji input: insert text, set panel height, report panel
 * visibility, and expose its EditText and FragmentManager.
 */
package com.velrodex.sms.emoji4;

import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

public interface EmojiInputHost {
    void insertEmoji(String emoji);

    void setPanelHeight(int height);

    boolean isPanelVisible();

    EditText getEditText();

    FragmentManager getHostFragmentManager();
}
