/*
 * Shows one tab of a paged list. It reads the tab id and title from the launching intent, puts the
 * title in the toolbar, and places a PagedListFragment built for that tab in the content
 * container. commitNow applies the transaction before onCreate returns.
 */
package com.velrodex.sms.greet;

import android.content.Intent;
import android.os.Bundle;

import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.imagefilter.ToolbarActivity;
import com.velrodex.sms.ui3.PagedListFragment;

public class GreetListActivity  extends ToolbarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.greet_list_view);

        setupToolbar(this);

        Intent startingIntent = getIntent();
        Bundle extras = startingIntent.getExtras();
        int tabId = extras.getInt("id");
        String title = extras.getString("title");
        setToolbarTitle(title);

        // 创建一个 PagedListFragment 实例
        PagedListFragment pagedListFragment = new PagedListFragment(tabId);
        // 将 Fragment 添加到容器中
        getSupportFragmentManager()
                .beginTransaction()
                .replace(AppResources.IdRes.content, pagedListFragment)
                .show(pagedListFragment).commitNow();
    }
}
