/*
 * A fragment that only shows the text "Fragment #n". newInstance stores the page number in the
 * arguments Bundle, onCreate reads it back, and onCreateView builds a TextView with it. Because
 * the number lives in the arguments, it is restored when the fragment is recreated.
 */
package com.velrodex.sms.tq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrodex.nextsms.MmsApp;

public class PageFragment extends Fragment {

    public static final String ARG_PAGE_KEY = "ARG_PAGE";

    private int page;

    /**
     * onCreate reads the page from the arguments, so create instances here and not with the bare
     * constructor.
     */
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_KEY, page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt(ARG_PAGE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built from the application context rather than being inflated.
        TextView textView = new TextView(MmsApp.getAppContext());
        textView.setText("Fragment #" + page);
        return textView;
    }
}
