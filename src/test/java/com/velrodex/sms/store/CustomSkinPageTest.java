package com.velrodex.sms.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;
import com.velrodex.sms.fontstore.ThemeSkinManageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The list personalisation's "save template" stores the page as a custom skin (a name left empty
 * takes the hint); Store -> mine -> custom theme lists both, and a tile opens its detail. The popup
 * personalisation (found through the settings search) saves into the popup tab of that list. A page
 * taken off the list lets go of its broadcast receiver; deleting a list skin leaves the popup tab alone.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CustomSkinPageTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void savedListTemplatesShowInMyCustomSkins() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        String[] steps = {"click Preferences", "click Setting all", "click Conversation list setting",
                "menu Custom list save template", "type @id/custom_skinpage_dialog_msg_display_ed Sunset",
                "click Comfirm", "back", "click Conversation list setting", "menu Custom list save template",
                "click Comfirm", "back", "back", "click Store theme", "click Store mine",
                "click @id/hcstore_mine_custom_theme_ly"};
        for (String step : steps) {
            HostDriver.step(step);
            HostDriver.settle(3000);
        }
        Activity mine = HostDriver.top();
        assertTrue(String.valueOf(mine), mine instanceof CustomThemeModeActivity);
        RecyclerView skins = mine.findViewById(R.id.mine_custom_list_mode_recy);
        assertEquals(2, skins.getAdapter().getItemCount());
        String screen = HostDriver.dumpText();
        assertTrue(screen, screen.contains("\"Sunset\"") && screen.contains("\"" + mine.getString(R.string.str_my_custom_skinpage) + "\""));

        View sunset = (View) MineSkinThemeApplyTest.findText(skins, "Sunset").getParent();
        sunset.findViewById(R.id.mine_custom_theme_iv).performClick();
        HostDriver.settle(3000);
        Activity detail = HostDriver.top();
        assertTrue(String.valueOf(detail), detail instanceof CustomSkinDetailActivity);
        assertEquals("Sunset", ((TextView) detail.findViewById(R.id.custom_skin_detail_name_tv)).getText().toString());
        String size = ((TextView) detail.findViewById(R.id.custom_skin_detail_size_tv)).getText().toString();
        assertTrue(size, size.startsWith("Size: ") && !size.contains("%s"));
    }

    @Test
    public void popupPersonalisationSavesIntoThePopupTab() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        String[] steps = {"click Preferences", "menu Search", "type @id/message_searchEdittext Popup custom",
                "click Popup custom setting", "click Custom tab operate area", "click Save as my mode",
                "type @id/custom_skinpage_dialog_msg_display_ed Night", "click Comfirm", "back", "back", "back", "back",
                "click Store theme", "click Store mine", "click @id/hcstore_mine_custom_theme_ly", "click Stab pop"};
        for (String step : steps) {
            HostDriver.step(step);
            HostDriver.settle(3000);
        }
        RecyclerView skins = HostDriver.top().findViewById(R.id.mine_custom_list_mode_recy);
        assertEquals(1, skins.getAdapter().getItemCount());
        assertTrue(HostDriver.dumpText(), MineSkinThemeApplyTest.findText(skins, "Night") != null);
    }

    @Test
    public void deletingAListSkinLeavesThePopupTabAlone() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.settle(5000);
        String[] steps = {"click Preferences", "click Setting all", "click Conversation list setting",
                "menu Custom list save template", "click Comfirm", "back", "back", "click Preferences", "menu Search",
                "type @id/message_searchEdittext Popup custom", "click Popup custom setting", "click Custom tab operate area",
                "click Save as my mode", "click Comfirm", "back", "back", "back", "back", "click Store theme",
                "click Store mine", "click @id/hcstore_mine_custom_theme_ly", "click Stab pop", "click Guide list",
                "click @id/mine_custom_theme_iv", "click @id/custom_skin_detail_delete_btn", "click Yes", "click Stab pop"};
        for (String step : steps) {
            HostDriver.step(step);
            HostDriver.settle(3000);
        }
        RecyclerView skins = HostDriver.top().findViewById(R.id.mine_custom_list_mode_recy);
        assertEquals(HostDriver.dumpText(), 1, skins.getAdapter().getItemCount());
    }

    @Test
    public void aRemovedSkinPageLetsGoOfItsReceiver() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.store.CustomThemeModeActivity");
        HostDriver.settle(3000);
        assertTrue(skinPageReceivers() > 0);
        FragmentManager pages = ((FragmentActivity) HostDriver.top()).getSupportFragmentManager();
        pages.beginTransaction().remove(pages.getFragments().get(0)).commitNow();
        assertEquals(pages.getFragments().size(), skinPageReceivers());
    }

    private static long skinPageReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver().getClass().getName().startsWith(ThemeSkinManageFragment.class.getName()))
                .count();
    }
}
