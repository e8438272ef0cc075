package lib.ultimateRecyclerview.layoutmanagers;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid of spanCount columns in which a row of the adapter of another view type than the grid's
 * items (the type at position 0) takes the whole width.
 */
public class ClassicSpanGridLayoutManager extends GridLayoutManager {

    public ClassicSpanGridLayoutManager(Context context, int spanCount, final RecyclerView.Adapter<?> adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position > 0 && adapter.getItemViewType(position) != adapter.getItemViewType(0)) {
                    return getSpanCount();
                }
                return 1;
            }
        });
    }
}
