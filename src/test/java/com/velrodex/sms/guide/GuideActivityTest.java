package com.velrodex.sms.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The first-run guide: the theme and conversation style picked on its pages are applied when it enters the home screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuideActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void blackThemeAndListStyleAreAppliedOnEnter() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        page(guide, ThemeStyleFragment.class).findViewById(R.id.guide_radio_two_btn).performClick();
        page(guide, ThemeStyleFragment.class).findViewById(R.id.guide_next_tv).performClick();
        page(guide, ConversationStyleFragment.class).findViewById(R.id.guide_radio_three_btn).performClick();
        page(guide, ConversationStyleFragment.class).findViewById(R.id.guide_next_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page(guide, GuideFragment.class).findViewById(R.id.guide_next_tv).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ConversationListExtInternal.class.getName(), next.getComponent().getClassName());
        assertEquals("list_black", AppPrefs.getString("list_page_theme_skin_name"));
        assertEquals(1, AppPrefs.readInt(guide, "pkey_theme_style", 0));
    }

    @Test
    public void nextTurnsThePageAfterTheGuideIsRecreated() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        controller.recreate().visible();
        shadowOf(Looper.getMainLooper()).idle();
        GuideActivity guide = controller.get();
        page(guide, ThemeStyleFragment.class).findViewById(R.id.guide_next_tv).performClick();

        assertEquals(1, ((ViewPager) guide.findViewById(R.id.guide_vp)).getCurrentItem());
    }

    /** The guide's move transition over a change that moves a view named head_tr: the view starts from where it was. */
    @Test
    public void guideTransitionMovesANamedHead() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        FrameLayout root = new FrameLayout(guide);
        View head = new View(guide);
        head.setTransitionName("head_tr");
        root.addView(head, new FrameLayout.LayoutParams(10, 10));
        guide.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        int[] leftAtStart = {-1};
        GuideTransition move = new GuideTransition(guide, root, head);
        move.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                leftAtStart[0] = head.getLeft();
            }
        });
        TransitionManager.beginDelayedTransition(root, move);
        ((FrameLayout.LayoutParams) head.getLayoutParams()).leftMargin = 100;
        head.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("left as the move starts", 0, leftAtStart[0]);
        assertEquals(100, head.getLeft());
    }

    private static android.view.View page(GuideActivity guide, Class<? extends Fragment> type) {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
