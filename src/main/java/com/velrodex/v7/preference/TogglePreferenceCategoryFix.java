/*
 * Builds a preference category that expands and collapses: each added child starts hidden and is
 * shown or hidden when the category row is tapped. A tap flips expanded, asks the optional
 * listener for a list position, and then shows the enabled children or hides all of them. Finally
 * it scrolls the fragment's list to that position when the position is not negative. showChildren
 * and hideChildren apply their change 100 ms later, through posted runnables that look each child
 * up again by key; refresh applies it at once.
 */
package com.velrodex.v7.preference;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.res.ResourceIds.LayoutRes2;

import java.util.ArrayList;
import java.util.List;

public class TogglePreferenceCategoryFix extends PreferenceCategoryFix {

    boolean expanded = false;
    List<Preference> preferences = new ArrayList<Preference>();
    PreferenceDialogFactory fragment;
    OnToggleListener listener = null;

    public TogglePreferenceCategoryFix(Context context, PreferenceDialogFactory fragment) {
        super(context,fragment);
        setLayoutResource(LayoutRes2.preference_toggle_category_custom);
        this.fragment = fragment;
    }

    public boolean addPreference(Preference preference) {
        synchronized (this) {
            // A child's order is its index in the local list, so children appear in the order they
            // were added, and each stays hidden until the category expands.
            preference.setOrder(preferences.size());
            preference.setVisible(false);
            preferences.add(preference);
        }
        return super.addPreference(preference);
    }

    @Override
    public void applyTint() {

    }

    public void hideChildren() {
        for (int i = 0; i < preferences.size(); i++) {
            final Preference preference = preferences.get(i);
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, as the main-thread click handler does. Each child is looked up by its
            // key when the runnable runs, so every child needs a key that findPreference can
            // resolve.
            new Handler().postDelayed(new Runnable() {
            @Override
                public void run() {
                    findPreference(preference.getKey()).setVisible(false);
                }
            }, 100);
        }
    }

    public List<Preference> getPreferences() {
        return preferences;
    }

    /**
     * Shows the children again by the current state, after their enabled state changed: while
     * expanded the enabled ones (as showChildren), while collapsed none.
     */
    public void refresh() {
        for (Preference preference : preferences) {
            preference.setVisible(expanded && preference.isEnabled());
        }
    }

    public OnToggleListener getListener() {
        return listener;
    }

    public void showChildren() {
        for (int i = 0; i < preferences.size(); i++) {
            final Preference preference = preferences.get(i);
            // Disabled children are skipped and keep their current visibility; enabled ones are
            // shown after the same 100 ms delay that hideChildren uses.
            if (preference.isEnabled()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findPreference(preference.getKey()).setVisible(true);
                    }
                }, 100);
            }
        }
    }

    public void setListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            // Kept across taps and starting at -1, so no scroll happens until a listener returns a
            // non-negative position; with no listener, the last returned position is used again.
            int position = -1;
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (listener != null)
                    position = listener.onToggle(v, expanded);

                if (expanded) {
                    showChildren();
                } else {
                    hideChildren();
                }
                // Scrolls only when a dialog factory is set and the listener has returned a
                // non-negative position.
                if (fragment != null && position >=0) {
                    fragment.getListView().getLayoutManager()
                            .scrollToPosition(position);
                }
            }
        });

    }

    public static interface OnToggleListener {
        /**
         * @return the list position to scroll to, or a negative value for none
         */
        public int onToggle(View view, boolean expanded);
    }
}
