/*
 * Stand-in for header-decor's sticky header adapter (ca.barrenechea.header-decor:header-decor), which
 * no registry this build reaches serves. Same interface as the library's.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    /** Id of the header of the item at this position; items sharing an id share one header. */
    long getHeaderId(int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewholder, int position);
}
