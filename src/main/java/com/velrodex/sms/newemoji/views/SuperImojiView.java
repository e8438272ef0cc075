/*
 * Builds an Imoji sticker panel as a LinearLayout: it inflates the panel layout, sizes the grids
 * from screen width and orientation, and fetches either categories or imoji lists through ImojiApi
 * into adapters that wrap the categories and imojis lists. Taps on the tab labels go through
 * setStabSelection, which first puts every tab into the loading state with resetTabs and then
 * starts the request for that tab. The callbacks and item and editor listeners are each given this
 * view, and many fields are package-visible for them to read and update. Search runs in three
 * steps: showSearchView when the search icon is tapped, performSearch on the keyboard's search
 * action, and showMainView with restoreTabSelection to leave it. Sharing an imoji goes through the
 * hosting context only when it implements ImojiHost.
 */
package com.velrodex.sms.newemoji.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.nextsms.views.CleanableEditText;
import com.velrodex.sms.newemoji.adapter.CategoryAdapter;
import com.velrodex.sms.newemoji.adapter.ImojiAdapter;
import com.velrodex.sms.newemoji.util.DensityUtil;
import com.velrodex.sms.newemoji.util.EmojiSender;
import com.velrodex.sms.newemoji.util.ImageFileSaver;
import com.velrodex.sms.newemoji.util.ImojiHost;
import com.velrodex.sms.newemoji.util.ImojiStorage;
import com.imojiapp.imoji.sdk.Imoji;
import com.imojiapp.imoji.sdk.ImojiApi;
import com.imojiapp.imoji.sdk.ImojiCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SuperImojiView extends LinearLayout implements
        View.OnClickListener {
    /**
     * The numeric values matter because loadImojis compares its type argument against them:
     * TAB_SEARCH there fetches featured imojis and TAB_TRENDING runs a text search, so each tab
     * passes the constant that picks its request.
     */
    private static final int TAB_NORMAL = 0;
    private static final int TAB_TRENDING = 2;
    private static final int TAB_FEATURED = 1;
    private static final int TAB_SEARCH = 3;
    NoScrollGridView categoryGrid;
    NoScrollGridView detailGrid;
    LinearLayout progressLayout;
    private HorizontalScrollView tabScrollView;
    private ImageView backButton;
    private TextView normalTab;
    private TextView trendingTab;
    private TextView featuredTab;
    TextView titleView;
    private ImageView searchButton;
    CategoryAdapter categoryAdapter;
    List<ImojiCategory> categories;
    ImojiAdapter imojiAdapter;
    List<Imoji> imojis;
    ImageView backTitleButton;
    CleanableEditText searchEdit;
    /**
     * Set true by loadImojis and false by loadCategories, the search icon, onRefresh and
     * resetView.
     */
    boolean searchMode = false;
    private LinearLayout tabGroupLayout;
    /**
     * Only TAB_NORMAL and TAB_TRENDING are stored here; featured and search leave it unchanged, so
     * restoreTabSelection re-highlights whichever of those two was last chosen.
     */
    private int selectedTab = TAB_NORMAL;
    private boolean isLandscape = false;
    /**
     * One-shot flag: when true, the next onRefresh call does nothing except clear it.
     */
    boolean ignoreNextRefresh = false;
    Context context;
    TextView searchErrorView;
    private SuperTabEmojiFace tabEmojiFace;
    private CategoriesCallback categoriesCallback;
    private ImojiListCallback imojiCallback;
    /**
     * Pixel sizes computed by setImojiWH, handed to both adapters and used by setGridColumns; they
     * stay 0 if the orientation is neither landscape nor portrait.
     */
    private int cellWidth;
    private int screenWidth;
    private int cellHeight;


    public SuperImojiView(Context context, SuperTabEmojiFace tabEmojiFace) {
        super(context);
        this.context = context;
        this.tabEmojiFace = tabEmojiFace;
        onCreate();
    }

    /**
     * Runs the same inflate, bind and add sequence as construction, so every view field is rebound
     * to the newly added panel and fresh empty lists and adapters are created.
     */
    public void rebuild() {
        onCreate();
    }

    /**
     * Order matters: bindViews ends with updateLayout, which fills cellWidth and cellHeight, and
     * only after that does initAdapters pass those sizes to the adapters.
     */
    private void onCreate() {
        View root = LayoutInflater.from(context).inflate(R.layout.imojipanel, null, false);
        bindViews(root);
        initAdapters();
        this.addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void bindViews(View root) {
        categoryGrid = (NoScrollGridView) root.findViewById(R.id.imoji_gv);
        detailGrid = (NoScrollGridView) root.findViewById(R.id.imoji_detail);
        progressLayout = (LinearLayout) root.findViewById(R.id.imoji_progress_ly);
        tabScrollView = (HorizontalScrollView) root.findViewById(R.id.imoji_hs);
        backButton = (ImageView) root.findViewById(R.id.imoji_back);
        normalTab = (TextView) root.findViewById(R.id.imoji_nomal);
        trendingTab = (TextView) root.findViewById(R.id.imoji_trending);
        featuredTab = (TextView) root.findViewById(R.id.imoji_featured);
        titleView = (TextView) root.findViewById(R.id.imoji_title);
        searchButton = (ImageView) root.findViewById(R.id.imoji_search);
        backTitleButton = (ImageView) root.findViewById(R.id.imoji_back_title);
        searchEdit = (CleanableEditText) root.findViewById(R.id.imoji_search_ed);
        tabGroupLayout = (LinearLayout) root.findViewById(R.id.imoji_gropstap);
        searchErrorView = (TextView) root.findViewById(R.id.imojo_search_error);
        // Makes the keyboard show a search action, which SearchEditorListener receives.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        backButton.setOnClickListener(this);
        normalTab.setOnClickListener(this);
        trendingTab.setOnClickListener(this);
        featuredTab.setOnClickListener(this);
        backTitleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new SearchEditorListener(this));
        categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
        detailGrid.setOnItemClickListener(new ImojiItemClickListener(this));
        updateLayout();
    }

    private void initAdapters() {
        categories = new ArrayList<ImojiCategory>();
        imojis = new ArrayList<Imoji>();
        imojiAdapter = new ImojiAdapter(context, imojis,  cellWidth,
                cellHeight);
        categoryAdapter = new CategoryAdapter(context, categories,
                cellWidth, cellHeight);
        categoryGrid.setAdapter(categoryAdapter);
        detailGrid.setAdapter(imojiAdapter);
    }



    /**
     * Acts only when the context is an ImojiHost that currently allows sending; otherwise the
     * bitmap is neither saved nor sent. The file is saved under the imoji id plus ".png", the
     * prefixed name is sent through EmojiSender, and the host gets a file URI built from
     * ImojiStorage.getImojiPath() with that same file name.
     */
    private void shareImoji(Bitmap bitmap, Imoji imoji) {
        if (this.context instanceof ImojiHost) {
            ImojiHost host = (ImojiHost) this.context;
            if (host.canSendImoji()) {
                ImageFileSaver.saveBitmap(imoji.getImojiId() + ".png",
                        bitmap);

                EmojiSender.getInstance().send(
                        "3&&&&" + imoji.getImojiId() + ".png", this.context);
                host.sendImoji(
                        Uri.fromFile(new File(ImojiStorage.getImojiPath()
                                + imoji.getImojiId() + ".png")));
            }
        }
    }

    /**
     * Sets the height of the tab scroller and of the progress overlay (placed below the title bar)
     * to 87dp in landscape or 217dp in portrait, and recomputes the cell size for that
     * orientation.
     */
    private void updateLayout() {
        int height = 0;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();// 获取屏幕宽度
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            height = DensityUtil.dpToPx(context, 87f);
            setImojiWH(87);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            height = DensityUtil.dpToPx(context, 217F);
            setImojiWH(93);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        RelativeLayout.LayoutParams paramsTag = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        paramsTag.addRule(RelativeLayout.BELOW, R.id.imoji_title_ly);
        tabScrollView.setLayoutParams(params);
        progressLayout.setLayoutParams(paramsTag);
    }

    /**
     * Fits four cells across the screen after subtracting 40dp of grid margin and spacing; for
     * example, if that margin is 120 px on a 1080 px wide screen, cellWidth is (1080 - 120) / 4 =
     * 240. The 12sp spacing is converted to px and back to dp, so horMagin is in dp and can be
     * subtracted from imojiHeight along with 30; in portrait with horMagin 12, cellHeight is the
     * px value of 93 - 30 - 12 = 51dp.
     */
    private void setImojiWH(int imojiHeight) {
        int viewSpa = DensityUtil.spToPx(context, 12);//控件之间的间距
        int horMagin = DensityUtil.pxToDp(context, viewSpa);
        int gvMagin = DensityUtil.dpToPx(context, 25 + 15);//gridview的验证margin和控件之间的间距
        cellWidth = (screenWidth - gvMagin) / 4;
        cellHeight = DensityUtil.dpToPx(context, imojiHeight - 30 - horMagin);
    }


    /**
     * tagName selects the category set ("generic" for the normal tab, "trending" for the trending
     * tab). The callback is created once and reused for every later request.
     */
    public void loadCategories(String tagName) {
        searchMode = false;
        if (categoriesCallback == null) {

            categoriesCallback = new CategoriesCallback(this);

        }

        ImojiApi.with(context).getImojiCategories(tagName,
                categoriesCallback);
        titleView.setText("Imoji");
    }

    /**
     * Only two type values start a request: TAB_SEARCH fetches featured imojis and ignores search,
     * TAB_TRENDING searches for the given text; any other value just sets searchMode.
     */
    final void loadImojis(String search, int type) {
        searchMode = true;
        if (imojiCallback == null) {
            imojiCallback = new ImojiListCallback(this);
        }
        if (type == TAB_SEARCH) {
            ImojiApi.with(context).getFeatured(imojiCallback);
        } else if (type == TAB_TRENDING) {
            ImojiApi.with(context).search(search, imojiCallback);
        }
    }

    /**
     * Lays items out in one horizontal strip in landscape, or in two rows in portrait using
     * ceil(size / 2) columns: 7 items give 3 + 1 = 4 columns, 10 items give 5. The count is then
     * clamped so 0 becomes 1 and 1 to 3 become 4. The grid width is col cells plus a 10dp gap
     * each, plus 10 px, with stretching off so columns keep cellWidth.
     */
    private void setGridColumns(int size, NoScrollGridView gridView) {

        int col = 0;
        if (isLandscape) {
            col = size;
        } else {
            col = (size / 2) + (size % 2 == 0 ? 0 : 1);
        }



        if (col == 0) {
            col = 1;
        } else if (col < 4) {
            col = 4;
        }

        int hCell = DensityUtil.dpToPx(context, 10f);
        int vCell = DensityUtil.dpToPx(context, 15f);
        int width = hCell + cellWidth;
        int grdidWidth = width * col + 10;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                grdidWidth, LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(cellWidth);
        gridView.setVerticalSpacing(vCell);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(col);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imoji_back_title:
                // Hides the keyboard before swapping views; restoreTabSelection then re-highlights
                // the remembered tab.
                hideKeyboard(searchEdit);
                showMainView();
                restoreTabSelection();
                break;
            case R.id.imoji_search:
                // Opens the search bar without starting a request; the query only runs from
                // performSearch when the keyboard's search action fires.
                searchMode = false;
                searchEdit.setVisibility(View.VISIBLE);
                backTitleButton.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchEdit.setHint("Search Highlights");
                showSearchView();
                searchButton.setVisibility(View.INVISIBLE);
                showKeyboard(searchEdit);
                break;
            case R.id.imoji_nomal:
                setStabSelection(TAB_NORMAL, null);
                break;
            case R.id.imoji_featured:
                setStabSelection(TAB_FEATURED, null);
                break;
            case R.id.imoji_trending:
                setStabSelection(TAB_TRENDING, null);
                break;
            case R.id.imoji_back:
                // Hands back-navigation to the owning emoji face.
                tabEmojiFace.onImojiBack();
                break;
        }
    }

    /**
     * Every branch starts with resetTabs, so the panel shows the progress overlay until a callback
     * fills a grid. TAB_SEARCH uses text as the query and hides the tab group; the other tabs
     * ignore text.
     */
    public void setStabSelection(int type, String text) {
        resetTabs();
        switch (type) {
            case TAB_NORMAL:
                selectedTab = TAB_NORMAL;
                normalTab
                        .setTextColor(getResources()
                                .getColor(R.color.imoji_stap_title_selecter));
                normalTab.setSelected(true);
                loadCategories("generic");
                break;
            case TAB_FEATURED:
                featuredTab
                        .setTextColor(getResources()
                                .getColor(R.color.imoji_stap_title_selecter));
                featuredTab.setSelected(true);
                loadImojis(null, TAB_SEARCH);
                break;
            case TAB_TRENDING:
                selectedTab = TAB_TRENDING;
                trendingTab
                        .setTextColor(getResources()
                                .getColor(R.color.imoji_stap_title_selecter));
                trendingTab.setSelected(true);
                loadCategories("trending");
                break;
            case TAB_SEARCH:
                tabGroupLayout.setVisibility(View.GONE);
                loadImojis(text, TAB_TRENDING);
                break;
        }
    }

    /**
     * Clears every tab highlight and switches to the loading state: progress visible, both grids,
     * the error text and the search back button hidden.
     */
    private void resetTabs() {
        normalTab.setSelected(false);
        trendingTab.setSelected(false);
        featuredTab.setSelected(false);
        normalTab
                .setTextColor(getResources()
                        .getColor(R.color.imoji_stap_title_nomal));
        trendingTab
                .setTextColor(getResources()
                        .getColor(R.color.imoji_stap_title_nomal));
        featuredTab
                .setTextColor(getResources()
                        .getColor(R.color.imoji_stap_title_nomal));
        progressLayout.setVisibility(View.VISIBLE);
        detailGrid.setVisibility(View.GONE);
        backTitleButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        searchErrorView.setVisibility(View.GONE);

    }

    /**
     * Returns from search to the tab view: clears the query, shows the category grid, title,
     * search icon, tab scroller and tab group, and hides the edit field while keeping its space
     * (INVISIBLE rather than GONE).
     */
    public void showMainView() {//恢复搜索
        searchEdit.setText("");
        backTitleButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.VISIBLE);
        detailGrid.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        titleView.setText("Imoji");
        if (tabScrollView.getVisibility() == View.GONE) {
            tabScrollView.setVisibility(View.VISIBLE);
        }
        if (searchEdit.getVisibility() == View.VISIBLE) {
            searchEdit.setVisibility(View.INVISIBLE);
        }
        if (titleView.getVisibility() == View.GONE) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (tabGroupLayout.getVisibility() == View.GONE) {
            tabGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves only the search field visible in the panel area by hiding the title, tabs, progress,
     * result grid and error text.
     */
    public void showSearchView() {
        if (searchEdit.getVisibility() == View.INVISIBLE) {
            searchEdit.setVisibility(View.VISIBLE);
        }
        if (titleView.getVisibility() == View.VISIBLE)
            titleView.setVisibility(View.GONE);
        if (tabGroupLayout.getVisibility() == View.VISIBLE)
            tabGroupLayout.setVisibility(View.GONE);
        if (tabScrollView.getVisibility() == View.VISIBLE)
            tabScrollView.setVisibility(View.GONE);
        if (progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
        if (detailGrid.getVisibility() == View.VISIBLE)
            detailGrid.setVisibility(View.GONE);
        if (searchErrorView.getVisibility() == View.VISIBLE)
            searchErrorView.setVisibility(View.GONE);
    }

    /**
     * Calls resetTabs first, so besides highlighting the remembered tab it also hides the category
     * grid and shows the progress overlay; callers that want the grid back must re-show it.
     */
    private void restoreTabSelection() {
        resetTabs();
        if (selectedTab == TAB_NORMAL) {
            normalTab
                    .setTextColor(getResources()
                            .getColor(R.color.imoji_stap_title_selecter));
            normalTab.setSelected(true);
        } else if (selectedTab == TAB_TRENDING) {
            trendingTab
                    .setTextColor(getResources()
                            .getColor(R.color.imoji_stap_title_selecter));
            trendingTab.setSelected(true);
        }
    }

    /**
     * A query that is empty after trimming is ignored and the search bar stays open. Otherwise the
     * title bar is restored and the text is searched through setStabSelection(TAB_SEARCH, search),
     * which also hides the tab group.
     */
    final void performSearch() {
        String search = searchEdit.getText().toString();
        search = search.trim();
        if (!TextUtils.isEmpty(search)) {
            titleView.setText("imoji");
            searchEdit.setText("");
            backTitleButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            if (searchEdit.getVisibility() == View.VISIBLE) {
                searchEdit.setVisibility(View.INVISIBLE);
            }
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (tabScrollView.getVisibility() == View.GONE) {
                tabScrollView.setVisibility(View.VISIBLE);
            }
            setStabSelection(TAB_SEARCH, search);
        }
    }


    /**
     * Asks for the keyboard on the edit field and then also forces it visible with
     * toggleSoftInput.
     */
    public void showKeyboard(EditText edit) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideKeyboard(EditText edit) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public boolean isSearchVisible() {
        return searchEdit.getVisibility() == View.VISIBLE;
    }

    /**
     * Unless the one-shot flag is set, returns to the tab view; because restoreTabSelection leaves
     * the progress overlay up, the category grid is shown again only when categories are already
     * loaded.
     */
    public void onRefresh() {
        if (ignoreNextRefresh) {
            ignoreNextRefresh = false;
        } else {
            showMainView();
            restoreTabSelection();
            searchMode = false;
            if (categories != null && categories.size() > 0) {
                categoryGrid.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same reset as onRefresh without the flag check, and it also reloads the normal tab's
     * categories when another tab was last selected.
     */
    public void resetView() {
        showMainView();
        restoreTabSelection();
        searchMode = false;
        if (categories != null && categories.size() > 0) {
            categoryGrid.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
        if (selectedTab != TAB_NORMAL) {
            setStabSelection(TAB_NORMAL, null);
        }
    }


}
