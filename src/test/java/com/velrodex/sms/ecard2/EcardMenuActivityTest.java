package com.velrodex.sms.ecard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.resources.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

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

    @Test
    public void emailAttachmentGoesOutAsContentUri() throws Exception {
        EcardMenuActivity menu = Robolectric.buildActivity(EcardMenuActivity.class).setup().get();
        File card = new File(menu.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write(1);
        }

        EcardMenuActivity.sendEmail(menu, "Card", "Hello", new String[]{card.getPath()}, "a@example.com");

        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        assertEquals("content", attached.get(0).getScheme());
    }
}
