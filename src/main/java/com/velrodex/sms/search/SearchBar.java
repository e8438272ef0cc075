package com.velrodex.sms.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The bar above the home screen's conversation list; the home screen pads it below the status
 * bar and hands it to its pages through ConversationListFragment.SearchBarHost. Pages that search
 * open it from their search menu item: a query field that reports typing and submit to the
 * page's OnQueryTextListener; closing it hides it again.
 */
public class SearchBar extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private EditText queryView;
    private OnQueryTextListener queryTextListener;
    private boolean searchOpen;
    private RecyclerView resultList;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    /** Tapping the menu item opens the bar. */
    public void setMenuItem(MenuItem item) {
        if (item == null) {
            return;
        }
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showSearch();
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch() {
        if (queryView == null) {
            queryView = createQueryView();
            addView(queryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        searchOpen = true;
        setVisibility(VISIBLE);
        queryView.setVisibility(VISIBLE);
        queryView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(queryView, 0);
        }
    }

    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        if (queryView != null) {
            queryView.setText("");
            queryView.clearFocus();
            queryView.setVisibility(GONE);
            if (resultList != null) {
                resultList.setVisibility(GONE);
            }
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(queryView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows a search's results (the rows of adapter, its matches of query highlighted) in a list
     * under the query field, in place of the last results.
     */
    public void showResults(BaseSuggestionAdapter<?> adapter, String query) {
        adapter.setQuery(query);
        if (resultList == null) {
            resultList = new RecyclerView(getContext());
            resultList.setLayoutManager(new LinearLayoutManager(getContext()));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = queryView != null ? queryView.getHeight() : 0;
            addView(resultList, lp);
        }
        resultList.setAdapter(adapter);
        resultList.setVisibility(VISIBLE);
    }

    private EditText createQueryView() {
        EditText edit = new EditText(getContext());
        edit.setSingleLine(true);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setHint(android.R.string.search_go);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchOpen && queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextSubmit(v.getText().toString());
                }
                return true;
            }
        });
        return edit;
    }
}
