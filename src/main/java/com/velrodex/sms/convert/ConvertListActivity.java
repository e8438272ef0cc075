/*
 * Shows the user's redemption records in a vertical list, under a tip line whose link tail opens a
 * web page. onCreate sets the layout and skin, then calls initViews before setupRecordView,
 * because the second method uses the views the first one finds. The adapter starts with no data.
 * The list is filled when ActivityUtil.loadConvertRecordsAsync reports its results, which are
 * passed to updateItems.
 */
package com.velrodex.sms.convert;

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

import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.adapter2.ConvertListAdapter;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.invitation.ParcelInfo;
import com.velrodex.sms.res.R.ColorRes;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import com.velrodex.sms.res.R.StringRes;

import java.util.List;

public class ConvertListActivity extends SkinActivity
{
    private static final String TAG = "ConvertListActivity";
    private RecyclerView recyclerView;
    private TextView tipView;
    private ConvertListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_convert_list);
        initSuper();
        setViewSkin();
        // Must run before setupRecordView, which uses tipView and recyclerView and would otherwise
        // get null.
        initViews();
        setupRecordView();
    }

    private void setupRecordView()
    {
        updateTitle(getString(StringRes.convert_record));
        SpannableString topString = new SpannableString(getString(StringRes.conver_record_top_tip));
        // The tip colour covers all characters except the last one of the string.
        topString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, ColorRes.col_exercise_tip)), 0, topString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString topString1 = new SpannableString(getString(StringRes.conver_record_top_tip_look));
        // The whole "look" string is clickable and opens a fixed web page through ACTION_VIEW.
        topString1.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View widget)
            {
                Uri uri = Uri.parse("http://m.vendor.example/act2");
                ConvertListActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }, 0, topString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, ColorRes.col_conver_record_top_tip_look)), 0, topString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(topString).append(topString1);
        tipView.setText(spannableStringBuilder);
        // Needed for the ClickableSpan to receive taps on tipView.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        // The adapter gets null as its initial data and shows records only after the async load
        // below delivers them.
        adapter = new ConvertListAdapter(this, null);
        recyclerView.setAdapter(adapter);


        // Records load in the background, and whatever list the callback receives replaces the
        // adapter contents through updateItems.
        ActivityUtil.loadConvertRecordsAsync(new ActivityUtil.ActivityListCallback()
        {
            @Override
            public void onLoaded(List<ParcelInfo> parcelInfos)
            {
                adapter.updateItems(parcelInfos);
            }
        });

    }

    private void initViews()
    {
        tipView = findViewById(IdRes.convert_top_tip_tv);
        recyclerView = findViewById(IdRes.convert_recy);
        // A LinearLayoutManager gives a single vertical column of records.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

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
