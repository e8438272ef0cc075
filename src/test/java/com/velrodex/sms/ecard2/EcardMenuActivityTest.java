package com.velrodex.sms.ecard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.resources.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The e-card home: its category list sits in the side drawer, and "more" on the newest row opens
 * the card list of that kind.
 */
@RunWith(RobolectricTestRunner.class)
public class EcardMenuActivityTest {

    @Test
    public void moreNewestOpensTheNewestCards() {
        EcardMenuActivity menu = Robolectric.buildActivity(EcardMenuActivity.class).setup().get();
        assertNotNull("the category list is not in the drawer",
                menu.findViewById(R.id.right_layout).findViewById(R.id.categorylistview));

        menu.findViewById(R.id.txtMore_newest).performClick();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(EcardListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppResources.StringRes.newest, next.getIntExtra("kind", 0));
    }
}
