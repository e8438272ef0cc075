package com.velrodex.sms.album;

import androidx.fragment.app.Fragment;

/**
 * A picker page whose list adapter (attachmentui.AudioAdapter) reports the rows the user checks:
 * the adapter asks updateSelection before it checks a row (true: the page took the pick itself),
 * calls clearSelection when a checked row is tapped again and notifySelectionChanged after the
 * checked row changed. musicSelected tells the adapter that the rows are the system sounds
 * (RingtoneManager rows: column 0 id, column 1 title) rather than audio files.
 */
public abstract class SelectionCallback extends Fragment {
    public boolean musicSelected;

    public abstract void clearSelection();

    public abstract boolean updateSelection(String uri, boolean checked);

    public abstract void notifySelectionChanged();
}
