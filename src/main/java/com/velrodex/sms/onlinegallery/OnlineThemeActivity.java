/*
 * Shows an online catalogue of themes in pages. The user can browse it by hot, newest, category,
 * favourites, search text or the sharer's name, then preview a theme or download and apply it. A
 * tab click, a search intent or a category tap sets viewMode and runs a QueryTask. In the
 * background that task asks ThemeManager for a total, records it through setTotalCount and fetches
 * page one; onPostExecute then fills themeListView or categoryListView, or shows an error. Pulling
 * the footer advances currentPage and reruns the stored queryType, adding rows to themeData.
 * Tapping a row stores selectedPosition, which the item menu and the import task later read to
 * find the chosen theme's id.
 */
package com.velrodex.sms.onlinegallery;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.cloud.RemoteContentApi;
import com.velrodex.sms.cloud.ThemeManager;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.resources.R;
import com.velrodex.sms.ui.base.AppLog;
import android.widget.ArrayAdapter;
import com.velrodex.sms.common.AsyncImageLoader;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui2.ImageLoader;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.nextsms.views.PullToRefreshView;
import com.velrodex.sms.widget4.StatefulImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

/**
 * One instance serves several roles: it handles bottom-bar tab clicks through the View listener,
 * item-menu picks through the DialogInterface listener, and pull-to-refresh callbacks from both
 * ends of the list.
 */
