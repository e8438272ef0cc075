/*
 * Lists theme categories passed in the intent's "themetypelist" extra as a vertical list. The
 * "tagtype" extra chooses the mode: 0 attaches no adapter so the list stays blank, TYPE_GRID makes
 * a tap open the category detail through Router with its name and count, and TYPE_LIST taps only
 * log.
 */
package com.velrodex.sms.store;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.font.ThemeTypeAdapter;
import com.velrodex.sms.model2.CountedValue;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;

import java.util.List;

public class ThemeTypeActivity2 extends SkinActivity implements ThemeTypeAdapter.TypeClickListener {
    private int typeMode = 0;
    private List<CountedValue> typeList;
    private ThemeTypeAdapter adapter;
    private LoadMoreRecyclerView recyclerView;
    public static String TYPE_TAG_KEY = "tagtype";
    public static int TYPE_LIST = 1;
    public static int TYPE_GRID = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hc_store_theme_type);
        initSuper();
        setEnableTitleSize(false);
        // Read before initTypeList, which builds the adapter from this list; a missing extra
        // leaves it null.
        typeList = (List<CountedValue>) getIntent().getSerializableExtra("themetypelist");

        initRecyclerView();
        initTypeList();

    }

    /**
     * Sets the title before the mode check, so it shows even in mode 0.
     */
    private void initTypeList() {
        typeMode = getIntent().getIntExtra(TYPE_TAG_KEY, 0);
        updateTitle(getString(R.string.store_theme_type_act_title));

        // Mode 0, also the value when the extra is missing, attaches no adapter and no tap
        // listener.
        if (typeMode == 0) {
            return;

        }

        adapter = new ThemeTypeAdapter(this, typeList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Must run before initTypeList, which attaches the adapter to this view.
     */
    private void initRecyclerView() {
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.themetype_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int i) {
        return false;
    }

    @Override
    public void onTyeItemClick(View view) {
        // The tag is read as the tapped row's index into typeList.
        int position = (int) view.getTag();
        CountedValue countedValue = typeList.get(position);
        AppLog.logDefault("", "position :" + position + " type name: " + countedValue.getName());
        // A list-mode tap does nothing beyond the log line above.
        if (typeMode == TYPE_LIST) {

        } else if (typeMode == TYPE_GRID) {

            Router.getInstance().openDetail(this, countedValue.getName(), countedValue.getCount(), null);
        }
    }
}
