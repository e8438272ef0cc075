/*
 * Hosts the card home screen: an EcardHomeView whose DrawerLayout holds a category list in its
 * right-side panel, with toolbar, back-key and broadcast handling around it. onCreate builds the
 * views and wires the drawer. A background thread then checks the network and, only when it is
 * available, posts to handler, which starts LoadMenuTask on the main thread and reloads the home
 * view. Choosing newest, hot or a category opens EcardListActivity and sets navigated, which the
 * back key clears once before it will finish the activity. currentMode records what was last
 * opened, and onNewIntent uses it to return the screen to its home state.
 */
package com.velrodex.sms.ecard2;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.velrodex.ecard.model.HcEcardCategory;
import com.velrodex.sms.resources.AppResources;
import com.velrodex.sms.cardborder.EcardReceiver;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.ecard.CategoryAdapter;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EcardMenuActivity extends ToolbarActivity implements
        View.OnClickListener {
    public static String EXTRA_MODE = "mode";
    public static int MODE_MENU = 1;
    public static int MODE_LIST = 2;
    private FrameLayout rootLayout;
    private View splashView;
    private LinearLayout listLayout;
    private ListView categoryList;
    private List<HcEcardCategory> categories = null;
    private MenuReceiver menuReceiver;
    private EcardReceiver finishReceiver;
    private CategoryAdapter categoryAdapter;
    private Context context;
    private EcardHomeView drawerMenu;
    private DrawerLayout drawerLayout;
    private LinearLayout drawerContent;
    private int mode = MODE_LIST;
    /**
     * Set when a list screen is opened; while it is true, a back press only clears it instead of
     * finishing.
     */
    private boolean navigated = false;
    private IntentFilter finishFilter;
    /**
     * Starts as NULL, so the first onNewIntent always runs the reset to HOME.
     */
    private MenuMode currentMode = MenuMode.NULL;
    /**
     * The row view that currently has a highlight background, kept so the next selection or a
     * reset can clear it.
     */
    private View selectedView;
    /**
     * Time in ms of the last back press that showed the exit toast; the initial 0 makes the first
     * check always show it.
     */
    private long lastBackPressTime = 0;

    enum MenuMode {
        NULL, HOME, HOT, NEWEST, FAVORITE, CATEGORY
    }

    private void clearNavigated() {
        navigated = false;
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so its
     * messages run on the main thread. The network-check thread in onCreate is its one sender in
     * this class, and the message contents are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadMenu();
            drawerMenu.reloadWithListener(new EcardHomeView.OnDataLoadedListener() {
                        @Override
                        public void onDataLoaded() {

                        }
                    }
            );


        }
    };

    /**
     * Codes returned by LoadMenuTask.doInBackground; onPostExecute acts only on RESULT_LOADED.
     */
    private int RESULT_LOADED = 9;
    private int RESULT_FAILED = 10;

    /**
     * Makes sure categories is non-null before the task starts, so if getCategories throws, the
     * task still finds a list and reports RESULT_LOADED.
     */
    private void loadMenu() {
        if (categories == null) {
            categories = new ArrayList<HcEcardCategory>();
        }
        new LoadMenuTask().execute(new MenuQuery[]{MenuQuery.QUERY_MENULIST});
    }


    /**
     * Scales by densityDpi over the 160 dpi baseline with integer division: 8 dp at 480 dpi gives
     * 8 * 480 / 160 = 24 px, and any fraction is dropped.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Builds the home view only once. drawerLayout and drawerContent come from its view and must
     * be set before onCreate adds listLayout to drawerContent, and before the toolbar or the back
     * key open or close the drawer.
     */
    private void setupDrawer() {
        if (null == drawerMenu) {
            drawerMenu = new EcardHomeView(context);
            drawerLayout = (DrawerLayout) drawerMenu.getView();
            drawerContent = (LinearLayout) drawerLayout.findViewById(AppResources.IdRes.right_layout);

            drawerMenu.setBannerClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(drawerContent);
                    drawerMenu.stopAutoScroll();
                }
            });

            drawerMenu.setEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareApp();
                }
            });

            // Newest and hot open the same list screen with request code 1. They are told apart by
            // the string resource id passed as kind, and auto scrolling stops while that screen
            // shows.
            drawerMenu.setMoreNewestClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentMode = MenuMode.NEWEST;
                    navigated = true;
                    Intent menuActivity = new Intent(context, EcardListActivity.class);
                    menuActivity.putExtra("kind", AppResources.StringRes.newest);
                    startActivityForResult(menuActivity, 0x1);
                    EcardUtil.slideLeft(context);
                    drawerMenu.stopAutoScroll();
                }
            });

            drawerMenu.setMoreHotClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentMode = MenuMode.HOT;
                    navigated = true;
                    Intent menuActivity = new Intent(context, EcardListActivity.class);
                    menuActivity.putExtra("kind", AppResources.StringRes.hot);
                    startActivityForResult(menuActivity, 0x1);
                    EcardUtil.slideLeft(context);
                    drawerMenu.stopAutoScroll();
                }
            });
        }
    }

    /**
     * Sends to a single address with any number of file attachments, each given as a path turned
     * into a content Uri of the app's file provider. A null or empty subject or body leaves that
     * extra out; null attachments send none.
     */
    public static void sendEmail(Context context, String subject, String body,
                                 String[] attachments, String email) {
        // ACTION_SEND_MULTIPLE lets EXTRA_STREAM carry an ArrayList of Uris rather than a single
        // one.
        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        emailIntent.setType("text/plain");

        if (!TextUtils.isEmpty(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (attachments != null) {
            ArrayList<Uri> contents = new ArrayList<Uri>();
            for (int i = 0; i < attachments.length; i++) {
                contents.add(AppUtils.getContentFileUri(Uri.fromFile(new File(attachments[i]))));
            }
            emailIntent.putExtra(Intent.EXTRA_STREAM, contents);

            // Lets the chosen mail app read the attached content Uris.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!TextUtils.isEmpty(body)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        }
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{email});

        context.startActivity(Intent.createChooser(emailIntent, "Email:"));
    }

    /**
     * position indexes the list's currently attached child views, so v is null when the index is
     * past them. Even then, the adapter still records the position and the old highlight is still
     * cleared.
     */
    private void highlightItem(int position) {
        View v = categoryList.getChildAt(position);
        if (selectedView != null) {
            selectedView.setBackgroundDrawable(null);
        }
        categoryAdapter.setSelectedPosition(position);
        if (v != null) {
            v.setBackgroundResource(AppResources.DrawableIds.ecard_list_selected);
            selectedView = v;
        }
    }

    /**
     * Clears the background of every attached row and highlights the tapped one. It then opens
     * EcardListActivity for that category, passing kind 999, the display name and the category id.
     */
    class CategoryClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            navigated = true;
            if (selectedView != null) {
                selectedView.setBackgroundDrawable(null);
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setBackgroundDrawable(null);
            }
            view.setBackgroundResource(AppResources.DrawableIds.ecard_subject_bg);
            selectedView = view;
            currentMode = MenuMode.CATEGORY;
            int id_post = categories.get(position)
                    .getId();
            String name = categories.get(position)
                    .getShortNameL();
            // Falls back to getShortName when getShortNameL is null or empty.
            if (name == null || name.isEmpty()) {
                name = categories.get(position).getShortName();
            }
            drawerLayout.closeDrawer(drawerContent);
            navigated = true;
            Intent menuActivity = new Intent(context, EcardListActivity.class);
            menuActivity.putExtra("kind", 999);
            menuActivity.putExtra("title", name);
            menuActivity.putExtra("mQueryCategoryId", id_post);
            startActivityForResult(menuActivity, 0x1);
            EcardUtil.slideLeft(context);
            drawerMenu.stopAutoScroll();
        }
    }

    /**
     * Returns true and shows the toast when more than 2000 ms have passed since the last recorded
     * press, false otherwise. With lastBackPressTime 0, a press at 10000 ms shows the toast;
     * another press at 11500 ms is only 1500 ms later, so it returns false.
     */
    private boolean confirmExit() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2000) {
            Toast.makeText(this, getString(AppResources.StringRes.exit_app_confirmation), Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * Both buttons finish the activity, so either choice leaves this screen.
     */
    private void showNoAuthDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(AppResources.StringRes.no_auth_dialog_title);
        builder.setMessage(AppResources.StringRes.no_auth_dialog_message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Unlike the other dialogs, OK here only closes the dialog, and the activity stays open.
     */
    private void showRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(AppResources.StringRes.retry_dialog_title);
        builder.setMessage(AppResources.StringRes.no_vip_help);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showNoExternalCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(AppResources.StringRes.errortitle);
        builder.setMessage(AppResources.StringRes.err_msg_info_no_external_cache);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Shows the given text as the message and finishes the activity on OK.
     */
    private void showErrorDialog(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(AppResources.StringRes.unknown_error_dialog_title);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void setupToolbar(AppCompatActivity activity) {
        super.setupToolbar(activity);

        // Every menu item click is reported as handled. Only toolbar_sort acts, opening the
        // drawer, which relies on setupDrawer having run.
        setToolbarMenuListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == AppResources.IdRes.toolbar_sort) {
                    drawerLayout.openDrawer(drawerContent);
                }
                return true;
            }
        });
    }

    private class LoadMenuTask extends
            AsyncTask<MenuQuery, Integer, Integer> {

        @Override
        protected Integer doInBackground(MenuQuery... params) {
            // Replaces categories with the fetched list. An exception keeps the previous list, and
            // only a null result gives RESULT_FAILED.
            try {
                categories = EcardUtil
                        .getCategories(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (categories != null) {
                return RESULT_LOADED;
            } else {
                return RESULT_FAILED;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On RESULT_FAILED the adapter keeps whatever it already had.
            if (result == RESULT_LOADED) {
                if (categories == null) {
                    categories = new ArrayList<HcEcardCategory>();
                }
                categoryAdapter.setCategories(categories);
                categoryAdapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        }
    }

    /**
     * True when the ecard directory under the external cache path does not exist.
     */
    public boolean isMenuCacheMissing() {
        String m_menucachefile = ImageUtils.getExternalCachePath() + EcardUtil.ECARD_DIR;

        File mfile = new File(m_menucachefile);
        return !mfile.exists();
    }

    enum MenuQuery {
        QUERY_MENULIST
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Window window =  getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, AppResources.ColorRes.status_bg));
        Glide.with(this);
        // The finish receiver is registered first; onDestroy unregisters it along with
        // menuReceiver.
        finishFilter = new IntentFilter();
        finishFilter.addAction("com.velrodex.ecard.FINISH_ECARD");
        finishReceiver = new EcardReceiver();
        ImageUtils.registerReceiverCompat(context, finishReceiver, finishFilter);
        rootLayout = new FrameLayout(context);
        EcardUtil.resetCacheIfLocaleChanged(context);
        Intent intent = getIntent();

        // When the extra is absent, mode becomes MODE_MENU, replacing the field's MODE_LIST
        // default.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_MENU);
        LayoutInflater factory = LayoutInflater.from(context);
        View menuView = factory.inflate(
                AppResources.LayoutIds.card_menu_view, null, false);
        splashView = factory.inflate(
                AppResources.LayoutIds.card_splashscreen, null);
        splashView.setClickable(true);
        listLayout = (LinearLayout) menuView
                .findViewById(AppResources.IdRes.listlayout);
        listLayout.setBackgroundResource(AppResources.DrawableIds.ecard_bg);
        categoryList = (ListView) menuView
                .findViewById(AppResources.IdRes.categorylistview);
        ImageUtils.forbidOverScroll(categoryList, null);
        categoryList.setBackgroundResource(AppResources.DrawableIds.ecard_bg);
        categoryList.setSelector(getResources().getDrawable(
                AppResources.DrawableIds.ecard_subject_bg));
        categoryList.setOnItemClickListener(new CategoryClickListener());
        categoryAdapter = new CategoryAdapter(context,
                AppResources.LayoutIds.card_menu_item);
        categoryList.setAdapter(categoryAdapter);
        setupDrawer();
        // listLayout, inflated from card_menu_view, becomes the content of the drawer's right
        // panel, which the toolbar, the category click and the back key open or close.
        drawerContent.addView(listLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(drawerLayout);
        // The theme is set before setContentView. setupToolbar runs after it, by which time
        // drawerLayout and drawerContent exist for its listener.
        setTheme(AppResources.StyleRes2.Theme_AppCompat_NoActionBar);
        setContentView(rootLayout);
        setupToolbar(this);

        // The network check runs off the main thread. When no network is available, no message is
        // sent, so neither the categories nor the home view are loaded.
        new Thread() {
            public void run() {
                if (ImageUtils
                        .isNetworkAvailable(getApplicationContext())) {
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();

        // Forwards the load broadcast to the home view; it is registered the same way as the
        // finish receiver.
        menuReceiver = new MenuReceiver();
        // Create a new filter for broadcasts from this application.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velrodex.ecard.LOADECARD_BROADCAST");

        ImageUtils.registerReceiverCompat(context, menuReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(AppResources.MenuRes.card_main_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        AppLog.logMessage("", "destop destory");
        super.onDestroy();
        // Both receivers registered in onCreate are unregistered here, and the home view's cache
        // is cleared if the view was built.
        unregisterReceiver(menuReceiver);
        unregisterReceiver(finishReceiver);
        if (null != drawerMenu)
            drawerMenu.clearCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes an open drawer first. Otherwise, after a list screen was opened, the
                // first press only clears navigated and a later press finishes. Returning false
                // leaves the key unmarked as handled.
                if (drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.closeDrawer(drawerContent);
                } else {
                    if (navigated) {
                        clearNavigated();
                    } else {
                        finish();
                    }
                }

                break;
            default:
                break;

        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets to the home state unless it is already there: the drawer closes, the home view is
        // hidden, and the selection is cleared with adapter position -1.
        if (currentMode != MenuMode.HOME) {
            navigated = false;
            drawerLayout.closeDrawer(drawerContent);
            drawerMenu.onHide();
            if (selectedView != null) {
                selectedView.setBackgroundDrawable(null);
                categoryAdapter.setSelectedPosition(-1);
            }
            currentMode = MenuMode.HOME;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto scrolling stops while paused and restarts in onResume; both calls assume
        // setupDrawer ran in onCreate.
        drawerMenu.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawerMenu.startAutoScroll();
    }

    public class MenuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            if (null != drawerMenu)
                drawerMenu.onBroadcast(_context, _intent);
        }
    }

    public void shareApp() {
        // Logs the share event, then offers a plain-text share of the stored subject and text
        // through a chooser titled with the activity title.
        trackEvent("ui_action",
                "button_press", "ShareApp", null);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
                AppResources.StringRes.share));
        intent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(
                        AppResources.StringRes.shareVelrodexSMS_Marketaddress)
        );
        startActivity(Intent.createChooser(intent, getTitle()));
    }
}
