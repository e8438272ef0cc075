/*
 * Abstract preference row that, on click, starts an activity for result with the Intent from the
 * subclass's createIntent and the stored request code. The launch goes through the attached
 * Fragment when setFragment was called; otherwise it goes through the context, which must then be
 * an Activity. Each bind lets a lazily created PreferenceStyler style the row after the standard
 * bind has run.
 */
package com.velrodex.v7.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.preference.ActivityResultListener;
import com.velrodex.sms.preference2.PreferenceStyler;

public abstract class ActivityResultPreference extends Preference
        implements ActivityResultListener {
    private PreferenceStyler helper;
    /**
     * Stays 0 unless passed to the two-argument constructor or set with setRequestCode; the same
     * code is passed to startActivityForResult.
     */
    private int requestCode;

    private Fragment fragment;


    public ActivityResultPreference(Context context) {
        super(context);
        initLayout();
    }

    public ActivityResultPreference(Context context, int requestCode) {
        super(context);
        // Unlike the other constructors, this one does not call initLayout, so the row keeps the
        // layout the superclass chose.
        this.requestCode = requestCode;
    }

    public ActivityResultPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ActivityResultPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public ActivityResultPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it is called on every
     * click to build the Intent.
     */
    abstract Intent createIntent();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }


    public int getRequestCode() {
        return this.requestCode;
    }

    public PreferenceStyler getHelper() {

        // Created on first use and kept for every later bind of this preference.
        if (helper == null) {
            helper = new PreferenceStyler(this);
        }
        return helper;
    }

    protected void initLayout() {
        setLayoutResource(ResourceIds.LayoutRes2.preference_divider);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs after super so the styler works on views the standard bind has already filled.
        getHelper().apply(holder);

    }

    @Override
    protected void onClick() {

        Intent intent = createIntent();

        // Without a fragment, the context is cast to Activity, which throws ClassCastException for
        // any other kind of context.
        if (fragment == null) {
            ((Activity) getContext()).startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

}
