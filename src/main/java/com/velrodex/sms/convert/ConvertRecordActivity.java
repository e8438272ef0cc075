/*
 * Shows the user's prize records as a paged list with a tip line and a spinner-capable empty view.
 * onCreate builds the tip text, sets up the RecyclerView and its empty view, creates a
 * StoreTaskUtil whose callback receives each page, and then requests the first page. Each response
 * is parsed and appended to records; the total in "count" is read from the first page. Once
 * records reaches that total, load-more is turned off. Scrolling to the end requests the next page
 * from the current size of records. onDestroy cancels any load in progress.
 */
package com.velrodex.sms.convert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.activity.StoreTaskUtil;
import com.velrodex.sms.adapter2.ConvertRecordAdapter;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.invitation.PrizeRecord;
import com.velrodex.sms.res.R.ColorRes;
import com.velrodex.sms.res.R.DrawableRes2;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import com.velrodex.sms.res.R.StringRes;
import com.velrodex.sms.viewholder.EmptyViewListener;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConvertRecordActivity extends SkinActivity
{
    private LoadMoreRecyclerView recyclerView;
    public ConvertRecordAdapter adapter;
    /**
     * Grows only by addAll in onSuccess; its size is the offset for the next page request.
     */
    List<PrizeRecord> records;
    private TextView tipView;
    private StoreTaskUtil pageLoader;
    Context context;
    /**
     * Set from the "count" field of the page-0 response and stays 0 until that response is parsed.
     */
    private int totalCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutRes2.activity_convert_record);
        initSuper();
        setViewSkin();
        tipView = findViewById(IdRes.tv);

        SpannableString topString = new SpannableString(context.getString(StringRes.conver_record_top_tip));
        // Colours every character except the last one of the tip string.
        topString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.col_exercise_tip)), 0, topString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString topString1 = new SpannableString(context.getString(StringRes.conver_record_top_tip_look));
        topString1.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {

                Uri uri = Uri.parse("http://m.vendor.example/act2");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }, 0, topString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.col_conver_record_top_tip_look)), 0, topString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(topString).append(topString1);
        tipView.setText(s);

        // Lets the ClickableSpan on the "look" text react to taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        recyclerView = findViewById(IdRes.recyclerview);
        records = new ArrayList<>();
        // The cast succeeds because records was just created as an ArrayList, and
        // notifyDataSetChanged is called after each append.
        adapter = new ConvertRecordAdapter(context, (ArrayList<PrizeRecord>) records);
        recyclerView.setHasFixedSize(false);
        recyclerView.setSaveEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setupEmptyView(LayoutRes2.empty_progress_recyclerview, LoadMoreRecyclerView.EMPTY_VIEW_MODE, new EmptyViewListener()
        {
            @Override
            public void onEmptyViewShow(View emptyView)
            {
                // The inflated empty layout must be an EmptyStateView, or this cast throws when
                // the empty view is shown.
                EmptyStateView emptyStateView = (EmptyStateView) emptyView;
                emptyStateView.setIsVerticallyCentered(true);
                emptyStateView.setImageHint(DrawableRes2.ic_bg_logo_next);
                emptyStateView.setIsImageVisible(true);
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context)
        {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams()
            {
                // Rows without their own layout params fill the list width and wrap their height.
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // Keeps as many off-screen item views as the adapter reports, so they are reused rather
        // than rebuilt while scrolling.
        recyclerView.setItemViewCacheSize(adapter.getCacheSize());
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener()
        {
            @Override
            public void onLoadMore(int currentPage, int totalCount)
            {
                // The next page starts after the records already held; after two full pages of 10
                // this is 20. The listener's own page and count arguments are ignored.
                int importIndex = records.size();

                loadPage(importIndex, 0);
            }
        });

        pageLoader = new StoreTaskUtil(this, new StoreTaskUtil.StoreCallback()
        {
            @Override
            public void onNames(List<String> nameList)
            {

            }

            @Override
            public void onIds(List<Integer> idList)
            {

            }

            @Override
            public void onSuccess(String response, int page)
            {
                try
                {
                    // Only the callback for page 0 carries the total that later pages are compared
                    // against.
                    if (page == 0)
                    {
                        JSONObject object = new JSONObject(response);
                        totalCount = object.getInt("count");
                    }
                    List<PrizeRecord> parsed = StoreTaskUtil.parseThemeList(response);
                    // With a count of 25 and batches of 10, load-more stays on after 10 and 20
                    // records and is turned off at 25, since 25 >= 25.
                    records.addAll(parsed);
                    // All records fetched: stop offering further pages
                    if (records.size() >= totalCount)
                    {
                        recyclerView.disableLoadMore();
                    }
                    adapter.notifyDataSetChanged();
                    // Hides the empty view once any data is present, and always clears the spinner
                    // here.
                    updateEmptyView(adapter.getDataCount() == 0, false);

                }
                catch (Exception e)
                {
                    // A parse failure adds nothing to records and leaves the empty view in the
                    // state loadPage set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onEmpty()
            {
                // Called when nothing came back; this clears the spinner and shows the empty view
                // only if the list holds no data.
                updateEmptyView(adapter.getDataCount() == 0, false);
            }
        });
        updateTitle(getString(StringRes.convert_record));
        // The first request uses offset 0, so onSuccess receives page 0 and reads the total.
        loadPage(0, 0);
    }

    private void loadPage(int index, int startId)
    {
        // Shows the spinner only while the list is still empty; once rows exist, the empty view
        // stays hidden during later loads.
        updateEmptyView(adapter.getDataCount() == 0, true);
        // Asks the loader for records from offset index, passing 10 as the batch size; results
        // arrive in the StoreCallback.
        pageLoader.loadTheme(startId, index, 10);
    }

    private void updateEmptyView(final boolean showEmptyView, final boolean progressSpinnerVisible)
    {
        // Does nothing if no empty view was set up. Otherwise (true, true) shows the view with a
        // spinner, (true, false) shows it without one, and a false first argument hides both.
        View v = recyclerView.getEmptyView();
        if (v != null)
        {
            EmptyStateView emptyStateView = (EmptyStateView) v;
            if (showEmptyView && progressSpinnerVisible)
            {
                emptyStateView.showProgress();
            }
            else
            {
                emptyStateView.hideProgress();
            }
            if (showEmptyView)
            {
                recyclerView.showEmptyView();
            }
            else
            {
                recyclerView.hideEmptyView();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Calls cancelLoad on the loader, if one was created, when the activity is destroyed.
        if (pageLoader != null)
        {
            pageLoader.cancelLoad();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu bottomMenu)
    {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu rightMenu)
    {
        return null;
    }

    @Override
    public void modeChangeAfter()
    {

    }
}