public class OnlineThemeActivity extends SkinActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Values 0, 1 and 2 serve two purposes. They are the import modes passed to ThemeManager, and
     * they are also the positions of the matching choices in showImportOptionsDialog.
     */
    public static final int PART_BOTH = 0;
    public static final int PART_CONVERSATION_LIST = 1;
    public static final int PART_BUBBLE = 2;

    /**
     * Picks which branch of QueryTask.doInBackground runs. Each task execution takes one value.
     */
    enum RequestType {
        QUERY_HCTHEMELIST, // 获取类别列表
        IMPORT_HCTHEME, // 导入主题
        QUERY_HCTHEMELIST_BYCATEGORY, // 根据类别ID获取主题列表
        QUERY_HCTHEMELIST_BYHOT, // 获取热门主题列表
        QUERY_HCTHEMELIST_BYNEWEST, // 获取最新主题列表
        QUERY_HCTHEMELIST_BYFAV, // 获取我的收藏列表
        QUERY_HCTHEMELIST_BYSEARCH, // 获得搜索结果列表
        /**
         * Themes shared by the name held in the username field, which onClick(DialogInterface,
         * int) sets before querying.
         */
        QUERY_HCTHEMELIST_BYUSERNAME,
        /**
         * Next page of whatever queryType the last full query set. Used by footer refresh, it
         * leaves the paging totals unchanged.
         */
        QUERY_MYGALLERYLIST_NAVI

    }

    // 主题显示模式
    enum ViewMode {
        VIEW_CATEGORY, // 主题类别
        VIEW_HOT, // 热门主题
        VIEW_NEWEST, // 最新主题
        VIEW_FAVOR, // 我的收藏
        VIEW_CATEGORY_ITEM, // 特定类别的主题列表
        VIEW_SERACHE, // 搜索结果列表
        VIEW_USERNAME // 指定用户名的主题列表
    }

    /**
     * Request code that start() passes to startActivityForResult so the caller can match the
     * returned result.
     */
    public static int REQUEST_CODE = 76;

    /**
     * Server query selector read by queryPageData: 1 category, 2 hot, 3 newest, 99 favourites, 98
     * search, 97 user name. The background task sets it before fetching, so a later next-page
     * request reuses the last full query.
     */
    private int queryType = 1;
    // 用于加载更多翻页
    private int pageSize = 4; // 每页4行
    /**
     * One-based number of the page last loaded. setTotalCount resets it to 1, or to 0 for an empty
     * result, and incrementPage advances it before each next-page fetch.
     */
    private int currentPage = 0;
    /**
     * Total pages, computed in setTotalCount by rounding totalCount / pageSize up.
     */
    private int pageCount;
    private int totalCount;

    private ViewMode viewMode = ViewMode.VIEW_HOT;
    /**
     * Which theme parts an import applies, taken from the "mode" extra. With PART_BOTH the user
     * may pick parts for a type "0" theme.
     */
    private int importMode = PART_BOTH;
    /**
     * Extra value handed to ThemeManager.downloadAndApply. When it is null or empty,
     * downloadAndApplyDefault is used instead.
     */
    private String suffix = null;
    /**
     * Category rows cached by the first category query. The category tab fetches again only while
     * this is null.
     */
    private List<HashMap<String, Object>> categoryList = null;
    private int categoryId = 0;

    private PullToRefreshView pullRefreshView;
    /**
     * Every row loaded for the current theme list across all pages. The item menu and the import
     * task index it by selectedPosition.
     */
    private List<HashMap<String, Object>> themeData;
    ThemeAdapter themeAdapter;
    /**
     * Rows from the most recent page fetch, overwritten on each call to queryPageData.
     */
    private List<HashMap<String, Object>> pageData;
    private ListView themeListView;
    private ListView categoryListView;
    private ProgressDialog2 loadingDialog;
    private LinearLayout footLayout;
    private View hotFrame;
    private View newFrame;
    private View classifiedFrame;
    private View favFrame;
    private TextView hotText;
    private TextView newestText;
    private TextView categoryText;
    private TextView favorText;
    private String searchQuery;
    private String username;
    private ProgressDialog2 messageDialog;
    /**
     * Index of the last tapped theme row, -1 until a row is tapped.
     */
    private int selectedPosition = -1;
    /**
     * Only the most recently started task is kept here, and it is the one onDestroy cancels.
     */
    private QueryTask queryTask;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLog.logMessage("", "onclick:" + which);
        dialog.dismiss();

        HashMap<String, Object> item = themeData.get(selectedPosition);
        String mtid = (String) item.get("id");
        String mttype = (String) item.get("type");
        String username = (String) item.get("userName");
        AppLog.logMessage("", "type:" + mttype);
        switch (which) {
            case 0:
                Intent intent = new Intent(this, ThemePreviewActivity.class);
                intent.putExtra("preview_mode_key", 1);
                intent.putExtra("mtid", mtid);
                intent.putExtra("mttype", mttype);
                intent.putExtra("import_mode", importMode);
                startActivity(intent);
                break;
            case 1:
                // Import needs a logged-in account and mounted external storage. Each failed check
                // shows a dialog and returns before any task starts.
                if (!hcautz.getInstance().isLogined(getApplicationContext())) {
                    AppUtils.showSimpleDialog(
                            this,
                            getApplicationContext().getString(
                                    R.string.retry_dialog_title),
                            getApplicationContext().getString(
                                    R.string.permission_refresh_dialog_message));
                    return;
                }

                if (!AppUtils.isExternalStorageMounted()) {
                    AppUtils.showSimpleDialog(
                            this,
                            getApplicationContext().getString(
                                    R.string.retry_dialog_title),
                            getApplicationContext().getString(
                                    R.string.no_storage));
                    return;
                }
                // When the caller fixed a single part, that part is imported directly. Otherwise a
                // theme whose type is "0" lets the user choose parts, and any other type is
                // imported with mode 0, which equals PART_BOTH.
                if (importMode == PART_CONVERSATION_LIST || importMode == PART_BUBBLE) {
                    showLoading(true);
                    new QueryTask(importMode).execute(RequestType.IMPORT_HCTHEME);
                } else {
                    if ("0".equals(mttype))
                        showImportOptionsDialog();
                    else {
                        showLoading(true);
                        new QueryTask().execute(RequestType.IMPORT_HCTHEME);
                    }
                }

                break;
            case 2:
                // The sharer view keeps the bottom bar visible and stores the name that the
                // user-name branch of doInBackground counts and pages by.
                viewMode = ViewMode.VIEW_USERNAME;
                footLayout.setVisibility(View.VISIBLE);
                this.username = username;
                updateTitle(username);
                startQuery(RequestType.QUERY_HCTHEMELIST_BYUSERNAME);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottombar_classfied_frame) {
            if (viewMode != ViewMode.VIEW_CATEGORY) {
                viewMode = ViewMode.VIEW_CATEGORY;
                updateTitle(getString(R.string.category_title));
                updateTabVisibility();
                // Once cached, the categories are not fetched again and categoryListView keeps the
                // adapter it got on first load.
                if (categoryList == null)
                    startQuery(RequestType.QUERY_HCTHEMELIST);
            }
        } else if (id == R.id.bottombar_hot_frame) {
            if (viewMode != ViewMode.VIEW_HOT) {
                viewMode = ViewMode.VIEW_HOT;
                updateTitle(getString(R.string.online_gallery_hot));
                updateTabVisibility();
                startQuery(RequestType.QUERY_HCTHEMELIST_BYHOT);
            }
        } else if (id == R.id.bottombar_new_frame) {
            if (viewMode != ViewMode.VIEW_NEWEST) {
                viewMode = ViewMode.VIEW_NEWEST;
                updateTitle(getString(R.string.newest_btn_title));
                updateTabVisibility();
                startQuery(RequestType.QUERY_HCTHEMELIST_BYNEWEST);
            }
        } else if (id == R.id.bottombar_fav_frame) {
            if (viewMode != ViewMode.VIEW_FAVOR) {
                viewMode = ViewMode.VIEW_FAVOR;
                updateTitle(getString(R.string.str_favorite));
                updateTabVisibility();
                startQuery(RequestType.QUERY_HCTHEMELIST_BYFAV);
            }
        }
    }

    /**
     * Returns from one category's theme list to the category list. It shows the bottom bar that
     * was hidden on entry, swaps the visible list and resets the title, and makes no query because
     * categoryList already holds the rows.
     */
    private void showCategoryView() {
        viewMode = ViewMode.VIEW_CATEGORY;
        footLayout.setVisibility(View.VISIBLE);
        updateTabVisibility();
        updateTitle(getString(R.string.category_title));
    }

    /**
     * Opens this screen for a result. context must be an Activity, because it is cast for
     * startActivityForResult; any other Context throws ClassCastException. mode is one of the
     * PART_ constants and suffix may be null.
     */
    public static void start(Context context, int mode, String suffix) {
        Intent intent = new Intent(context, OnlineThemeActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("suffix", suffix);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Builds the three-entry menu for the tapped row, and the order of strings must match the
     * cases in onClick(DialogInterface, int). The third entry puts the row's userName where the
     * template has "%s". A row without userName makes String.replace throw NullPointerException.
     */
    private AlertDialog buildItemMenuDialog() {
        String[] strings = new String[3];
        HashMap<String, Object> item = themeData.get(selectedPosition);
        String username = (String) item.get("userName");
        ContextThemeWrapper wrapper = new ContextThemeWrapper(OnlineThemeActivity.this,
                android.R.style.Theme_Light);
        strings[0] = getString(R.string.preview);
        strings[1] = getString(R.string.themes_restore_title);
        strings[2] = getString(R.string.view_user_only_title).replace("%s", username);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(wrapper,
                android.R.layout.simple_list_item_1, strings);

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(wrapper);
        builder.setTitleRes(R.string.widget_action_menu_title);
        builder.setItems(strings, this);

        return builder.build();
    }

    /**
     * Keeps list visibility and the search menu item in step with viewMode. Category mode shows
     * categoryListView and hides search. Every other mode shows themeListView, and search is
     * hidden only inside a single category. menu1 must already exist, as added by
     * addNormalBarItem.
     */
    private void updateTabVisibility() {
        MenuItem item = getNormalMenus().findItem(R.id.menu1);
        if (viewMode != ViewMode.VIEW_CATEGORY) {
            if (themeListView.getVisibility() == View.GONE) {
                themeListView.setVisibility(View.VISIBLE);
                categoryListView.setVisibility(View.GONE);
            }

            if (viewMode == ViewMode.VIEW_CATEGORY_ITEM)
                item.setVisible(false);
            else
                item.setVisible(true);
        } else {
            item.setVisible(false);
            themeListView.setVisibility(View.GONE);
            categoryListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始查询
     */
    private void startQuery(RequestType type) {
        // Common start for every full reload. It shows the loading dialog, stops pending image
        // work and detaches the old adapter so stale rows disappear, then runs a task whose branch
        // resets paging through setTotalCount.
        showLoading(true);
        ImageLoader.getInstance().clearCache();
        ImageLoader.getInstance().cancelAll();
        themeListView.setAdapter(null);
        queryTask = new QueryTask();
        queryTask.execute(type);
    }

    /**
     * 是否还有更多页
     */
    private boolean hasMorePages() {

        // Example: totalCount 10 with pageSize 4 gives pageCount 3. This returns true on pages 1
        // and 2 and false on page 3. A zero total returns false straight away, although
        // currentPage and pageCount would both be 0 anyway.
        if (totalCount == 0)
            return false;
        return currentPage != pageCount;
    }

    /**
     * 读取Intent参数
     */
    private void readIntentExtras() {
        // A missing "mode" extra falls back to PART_BOTH, and suffix stays null when absent.
        importMode = getIntent().getIntExtra("mode",
                PART_BOTH);
        suffix = getIntent().getStringExtra("suffix");
    }

    /**
     * Loads the next page for footer refresh. currentPage is advanced first so getOffset points
     * past the rows already shown. The NAVI branch leaves isNewQuery false, so onPostExecute
     * appends the rows instead of replacing them.
     */
    private void queryMyGallery() {
        this.incrementPage();
        queryTask = new QueryTask();
        queryTask.execute(RequestType.QUERY_MYGALLERYLIST_NAVI);
    }

    /**
     * Binds theme rows from maps keyed "id", "title", "remark", "userName" and
     * "lastModifiedTimestamp". onPostExecute replaces items directly when later pages arrive.
     */
    private class ThemeAdapter extends BaseAdapter {
        List<HashMap<String, Object>> items;
        private LayoutInflater inflater;
        private int layoutResId;

        private final Context context;

        public ThemeAdapter(Context context, int layoutResId, List<HashMap<String, Object>> items) {
            this.context = context;
            this.layoutResId = layoutResId;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * Example: mtid "42" with "conv_thumbnail.png" gives hostThree + themePath +
         * "42?fn=conv_thumbnail.png".
         */
        private String buildThumbnailUrl(String mtid, String thumbnailName) {
            return RestClient.hostThree + ThemeManager.themePath + mtid + "?fn="
                    + thumbnailName;
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null)
                return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. This screen identifies rows by position, never by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Only freshly inflated rows go through LayoutBinder. Recycled views were bound when
            // they were first created.
            if (view == null) {
                view = inflater.inflate(layoutResId, parent, false);
                LayoutBinder.bindLayout(layoutResId, view);
            }

            HashMap<String, Object> data = (HashMap<String, Object>) getItem(position);

            // Rows are filled only when the inflated root is a LinearLayout. Any other root is
            // returned without data.
            if (view instanceof LinearLayout) {
                StatefulImageView thumb1 = (StatefulImageView) view
                        .findViewById(R.id.convlist_thumbnail);
                StatefulImageView thumb2 = (StatefulImageView) view
                        .findViewById(R.id.conv_thumbnail);
                TextView themeName = (TextView) view.findViewById(R.id.theme_name);
                TextView themeDesc = (TextView) view.findViewById(R.id.theme_desc);
                TextView userName = (TextView) view.findViewById(R.id.shareUserName);
                TextView shareTime = (TextView) view.findViewById(R.id.shareDateTime);

                themeName.setTextColor(getColor("activity_bottom_textview_text_color"));
                themeDesc.setTextColor(getColor("activity_bottom_textview_text_color"));
                userName.setTextColor(getColor("activity_bottom_textview_text_color"));
                shareTime.setTextColor(getColor("activity_bottom_textview_text_color"));


                String mtid = (String) data.get("id");
                String name = (String) data.get("title");
                String desc = (String) data.get("remark");
                String suser = (String) data.get("userName");
                AppLog.logMessage("", "shared username:" + suser);
                long sharedTimeStamp = 0;
                // The timestamp arrives as a string of seconds. A missing or non-numeric value
                // leaves 0, which is then formatted like any other time.
                try {
                    sharedTimeStamp = Long.parseLong((String) data.get("lastModifiedTimestamp"));
                } catch (Exception e) {
                    // 解析失败时时间戳保持为0
                }

                // The date format comes from the "pkey_date_format" preference, falling back to
                // "default" when unset.
                String sformatDefault = CommonUtils.getDefaultPreferences(context)
                        .getString("pkey_date_format", "default");

                // Seconds are multiplied by 1000 to give milliseconds for formatTime. For example,
                // 1500000000 becomes 1500000000000.
                String stime = AppUtils.formatTime(context, sharedTimeStamp * 1000, sformatDefault);

                // Each theme shows two thumbnails, both fetched from the same theme folder and
                // differing only by file name.
                loadThumbnail(thumb1, buildThumbnailUrl(mtid, "convlist_thumbnail.png"));
                loadThumbnail(thumb2, buildThumbnailUrl(mtid, "conv_thumbnail.png"));

                themeName.setText(name);
                themeDesc.setText(desc);
                userName.setText(suser);
                shareTime.setText(stime);


            }


            return view;
        }

    }


    /**
     * Glide request tied to this activity through Glide.with(this). It caches to disk, fits the
     * image inside the view without a fade, and shows ic_image_load while loading and
     * ic_image_failure when loading fails.
     */
    private void loadThumbnail(ImageView iv, String url) {
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).fitCenter().dontAnimate()
                .placeholder(R.drawable.ic_image_load).error(R.drawable.ic_image_failure);
        Glide.with(this).load(url).apply(options).into(iv);

    }

    /**
     * Fetches the page at getOffset for the current queryType. Each branch matches the count call
     * in doInBackground, so pages come from the same set that was counted. Example: page 2 with
     * size 4 asks for 4 rows starting at offset 5. Exceptions pass to the caller, which is
     * doInBackground's catch.
     */
    private List<HashMap<String, Object>> queryPageData() throws Exception {
        // 99:我的收藏 98:搜索结果 97:指定用户名 其他:按类型/类别
        if (queryType == 99) {
            pageData = ThemeManager.queryPagedList(getApplicationContext(),
                    getOffset(), getPageSizeForQuery());
        } else if (queryType == 98) {
            pageData = ThemeManager.searchThemes(searchQuery,
                    getOffset(), getPageSizeForQuery());

        } else if (queryType == 97) {
            pageData = ThemeManager.queryByUser(username, getOffset(), getPageSizeForQuery());
        } else {
            // Codes 1, 2 and 3 all land here, each with the current categoryId.
            pageData = ThemeManager.queryFilteredList(
                    queryType, categoryId, getOffset(), getPageSizeForQuery());
        }
        return pageData;
    }

    /**
     * Wraps this page's list in a fresh adapter. Later pages are added to themeData, and
     * onPostExecute then points the adapter at that list.
     */
    private void showThemeList(List<HashMap<String, Object>> pageData) {
        themeAdapter = new ThemeAdapter(
                OnlineThemeActivity.this,
                R.layout.theme_item, pageData);
        themeListView.setAdapter(themeAdapter);

    }

    /**
     * Lets the user choose which parts of a type "0" theme to import. The chosen index is passed
     * as the import mode, so 0, 1 and 2 map to PART_BOTH, PART_CONVERSATION_LIST and PART_BUBBLE,
     * which matches the order of strings.
     */
    private void showImportOptionsDialog() {
        // 部分导入的选择
        ContextThemeWrapper wrapper = new ContextThemeWrapper(OnlineThemeActivity.this,
                android.R.style.Theme_Light);
        final String[] strings = new String[3];
        strings[0] = getString(R.string.theme_part_select_both);
        strings[1] = getString(R.string.conversation_list_setting_title);
        strings[2] = getString(R.string.bubble_setting_title);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(wrapper,
                android.R.layout.simple_list_item_1, strings);

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(wrapper);
        builder.setTitleRes(R.string.theme_part_select_title);
        builder.setItems(strings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showLoading(true);
                new QueryTask(which).execute(RequestType.IMPORT_HCTHEME);
            }
        });

        builder.show2();
    }

    /**
     * Binds category rows from maps holding "shortName" and "iconPath". Icons load through an
     * AsyncImageLoader that belongs to this adapter.
     */
    private class CategoryAdapter extends BaseAdapter {

        LayoutInflater inflater;

        private List<HashMap<String, Object>> data;
        private int resId;
        Bitmap bitmap;
        private AsyncImageLoader asyncLoader = null;

        private CategoryAdapter(Context context, List<HashMap<String, Object>> data, int resId) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.data = data;
            this.resId = resId;
            asyncLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a null or empty list instead of throwing.
            return (data == null || data.size() == 0) ? null : data
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are found and coloured once per inflated row and kept in its tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(OnlineThemeActivity.this).inflate(resId, null);
                holder.thumbnailView = (ImageView) convertView
                        .findViewById(R.id.imageview);
                holder.nameView = (TextView) convertView.findViewById(R.id.desc);
                holder.descView = (TextView) convertView.findViewById(R.id.shortname);

                holder.descView.setTextColor(getColor("listview_item_title_text_color"));
                holder.nameView.setTextColor(getColor("listview_item_summary_text_color"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // If building the icon URL throws, url stays null and the row still gets its text and
            // the placeholder.
            String url = null;
            try {
                url = RemoteContentApi.buildFileUrl(
                        getApplicationContext(),
                        (String) data.get(position).get("iconPath"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Both text views show shortName.
            holder.descView.setText((String) data.get(position).get("shortName"));
            holder.nameView.setText((String) data.get(position).get("shortName"));

            holder.thumbnailView.setTag(url);
            Bitmap bitmap = asyncLoader.loadBitmap(holder.thumbnailView, url,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(ImageView imageView, Bitmap loadedImage) {
                            if (loadedImage != null)
                                imageView.setImageBitmap(loadedImage);
                        }
                    });
            // When loadBitmap returns null, load_preview is shown instead. The callback replaces
            // it only if a non-null image later arrives.
            if (bitmap == null) {
                holder.thumbnailView
                        .setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.load_preview));
            } else {
                holder.thumbnailView.setImageBitmap(bitmap);
            }

            return convertView;
        }
    }


    /**
     * Row view references cached in a category row's tag by CategoryAdapter.
     */
    public final class ViewHolder {
        public ImageView thumbnailView;
        public TextView nameView;
        public TextView descView;
    }

    /**
     * Runs one request per execution off the main thread and hands a result code to onPostExecute
     * on the main thread. Count branches set queryType and reset paging through setTotalCount
     * before fetching page one, and they mark isNewQuery so the rows replace the list. Activity
     * fields such as categoryList, queryType and the paging counters are written here on the
     * background thread.
     */
    private class QueryTask extends AsyncTask<RequestType, Integer, Integer> {

        /**
         * Theme parts passed to ThemeManager on import. The no-argument constructor uses 0, which
         * equals PART_BOTH.
         */
        private int mode;

        private List<HashMap<String, Object>> pageResults = null;
        private int resultCount = 0;
        /**
         * Result codes returned by doInBackground. onPostExecute compares them after unboxing the
         * Integer result.
         */
        private int RESULT_OK = 0;
        private int RESULT_AUTH_ERROR = 1;
        private int RESULT_ERROR = 3;
        private int RESULT_IMPORTED = 5;
        private String errorMessage = "";
        private String stringArg1, stringArg2;
        private boolean isNewQuery = false;

        public QueryTask() {
            super();
            mode = 0;
        }

        public QueryTask(int mode) {
            super();
            this.mode = mode;
        }

        public QueryTask(String arg1, String arg2) {
            super();
            mode = 0;
            stringArg1 = arg1;
            stringArg2 = arg2;
        }

        @Override
        protected Integer doInBackground(RequestType... params) {


            try {
                RequestType type = params[0];
                if (type == RequestType.QUERY_HCTHEMELIST) {
                    categoryList = ThemeManager.queryLocaleList(getApplicationContext());
                    // A null category list counts as a failure and is reported through the error
                    // dialog.
                    if (categoryList == null)
                        return RESULT_ERROR;

                } else if (type == RequestType.QUERY_MYGALLERYLIST_NAVI) {
                    pageResults = queryPageData();
                } else if (type == RequestType.QUERY_HCTHEMELIST_BYHOT) {
                    queryType = 2;
                    AppLog.logMessage("", "get popular");
                    isNewQuery = true;
                    // The count comes first and a page is fetched only when it is positive. With a
                    // zero total, pageResults stays null and onPostExecute leaves the list
                    // unchanged.
                    resultCount = ThemeManager.getFilteredCount(
                            queryType, 0);
                    setTotalCount(resultCount);
                    if (resultCount > 0) {
                        pageResults = queryPageData();
                    }

                } else if (type == RequestType.QUERY_HCTHEMELIST_BYNEWEST) {
                    queryType = 3;
                    AppLog.logMessage("", "get newest");
                    isNewQuery = true;
                    resultCount = ThemeManager.getFilteredCount(
                            queryType, 0);
                    setTotalCount(resultCount);

                    if (resultCount > 0) {
                        pageResults = queryPageData();
                    }
                } else if (type == RequestType.QUERY_HCTHEMELIST_BYFAV) {
                    queryType = 99;
                    AppLog.logMessage("", "get fav");
                    isNewQuery = true;
                    resultCount = ThemeManager.getPagedCount(getApplicationContext());
                    setTotalCount(resultCount);
                    if (resultCount > 0) {
                        pageResults = queryPageData();
                    }
                } else if (type == RequestType.QUERY_HCTHEMELIST_BYCATEGORY) {
                    queryType = 1;
                    AppLog.logMessage("", "get default category id:" + categoryId);
                    isNewQuery = true;
                    resultCount = ThemeManager.getFilteredCount(
                            queryType, categoryId);
                    setTotalCount(resultCount);

                    if (resultCount > 0) {
                        pageResults = queryPageData();
                    }
                } else if (type == RequestType.QUERY_HCTHEMELIST_BYSEARCH) {
                    queryType = 98;
                    AppLog.logMessage("", "get fav");
                    isNewQuery = true;

                    resultCount = ThemeManager.getSearchCount(searchQuery);
                    setTotalCount(resultCount);
                    if (resultCount > 0) {
                        pageResults = queryPageData();
                    }
                } else if (type == RequestType.QUERY_HCTHEMELIST_BYUSERNAME) {
                    queryType = 97;
                    AppLog.logMessage("", "get by username");
                    isNewQuery = true;
                    resultCount = ThemeManager.getUserCount(username);
                    setTotalCount(resultCount);
                    if (resultCount > 0) {
                        pageResults = queryPageData();
                    }
                } else if (type == RequestType.IMPORT_HCTHEME) {
                    // Import reads the id of the row at selectedPosition. mode chooses the parts,
                    // and suffix chooses the default or the suffixed download.
                    String id = (String) themeData.get(selectedPosition).get("id");
                    if (TextUtils.isEmpty(suffix))
                        ThemeManager.downloadAndApplyDefault(
                                getApplicationContext(), id, mode);
                    else
                        ThemeManager.downloadAndApply(
                                getApplicationContext(), id, mode, suffix);
                    return RESULT_IMPORTED;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // An AuthenticationException leads to the no-auth dialog. Any other exception puts
                // its localized message into the error dialog.
                if (ex instanceof AuthenticationException) {
                    AppLog.logMessage("", "is auth exception");
                    return RESULT_AUTH_ERROR;
                } else {
                    AppLog.logMessage("", "other error-" + ex.getLocalizedMessage());
                    ex.printStackTrace();
                    errorMessage = ex.getLocalizedMessage();
                    return RESULT_ERROR;

                }
            }
            return RESULT_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == RESULT_AUTH_ERROR) {
                showNoAuthDialog();
            } else if (result == RESULT_ERROR) {
                showErrorDialog(errorMessage);
            } else if (result == RESULT_IMPORTED) {
                showAppliedToast();
            } else {
                if (viewMode == ViewMode.VIEW_CATEGORY) {
                    categoryListView.setAdapter(new CategoryAdapter(OnlineThemeActivity.this,
                            categoryList, R.layout.hc_gallery_online_list_item));
                } else {
                    // A new query copies its page into themeData and binds a fresh adapter. An
                    // empty result leaves the list as it was, which after startQuery or a search
                    // means no adapter.
                    if (isNewQuery) {
                        if (pageResults != null && pageResults.size() > 0) {
                            if (themeData == null)
                                themeData = new ArrayList<>();
                            themeData.clear();
                            themeData.addAll(pageResults);
                            showThemeList(pageResults);
                        }
                    } else {
                        // The next-page path stops the footer indicator first. It then appends
                        // rows to themeData and reuses the existing adapter, so a first page must
                        // already have been shown.
                        finishFooterRefresh();
                        if (pageResults != null && pageResults.size() > 0) {
                            themeData.addAll(pageResults);
                            themeAdapter.items = themeData;
                            themeAdapter.notifyDataSetChanged();
                        }
                    }

                }

            }
            showLoading(false);
        }

    }

    /**
     * 显示正在加载
     */
    private void showLoading(boolean isShow) {
        // Each show call creates a new dialog and keeps only the newest. Hiding dismisses that one
        // alone, and it does nothing if none was shown.
        if (isShow) {
            loadingDialog = AppUtils.showAlertDialog(OnlineThemeActivity.this, "", "Loading......");
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }
    }

    /**
     * 显示消息
     */
    private void showMessage(String content) {
        messageDialog = new ProgressDialog2(OnlineThemeActivity.this);
        messageDialog.setMessage(content);
        messageDialog.show();
    }

    /**
     * The only button closes the whole screen, not just the dialog.
     */
    private void showErrorDialog(String message) {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(R.string.unknown_error_dialog_title);
        builder.setMessage(message);
        builder.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dia, int which) {
                finish();
            }
        });
        builder.show2();
    }

    private void showAppliedToast() {
        Toast.makeText(OnlineThemeActivity.this, R.string.theme_applied_toast_message,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Both buttons finish the activity, so leaving this dialog by a button also leaves the screen.
     */
    private void showNoAuthDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(R.string.no_auth_dialog_title);
        builder.setMessageRes(R.string.no_auth_dialog_message);
        builder.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dia, int which) {
                finish();
            }
        });
        builder.negativeButtonRes(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                finish();
            }
        });

        builder.show2();
    }

    /**
     * Shown from onCreate when no network is found, in which case no query runs. Its button closes
     * the screen.
     */
    private void showNoInternetDialog() {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        builder.setTitleRes(R.string.no_internet_alert_title);
        builder.setMessageRes(R.string.no_internet_alert_message);
        builder.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dia, int which) {
                finish();
            }
        });

        builder.show2();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_main_themes);
        initSuper();
        setViewSkin();
        ImageLoader.getInstance().setAuthEnabled(false);
        ImageLoader.getInstance().clearCache();

        readIntentExtras();
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            showLoading(true);
            queryTask = new QueryTask();
            queryTask.execute(RequestType.QUERY_HCTHEMELIST_BYHOT);
        } else {
            showNoInternetDialog();

        }
        if (AdConfigManage.isAdEnabled()){
            addAdView(R.id.mainlinearlayout);
        }

    }


    @Override
    protected void onDestroy() {
        // cancel(true) asks the running task to stop and may interrupt its thread. Only the task
        // held in queryTask is cancelled.
        super.onDestroy();
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
        ImageLoader.getInstance().clearCache();
        ImageLoader.getInstance().cancelAll();


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewMode == ViewMode.VIEW_CATEGORY_ITEM) {
                showCategoryView();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.logMessage("", "on new intent entry");
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            viewMode = ViewMode.VIEW_SERACHE;
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            AppLog.logMessage("", "querystring:" + searchQuery);
            updateTitle(searchQuery);
            showLoading(true);
            ImageLoader.getInstance().clearCache();
            ImageLoader.getInstance().cancelAll();
            themeListView.setAdapter(null);
            AppLog.logMessage("", "queryrecords");
            queryTask = new QueryTask();
            queryTask.execute(RequestType.QUERY_HCTHEMELIST_BYSEARCH);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int resId) {

        if (resId == R.id.menu1)
            onSearchRequested();
        return false;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        updateTitle(getString(R.string.online_gallery_hot));
        pullRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        pullRefreshView.setOnFooterRefreshListener(this);
        pullRefreshView.setOnHeaderRefreshListener(this);
        themeListView = (ListView) findViewById(R.id.themeList);
        themeListView.setDivider(getDrawable("divider"));
        themeListView.setSelector(getDrawable("list_selector"));
        themeListView.setOnItemClickListener(itemClickListener);

        categoryListView = (ListView) findViewById(R.id.gallerylist);

        categoryListView.setDivider(getDrawable("divider"));
        categoryListView.setSelector(getDrawable("list_selector"));

        footLayout = (LinearLayout) findViewById(R.id.footlinear);

        footLayout.setBackgroundDrawable(getDrawable("foot_bg"));

        hotFrame = findViewById(R.id.bottombar_hot_frame);
        newFrame = findViewById(R.id.bottombar_new_frame);

        classifiedFrame = findViewById(R.id.bottombar_classfied_frame);

        favFrame = findViewById(R.id.bottombar_fav_frame);

        hotFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        newFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        classifiedFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));
        favFrame.setBackgroundDrawable(getDrawable("ic_foot_selected_bg"));


        hotFrame.setOnClickListener(this);
        newFrame.setOnClickListener(this);
        classifiedFrame.setOnClickListener(this);
        favFrame.setOnClickListener(this);

        categoryText = ((TextView) findViewById(R.id.category));
        categoryText.setText(getString(R.string.category_title));

        categoryText.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable("ic_gallery_classified"), null, null);
        categoryText.setTextColor(getColor("activity_bottom_textview_text_color"));
        newestText = ((TextView) findViewById(R.id.newtextview));
        newestText.setText(getString(R.string.newest_btn_title));
        newestText.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable("ic_gallery_new"), null, null);

        newestText.setTextColor(getColor("activity_bottom_textview_text_color"));
        hotText = ((TextView) findViewById(R.id.hottextview));
        hotText.setText(getString(R.string.online_gallery_hot));

        hotText.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable("ic_gallery_hot"), null, null);
        hotText.setTextColor(getColor("activity_bottom_textview_text_color"));
        favorText = ((TextView) findViewById(R.id.favor));
        favorText.setText(getString(R.string.str_favorite));
        favorText.setCompoundDrawablesWithIntrinsicBounds(null,
                getDrawable("ic_gallery_favorites"), null, null);
        favorText.setTextColor(getColor("activity_bottom_textview_text_color"));


        // A category tap opens that category's theme list and hides the bottom bar. The local
        // categoryId shadows the field, so it is copied into the field before the query reads it.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                viewMode = ViewMode.VIEW_CATEGORY_ITEM;
                footLayout.setVisibility(View.GONE);
                int categoryId = ThemeManager.getIdOrDefault(1,
                        categoryList,
                        index);
                String title = (String) categoryList.get(index).get("shortName");
                AppLog.logMessage("", "select position:" + index + " category:" + categoryId);
                OnlineThemeActivity.this.categoryId = categoryId;
                updateTitle(title);
                updateTabVisibility();
                startQuery(RequestType.QUERY_HCTHEMELIST_BYCATEGORY);
            }
        });

    }


    @Override
    public void modeChangeAfter() {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        menu.findItem(R.id.menu1).setIcon(R.drawable.ic_online_search);
        menu.findItem(R.id.menu2).setVisible(false);
        return menu;
    }


    @Override
    protected void backOnNormalMode() {
        super.backOnNormalMode();
        if (viewMode == ViewMode.VIEW_CATEGORY_ITEM)
            showCategoryView();
        else
            super.backOnNormalMode();
    }

    /**
     * Records the tapped index before showing the item menu, because the menu and its handler read
     * themeData at that index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            selectedPosition = index;
            buildItemMenuDialog().show();

        }
    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (hasMorePages())
            queryMyGallery();
        else
            finishFooterRefresh();
    }

    public void finishFooterRefresh() {
        // Posting with zero delay runs the completion on a later pass of the UI message queue, not
        // inside the current callback.
        pullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.onFooterRefreshComplete();
            }
        }, 0);

    }

    public void incrementPage() {
        currentPage++;
    }

    public int getPageSize() {
        return pageSize;
    }


    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Rows asked for per fetch, the same value as pageSize.
     */
    public int getPageSizeForQuery() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Converts the one-based page to a one-based row offset. Example: page 1 gives 1, and page 3
     * with size 4 gives 9.
     */
    public int getOffset() {
        return (currentPage - 1) * pageSize + 1;
    }


    /**
     * Called from the background task once per full query. Example: 10 rows with size 4 gives 10 /
     * 4 = 2, and the remainder 2 adds one, so there are 3 pages and currentPage is 1. 8 rows give
     * exactly 2 pages, and 0 rows give 0 pages with currentPage 0.
     */
    public void setTotalCount(int totalCount) {

        this.totalCount = totalCount;
        int pageCount = totalCount / pageSize;
        if (totalCount % pageSize > 0)
            pageCount++;
        this.pageCount = pageCount;
        if (totalCount > 0)
            currentPage = 1;
        else
            currentPage = 0;
    }

    /**
     * Does not recompute pageCount, so it takes effect in paging only from the next setTotalCount.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(int n) {
        this.pageCount = n;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.onHeaderRefreshComplete();
            }
        }, 0);

    }

}
