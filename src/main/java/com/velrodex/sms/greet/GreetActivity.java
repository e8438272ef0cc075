/*
 * Hosts a two-page swipeable list screen: a ViewPager2 whose adapter builds one PagedListFragment
 * per page, kept in step with a TabLayout through TabLayoutMediator. onCreate registers a
 * ForwardingReceiver for the FINISH_GREET broadcast action, inflates the layout, sets up the
 * toolbar and tabs, and routes the sort menu item to GreetCategoryActivity; onDestroy unregisters
 * that receiver. dispatchTouchEvent gates the pager's own swipe handling per gesture, measured
 * from the gesture's down point.
 */
package com.velrodex.sms.greet;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velrodex.sms.catalog.ForwardingReceiver;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velrodex.sms.ui3.PagedListFragment;
import com.velrodex.sms.greetresources.R;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.imagefilter.ToolbarActivity;

public class GreetActivity extends ToolbarActivity {
    /**
     * Set to the activity itself in onCreate and used only as the context for registering the
     * receiver.
     */
    Context context;


    /**
     * Created in onCreate and unregistered in onDestroy; the two calls must stay paired so the
     * registration does not outlive the activity.
     */
    private ForwardingReceiver receiver;
    ViewPager2 viewPager;
    TabLayout tabLayout;
    /**
     * Touch-down coordinates of the current gesture in pixels, set on ACTION_DOWN and reset to 0
     * on ACTION_UP.
     */
    private int downX = 0;
    private int downY = 0;

    private void initTabs() {

        tabLayout = findViewById(R.id.greet_tab_layout);
        viewPager = findViewById(R.id.greet_viewpage);

        // The page count and the position switch here must agree with the tab labels below; any
        // position other than 1 falls through to the newest list.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                    default:
                        return new PagedListFragment(R.string.newest);
                    case 1:
                        return new PagedListFragment(R.string.hot);
                }

            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        // Labels each tab by position; attach() links tab selection with page scrolling and needs
        // the pager's adapter to be set first, which the call above does.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                switch (position) {
                    case 0:
                        tab.setText(R.string.newest);
                        break;
                    case 1:
                        tab.setText(R.string.hot);
                        break;
                }

            }
        }).attach();


    }

    /**
     * Stops the pager from swiping while the gesture moves more vertically than horizontally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:

                this.downX = (int) ev.getX();

                this.downY = (int) ev.getY();

                break;

            case MotionEvent.ACTION_MOVE:

                int x_up = (int)ev.getX();

                int y_up = (int)ev.getY();

                // Worked example: down at (100, 200) and a move to (110, 260) give moveX 10 and
                // moveY 60, so swiping is disabled. Once disabled it stays off for the rest of the
                // gesture, even if the finger later moves sideways, because only ACTION_UP turns
                // it back on.
                int moveX = Math.abs(x_up - downX);

                int moveY = Math.abs(y_up - downY);

                if (moveX < moveY) {

                    viewPager.setUserInputEnabled(false);

                }

                break;

            case MotionEvent.ACTION_UP:

                this.downX = 0;

                this.downY = 0;

                viewPager.setUserInputEnabled(true);

                break;

        }

        // The event is always passed on, so child views still receive and scroll with it; this
        // method only toggles the pager's swipe handling.
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        IntentFilter filter = new IntentFilter();
        // Broadcasts with this action reach the ForwardingReceiver for as long as the activity
        // exists.
        filter.addAction("com.velrodex.greet.FINISH_GREET");
        receiver = new ForwardingReceiver();
        AppUtils.registerReceiverCompat(context, receiver, filter);

        // initTabs looks up views by id, so it must run after setContentView.
        setContentView(R.layout.greet_main_view);
        setupToolbar(this);
        initTabs();
        setToolbarMenuListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.toolbar_sort) {
                    startActivity(new Intent(GreetActivity.this, GreetCategoryActivity.class));
                }
                // Every menu click is reported as handled, not only the sort item.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.card_main_toolbar_menu, menu);
        return super.onCreateOptionsMenu(menu);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
