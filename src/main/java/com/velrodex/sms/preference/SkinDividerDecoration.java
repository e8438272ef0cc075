/*
 * RecyclerView decoration for preference lists that reserves space for, and draws, thin dividers
 * below rows and taller section bands above rows or after the last item. getItemOffsets and
 * onDrawOver use the same predicates, which combine dividerMode, each view's tag as read by
 * isDividerEnabled, its adapter position and the divider flags of PreferenceViewHolder. The band
 * drawables come from a SkinTheme resolved once in the constructor from a SkinHost context, or
 * later replaced through setTintSkin; the divider drawable is painted over them.
 */
package com.velrodex.sms.preference;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.velrodex.sms.tint.TintSkinnable;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class SkinDividerDecoration extends RecyclerView.ItemDecoration implements TintSkinnable {
    public static final String KEY_IS_DIVIDER_ENABLE = "isDividerEnable";
    int dividerMode;
    int dividerSize;
    RecyclerView recyclerView;
    int sectionDividerSize;
    /**
     * Starts as a fully transparent ColorDrawable; onDrawOver draws nothing at all when it is
     * null.
     */
    Drawable divider = new ColorDrawable(0);
    Context context;
    SkinHost skinHost;
    SkinTheme skinTheme;

    public SkinDividerDecoration(Context context, RecyclerView recyclerView, int dividerMode) {
        // dividerSize comes from dpToPx(1) and sectionDividerSize from dpToPx(8), both computed
        // once here.
        this.dividerSize = CommonUtils.dpToPx(1.0f);
        this.sectionDividerSize = CommonUtils.dpToPx(8.0f);
        this.context = context;
        this.recyclerView = recyclerView;
        this.dividerMode = dividerMode;
        resolveSkinHost(context);
    }

    private void resolveSkinHost(Context context) {
        // Only the context itself or its direct base context is checked for SkinHost; otherwise
        // skinHost stays null.
        if (context instanceof SkinHost) {
            this.skinHost = (SkinHost) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof SkinHost) {
                this.skinHost = (SkinHost) baseContext;
            }
        } else {
            this.skinHost = null;
        }
        // Caches the skin theme at once, so it stays fixed unless setTintSkin replaces it.
        getTineSkin();
    }

    /**
     * True only in MODE_NORMAL for an enabled row that is not item id 1 and not the last adapter
     * item, whose holder disallows a divider below, and whose next visible row allows one above,
     * or which is the last visible row.
     */
    private boolean shouldDrawDividerAbove(View view, RecyclerView recyclerView) {
        int indexOfChild;
        if (!isDividerEnabled(view)) {
            return false;
        }
        int i = this.dividerMode;
        if (i == BasePreferenceFragment.MODE_NO_DIVIDER) {
            return false;
        }
        if (i == BasePreferenceFragment.MODE_NORMAL) {
            if (recyclerView.getChildItemId(view) == 1) {
                return false;
            }
            if (recyclerView.getAdapter().getItemCount() - 1 == recyclerView.getChildAdapterPosition(view)) {
                return false;
            }
            PreferenceViewHolder preferenceViewHolder = (PreferenceViewHolder) recyclerView.getChildViewHolder(view);
            if (((indexOfChild = recyclerView.indexOfChild(view)) < recyclerView.getChildCount() - 1 ? ((PreferenceViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(indexOfChild + 1))).isDividerAllowedAbove() : true) && !preferenceViewHolder.isDividerAllowedBelow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the last adapter item in MODE_NORMAL, unless its stable id is 1 or its tag disables
     * dividers.
     */
    private boolean isLastChildDivider(View view, RecyclerView recyclerView) {
        if (!isDividerEnabled(view)) {
            return false;
        }
        if (this.dividerMode == BasePreferenceFragment.MODE_NORMAL) {
            if (recyclerView.getChildItemId(view) == 1) {
                return false;
            }
            return recyclerView.getAdapter().getItemCount() - 1 == recyclerView.getChildAdapterPosition(view);
        }
        return false;
    }

    private boolean isDividerAllowedAbove(View view, RecyclerView recyclerView) {
        if (!isDividerEnabled(view)) {
            return false;
        }
        return ((PreferenceViewHolder) recyclerView.getChildViewHolder(view)).isDividerAllowedAbove();
    }

    /**
     * Ignores dividerMode: an enabled row whose holder allows a divider below gets one if a next
     * visible row exists and that row's tag text is not "category", so the last visible row never
     * gets one.
     */
    private boolean shouldDrawDividerBelow(View view, RecyclerView recyclerView) {
        View childAt;
        if (!isDividerEnabled(view)) {
            return false;
        }
        PreferenceViewHolder preferenceViewHolder = (PreferenceViewHolder) recyclerView.getChildViewHolder(view);
        boolean nextIsNotCategory = false;
        int indexOfChild = recyclerView.indexOfChild(view);
        if (indexOfChild < recyclerView.getChildCount() - 1 && !"category".equals((childAt = recyclerView.getChildAt(indexOfChild + 1)).getTag() == null ? "" : childAt.getTag().toString())) {
            nextIsNotCategory = true;
        }
        if (nextIsNotCategory && preferenceViewHolder.isDividerAllowedBelow()) {
            return true;
        }
        return false;
    }

    @Override
    public void applyTint() {
    }

    @Override
    public SkinTheme createDefaultTintSkin() {
        return null;
    }

    /**
     * A null or empty tag means enabled, and so does a missing key. A non-empty tag is parsed as a
     * JSON object; a tag that is not one means enabled. Boolean.valueOf makes any value other than case-insensitive "true" disable,
     * e.g. "no" or false.
     */
    public boolean isDividerEnabled(View view) {
        if (view.getTag() != null) {
            String tag = view.getTag().toString();
            if (!TextUtils.isEmpty(tag)) {
                Map map;
                try {
                    map = (Map) new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(tag, new TypeToken<Map<String, Object>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    return true;
                }
                if (map.containsKey("isDividerEnable")) {
                    return Boolean.valueOf(map.get("isDividerEnable").toString()).booleanValue();
                }
                return true;
            }
        }
        return true;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (shouldDrawDividerBelow(view, recyclerView)) {
            rect.bottom = this.dividerSize;
        } else {
            rect.bottom = 0;
        }
        // The top inset is the section band height exactly when a band is drawn above this row.
        if (shouldDrawDividerAbove(view, recyclerView) && this.dividerMode == BasePreferenceFragment.MODE_NORMAL) {
            rect.top = this.sectionDividerSize;
        } else {
            rect.top = 0;
        }
        if (isLastChildDivider(view, recyclerView)) {
            rect.bottom = this.sectionDividerSize;
        } else {
            rect.bottom = 0;
        }
    }

    @Override
    public SkinTheme getTineSkin() {
        // Resolved once: from the host when one was found, else from createDefaultTintSkin, which
        // returns null here.
        if (this.skinTheme == null) {
            SkinHost skinHost = this.skinHost;
            this.skinTheme = skinHost != null ? skinHost.getTineSkin() : createDefaultTintSkin();
        }
        return this.skinTheme;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        Drawable drawable = this.divider;
        if (drawable != null) {
            int childCount = recyclerView.getChildCount();
            int width = recyclerView.getWidth();
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                // The last adapter item gets a band below it unless it is the last visible child.
                // With y = 100, height = 48 and band size s, the skin's below drawable fills 148
                // to 148 + s, and the divider fills 148 + s to 148 + 2s.
                if (isLastChildDivider(childAt, recyclerView) && i != childCount - 1) {
                    float y = ViewCompat.getY(childAt);
                    int height = childAt.getHeight() + 0;
                    int rowBottom = ((int) y) + height;
                    // skinTheme must be set here, since its drawables are used directly.
                    Drawable below = this.skinTheme.getDividerBelowDrawable();
                    below.setBounds(0, rowBottom, width, this.sectionDividerSize + rowBottom);
                    below.draw(canvas);
                    int sectionSize = this.sectionDividerSize;
                    int top = rowBottom + sectionSize;
                    this.divider.setBounds(0, top, width, sectionSize + top);
                    this.divider.draw(canvas);
                } else if (shouldDrawDividerBelow(childAt, recyclerView)) {
                    float y = ViewCompat.getY(childAt);
                    int height = childAt.getHeight() + 0;
                    int rowBottom = ((int) y) + height;
                    Drawable below = this.skinTheme.getDividerBelowDrawable();
                    below.setBounds(0, rowBottom, width, this.dividerSize + rowBottom);
                    below.draw(canvas);
                    this.divider.setBounds(0, rowBottom, width, this.dividerSize + rowBottom);
                    this.divider.draw(canvas);
                }
                if (shouldDrawDividerAbove(childAt, recyclerView)) {
                    // The band above ends at the row's top, e.g. y = 300 gives bandTop = 300 -
                    // sectionDividerSize.
                    int bandTop = ((int) ViewCompat.getY(childAt)) - this.sectionDividerSize;
                    Drawable above = this.skinTheme.getDividerAboveDrawable();
                    above.setBounds(0, bandTop, width, this.sectionDividerSize + bandTop);
                    above.draw(canvas);
                    this.divider.setBounds(0, bandTop, width, this.sectionDividerSize + bandTop);
                    this.divider.draw(canvas);
                }
            }
        }
    }

    @Override
    public void setTintSkin(SkinTheme tintSkin) {
        // Replaces the theme used by the next onDrawOver; passing null makes the next
        // getTineSkin() call resolve it again.
        this.skinTheme = tintSkin;
        applyTint();
    }
}
