/*
 * Hosts a two-page pager whose first page is a message box list and whose second is a gallery,
 * both told which source opened the screen. onCreate sets the layout, runs base setup and sets the
 * title, then reads the start tab and source from the launching intent, builds both fragments and
 * selects the tab. Toolbar menus and option clicks go to mMultMode, which initTabs binds to this
 * activity as a PagerBarController. Edit-mode calls such as leaving edit mode, the pre-check total
 * and selection refresh go to whichever page is currently shown.
 */
package com.velrodex.sms.ui2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.sms.app.R;
import com.velrodex.sms.ui.base.DataCallback;
import com.velrodex.sms.ui.base.CheckableListHelper.EditModeCallback;
import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.backup.GalleryFragment;
import com.velrodex.sms.backup.MyBoxListFragment;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.widget2.ActionTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyStoreActivity extends SkinActivity implements ToolbarMenuHost, DataCallback, ViewPager.OnPageChangeListener {
    public static final int FROM_DEFAULT = 0;
    /**
     * Page positions; they must match the order in which initTabs adds the fragments.
     */
    public static final int TAB_MSG_INDEX = 0;
    public static final int TAB_PICTURE_INDEX = 1;
    public static final String TAB_KEY = "tab_key";
    public static final String FROM_KEY = "from_key";
    public static int STATE_COUNT = 1;
    com.velrodex.sms.ui.base.TitledFragmentPagerAdapter adapter;
    private boolean editing = false;
    private int fromSource = 0;
    private ActionTextView leftBar;
    private ImageView leftIcon;
    private ActionTextView rightBar;
    private ImageView rightIcon;
    ViewPager pager;
    /**
     * Starts as the intent's tab and is then kept in step with the pager by onPageSelected.
     */
    private int tabIndex = TAB_MSG_INDEX;
    private int initialTab = TAB_MSG_INDEX;
    private TextView titleView;
    private List<Fragment> fragments = new ArrayList<>();

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        Intent intent = getIntent();
        // A missing extra opens the messages page; ViewPager clamps an out-of-range index into
        // 0..1.
        tabIndex = intent.getIntExtra(TAB_KEY, TAB_MSG_INDEX);
        // Read before initTabs because both fragments take their source value when they are built.
        fromSource = intent.getIntExtra(FROM_KEY, 0);
        // The adapter must exist before setCurrentItem, or there would be no page to select.
        initTabs(null);
        pager.setCurrentItem(tabIndex);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void openClass(Class<?> cls) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return mMultMode.addEditBarItem(menu);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return mMultMode.addNormalBarItem(menu);
    }

    @Override
    protected void backOnEditMode() {
        // Only the visible page leaves edit mode; the other page keeps its state.
        getCurrentPage().goNormalMode();
    }

    public BaseEditFragment getCurrentPage() {
        // The cast assumes every page is a BaseEditFragment; both fragments built in initTabs are
        // placed here by index.
        return (BaseEditFragment) adapter.getItem(pager.getCurrentItem());
    }

    @Override
    public void checkAfterPostBarView(boolean b) {

    }

    public ActionTextView getRightBar() {
        return rightBar;
    }

    public ActionTextView getLeftBar() {
        return leftBar;
    }

    public void onTabChanged(GalleryFragment.GalleryActionListener actionListener) {
    }

    @Override
    public ModeType getMultiModeType() {
        return ModeType.ToolTabPager;
    }

    @Override
    public int getPreCheckTotal() {
        // A page without EditModeCallback falls back to the activity's default total.
        if (this.getCurrentPage() instanceof EditModeCallback) {
            return ((EditModeCallback) getCurrentPage()).getPreCheckTotal();
        }
        return super.getPreCheckTotal();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initSuper and initViews, which look up its views by id.
        setContentView(R.layout.toolbar_tab_pager);
        initSuper();
        updateTitle(getString(R.string.my_store_title));
        initViews();
        updateTopBar(initialTab, false, null);
        setViewSkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setStoreTitle() {
        updateTitle(this.getString(R.string.my_store_title));
    }

    public void initTabs(com.velrodex.sms.widget4.ThemedTabView themedTabView) {
        String[] titles = {
                this.getString(R.string.my_store_msg_title),
                this.getString(R.string.my_store_picture_title)};
        // Clearing first keeps a repeated call from adding a second copy of each page.
        fragments.clear();
        GalleryFragment galleryFragment = new GalleryFragment();
        MyBoxListFragment myBoxListFragment = new MyBoxListFragment();
        myBoxListFragment.setFromKey(fromSource);
        galleryFragment.setFromKey(fromSource);
        // Insertion order fixes the indices, so the messages list is 0 and the gallery is 1.
        fragments.add(myBoxListFragment);
        fragments.add(galleryFragment);
        adapter = new com.velrodex.sms.ui.base.TitledFragmentPagerAdapter(this, fragments, titles);
        pager.setAdapter(adapter);
        // With the limit equal to the page count (2), both pages stay alive while swiping, so
        // neither is torn down when the other is shown.
        pager.setOffscreenPageLimit(fragments.size());
        // Makes this activity receive onPageSelected, which keeps tabIndex current.
        pager.addOnPageChangeListener(this);
        ((PagerBarController) mMultMode).bind(this, null);
    }

    public void setToolbarTitle(CharSequence title) {
        TextView toolTitle = (TextView) findViewById(R.id.tv_title);
        if(toolTitle!=null){
            // A null or empty title falls back to the activity's own title.
            if(TextUtils.isEmpty(title)){
                toolTitle.setText(getTitle());
            }else{
                toolTitle.setText(title);
            }
        }
    }

    // setBackgroundDrawable resets the padding, so it is restored afterwards
    public void setViewBackground(View view, Drawable drawable) {
        int bottom = view.getPaddingBottom();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int left = view.getPaddingLeft();
        view.setBackgroundDrawable(drawable);
        view.setPadding(left, top, right, bottom);
    }

    public void updateTopBar(int tabIndex, Boolean freshAll, GalleryFragment.GalleryActionListener actionListener) {
        findViewById(R.id.topbar_frame);
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Option clicks are handled entirely by the bound mode controller; its result is returned
        // as is.
        return mMultMode.onOptionsItemSelected(itemId);
    }

    @Override
    public void onData(HashMap<String, String> data) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the new position before refreshing the top bar, passing null so no full refresh
        // is asked for.
        tabIndex = position;
        updateTopBar(tabIndex, null, null);
    }

    @Override
    public void updateSelectItem() {
        // Only pages that implement EditModeCallback refresh their selection; any other page is
        // skipped.
        if (getCurrentPage() instanceof EditModeCallback) {
            ((EditModeCallback) getCurrentPage()).updateSelectItem();
        }
    }

}
