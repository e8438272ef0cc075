package com.velrodex.sms.fontstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.store.SkinPageResultActivity;
import com.velrodex.sms.store.ThemeTypeActivity;
import com.velrodex.sms.viewholder.LoadMoreRecyclerView;
import com.velrodex.sms.widget2.EmptyStateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's online catalogues (themes, fonts, bubbles: the store client refuses; wallpapers: the
 * Unsplash stand-in reports "no network") and the wallpaper categories end with each list's empty
 * image, not its loading spinner; so does a theme search.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreCataloguesTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    private static <T> void collect(View v, List<T> found, Class<T> type) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found, type);
            }
        }
    }

    @Test
    public void catalogueListsShowTheirEmptyStateAfterTheServerFails() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        HostDriver.step("click Store theme");
        HostDriver.settle(3000);
        String[][] tabs = {{"Store theme", "hcstore_skinpage_theme_cusrecy"}, {"Font cat", "hcstore_font_cusrecy"},
                {"Store wallpaper", "hcstore_wallpaper_cusrecy"}, {"Store bubble", "hcstore_font_cusrecy"}};
        for (String[] page : tabs) {
            String tab = page[0];
            HostDriver.step("click " + tab);
            HostDriver.settle(3000);
            List<LoadMoreRecyclerView> lists = new ArrayList<>();
            collect(HostDriver.top().findViewById(R.id.store_fragment_vp), lists, LoadMoreRecyclerView.class);
            lists.removeIf(list -> !page[1].equals(list.getResources().getResourceEntryName(list.getId())));
            assertEquals(tab, 1, lists.size());
            assertEmptyImage(tab, lists.get(0));
        }
    }

    /** The wallpaper page's category item lists the Unsplash collections (stand-in: "no network"). */
    @Test
    public void wallpaperCategoriesShowTheirEmptyState() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        for (String step : new String[] {"click Store theme", "click Store wallpaper", "menu Menu2"}) {
            HostDriver.step(step);
            HostDriver.settle(3000);
        }
        Activity types = HostDriver.top();
        assertTrue(String.valueOf(types), types instanceof ThemeTypeActivity);
        assertEmptyImage("categories", types.findViewById(R.id.themetype_recy));
    }

    /** A search typed on the theme page opens the theme search result page, which ends the same way. */
    @Test
    public void themeSearchShowsItsEmptyState() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        for (String step : new String[] {"click Store theme", "click @id/menu1"}) {
            HostDriver.step(step);
            HostDriver.settle(3000);
        }
        List<SearchView> search = new ArrayList<>();
        collect(HostDriver.top().findViewById(R.id.hcstore_theme_colllayout), search, SearchView.class);
        search.get(0).setQuery("rose", true);
        HostDriver.settle(3000);
        Activity result = HostDriver.top();
        assertTrue(String.valueOf(result), result instanceof SkinPageResultActivity);
        assertEquals("rose", String.valueOf(((AppCompatActivity) result).getSupportActionBar().getTitle()));
        assertEmptyImage("search", result.findViewById(R.id.theme_result_recy));
    }

    /** A first font page of 10 out of 25 leaves paging on, so scrolling to its end asks for the next page. */
    @Test
    public void fontPageShortOfTheTotalAsksForTheNextPage() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        for (String step : new String[] {"click Store theme", "click Font cat"}) {
            HostDriver.step(step);
            HostDriver.settle(3000);
        }
        FontListFragment fonts = null;
        for (Fragment f : ((FragmentActivity) HostDriver.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof FontListFragment) {
                fonts = (FontListFragment) f;
            }
        }
        StringBuilder page = new StringBuilder("{\"font_count\":25,\"font_list\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"name\":\"Font ").append(i)
                    .append("\",\"filename\":\"f").append(i).append(".ttf\",\"memberLevel\":0,\"detailsCount\":0,\"filesize\":100,\"id\":").append(i).append("}");
        }
        fonts.onLoaded(page.append("]}").toString(), 3);
        LoadMoreRecyclerView list = fonts.getView().findViewById(R.id.hcstore_font_cusrecy);
        List<RecyclerView> grid = new ArrayList<>();
        collect(list, grid, RecyclerView.class);
        grid.get(0).scrollToPosition(9);
        HostDriver.settle(2000);
        View footer = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof LinearLayout) {
                footer = list.getChildAt(i);
            }
        }
        assertEquals("the load-more footer of the next page", View.VISIBLE, footer.getVisibility());
    }

    private static void assertEmptyImage(String page, LoadMoreRecyclerView list) {
        EmptyStateView empty = (EmptyStateView) list.getEmptyView();
        assertTrue(page + ": the empty view is not shown", empty.isShown());
        for (int i = 0; i < empty.getChildCount(); i++) {
            View child = empty.getChildAt(i);
            assertEquals(page + ": " + child.getClass().getSimpleName(), child instanceof ProgressBar ? View.GONE : View.VISIBLE, child.getVisibility());
        }
    }
}
