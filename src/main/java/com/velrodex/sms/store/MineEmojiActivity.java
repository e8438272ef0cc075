/*
 * Shows the emoji pages from EmojiPageSelectHelper in a two-column grid, reusing the bubble list
 * layout. The adapter gets two callbacks. EmojiInsertCallback sends a page name to
 * insertEmojiPage, which saves it through EmojiPageSelectHelper. EmojiPageCallback sends it to
 * openEmojiPage, which builds an EmojiPageData and opens it through Router. onResume redraws every
 * row each time the screen comes back.
 */
package com.velrodex.sms.store;

import android.os.Bundle;
import android.view.Menu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.font.EmojiPageAdapter2;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.emoji6.EmojiPageSelectHelper;
import com.velrodex.sms.hcstore.mode.EmojiPageData;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.Router;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class MineEmojiActivity extends SkinActivity {
    @org.jetbrains.annotations.Nullable
    private EmojiPageAdapter2 emojiAdapter;

    private static final Unit insertEmojiPage(MineEmojiActivity activity, String packageName) {
        // Throws if the name is null; the message names the parameter "it".
        Intrinsics.checkNotNullParameter(packageName, "it");
        EmojiPageSelectHelper.INSTANCE.savePageName(activity, packageName);
        return Unit.INSTANCE;
    }

    private static final Unit openEmojiPage(RecyclerView recyclerView, String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Only the page name comes from the caller; every other field gets a fixed value.
        EmojiPageData emoji = new EmojiPageData(
                -1,
                -1,
                it,
                -1,
                -1,
                "0",
                -1L,
                null,
                0,
                null
        );

        // The RecyclerView is used only to supply a Context.
        Router.getInstance().openEmojiPage(recyclerView.getContext(), emoji);
        return Unit.INSTANCE;
    }

    /**
     * Public static entry points let the callback classes reach the private helpers above.
     */
    public static Unit openEmojiPageFrom(RecyclerView recyclerView, String it) {
        return openEmojiPage(recyclerView, it);
    }

    public static Unit invokeInsertEmoji(MineEmojiActivity activity, String it) {
        return insertEmojiPage(activity, it);
    }

    @Override
    protected void onCreate(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_store_minebubble_activity);
        initSuper();
        RecyclerView recyView = findViewById(R.id.mine_bubble_recy);
        recyView.setLayoutManager(new GridLayoutManager(this, 2));//每行2个

        // The page list is read once here, when the screen is created.
        this.emojiAdapter = new EmojiPageAdapter2(this, EmojiPageSelectHelper.INSTANCE.getPageInfoList(), new EmojiInsertCallback(this), new EmojiPageCallback(recyView));

        recyView.setAdapter(this.emojiAdapter);
        recyView.setAdapter(emojiAdapter);
        updateTitle(getString(R.string.str_my_emoji));
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public Menu addNormalBarItem(@org.jetbrains.annotations.Nullable Menu menu) {
        return null;
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public Menu addEditBarItem(@org.jetbrains.annotations.Nullable Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // emojiAdapter is set in onCreate, which runs before onResume, so this redraws all rows on
        // every resume.
        if (this.emojiAdapter != null) {
            this.emojiAdapter.notifyDataSetChanged();
        }
    }
}
