/*
 * Presents an ordered list of item groups as one flat, zero-based sequence of picker items.
 * getItem and getGroupIndexForItem resolve a flat position by walking the groups in order,
 * subtracting each group's count until the position falls inside one; countItemsBefore and
 * getItemRangeOfGroup go the other way, from a group to its flat offset. The group list is kept as
 * passed, not copied, and counts are recomputed on each call.
 */
package com.velrodex.sms.emoji5;

import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.SourceDebugExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SourceDebugExtension("SMAP\nHcEmojiPickerItems.kt\nKotlin\n*S Kotlin\n*F\n+ 1 HcEmojiPickerItems.kt\ncom/vallanix/emoji/data/HcEmojiPickerItems\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n+ 3 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,129:1\n1#2:130\n1863#3,2:131\n1368#3:133\n1454#3,5:134\n*S KotlinDebug\n*F\n+ 1 HcEmojiPickerItems.kt\ncom/vallanix/emoji/data/HcEmojiPickerItems\n*L\n63#1:131,2\n127#1:133\n127#1:134,5\n*E\n")
public final class EmojiPickerItems implements Iterable<EmojiViewItem>, kotlin.jvm.internal.markers.KMappedMarker {
    @org.jetbrains.annotations.NotNull
    private final List<HcItemGroup> groups;

    public EmojiPickerItems(@org.jetbrains.annotations.NotNull List<HcItemGroup> groups) {
        this.groups = groups;
    }

    // Sums the item counts of all groups before the given group index
    public final int countItemsBefore(@IntRange(from = 0) int groupIndex) {
        int count = 0;
        // take returns the first groupIndex groups, or all of them when groupIndex exceeds the
        // size, so with counts 3, 5, 2 an index of 2 gives 8 and an index of 5 gives 10; a
        // negative index throws.
        Iterable<HcItemGroup> iterable = CollectionsKt.take(this.groups, groupIndex);
        Iterator<HcItemGroup> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            HcItemGroup it = iterator.next();
            count += it.getItemCount();
        }
        return count;
    }

    @org.jetbrains.annotations.NotNull
    public final EmojiViewItem getItem(@IntRange(from = 0) int index) {
        for (HcItemGroup group : this.groups) {
            // Example with counts 3, 5, 2: index 6 skips the first group (becoming 3) and returns
            // item 3 of the second group; index 10 or more runs past every group and throws.
            if (index < group.getItemCount()) {
                return group.getItemAt(index);
            }
            index -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException();
    }

    @org.jetbrains.annotations.NotNull
    public final String getGroupTitle(@IntRange(from = 0) int groupIndex) {
        return this.groups.get(groupIndex).getTitleItem().getTitleValue();
    }

    @DrawableRes
    public final int getGroupIconRes(@IntRange(from = 0) int groupIndex) {
        return this.groups.get(groupIndex).getIconRes();
    }

    @org.jetbrains.annotations.Nullable
    public final String getGroupSubtitle(@IntRange(from = 0) int groupIndex) {
        return this.groups.get(groupIndex).getTitle();
    }

    public final int getGroupCount() {
        return this.groups.size();
    }

    public final int getItemCount() {
        int count = 0;
        for (HcItemGroup group : this.groups) {
            count += group.getItemCount();
        }
        return count;
    }

    public final int getGroupIndexForItem(@IntRange(from = 0) int index) {
        int groupIndex = 0;
        for (HcItemGroup group : this.groups) {
            // Same walk as getItem but counting groups: with counts 3, 5, 2, index 9 becomes 6,
            // then 1, and yields group 2.
            if (index < group.getItemCount()) {
                return groupIndex;
            }
            index -= group.getItemCount();
            groupIndex++;
        }
        throw new IndexOutOfBoundsException();
    }

    @org.jetbrains.annotations.NotNull
    public final kotlin.ranges.IntRange getItemRangeOfGroup(@org.jetbrains.annotations.NotNull HcItemGroup group) {
        // Membership and the index lookup both use equals, so if equal groups appear twice the
        // range is that of the first one.
        if (!this.groups.contains(group)) {
            throw new IllegalStateException("Check failed.");
        }
        int offset = countItemsBefore(this.groups.indexOf(group));
        // The range is half-open: for the second group with counts 3, 5, 2 it is 3 until 8,
        // covering positions 3 through 7.
        return RangesKt.until(offset, group.getItemCount() + offset);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public Iterator<EmojiViewItem> iterator() {
        Iterable<HcItemGroup> iterable = this.groups;
        // A new flattened list is built on each call, so iteration walks a snapshot and costs time
        // proportional to all items.
        List list = new ArrayList();
        for (HcItemGroup selectMany : iterable) {
            CollectionsKt.addAll(list, selectMany.getItems());
        }
        return list.iterator();
    }

    public final void logGroups() {
        for (HcItemGroup group : this.groups) {
            Log.d("HcEmojiPickerItems", " group:" + group.getTitleItem().getTitleValue() + " count: " + group.getItemCount() + "}");
        }
    }
}
