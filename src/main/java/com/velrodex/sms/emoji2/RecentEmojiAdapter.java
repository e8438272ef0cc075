/*
 * Shows recently used emoji as a vertical list in which each row is its own grid. Every list row
 * wraps one inner list of items, shown through an EmojiFaceAdapter, and a tap in that grid passes
 * the tapped item's type code and content to insertEmoji. insertEmoji either inserts text or spans
 * at the cursor of the EditText given to the constructor, or, for cached image files, hands a file
 * Uri to the context when that context is a UriFilter.
 */
package com.velrodex.sms.emoji2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velrodex.sms.emoji4.EmojiItem2;
import com.velrodex.sms.emoji6.StorageUtils;
import com.velrodex.sms.emoji6.UriFilter;
import com.velrodex.sms.emoji9.AppConfig;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.gifview.ExpandedGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentEmojiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<List<EmojiItem2>> rows;

    private EditText editText;

    public RecentEmojiAdapter(Context context, ArrayList<List<EmojiItem2>> rows, EditText editText) {
        this.context = context;
        this.rows = rows;
        this.inflater = LayoutInflater.from(context);
        this.editText = editText;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            holder = new GridHolder();
            // Inflated without a parent, so root layout params from the XML are not resolved
            // against one; applyGridLayout gives the grid explicit params afterwards.
            convertView = inflater.inflate(ResourceIds.LayoutRes2.recent_emoji_item, null, false);
            holder.gridView = convertView.findViewById(ResourceIds.IdRes.recent_gridview);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        // A fresh inner adapter and click listener are set on every bind, recycled rows included,
        // so the grid always reflects the row now at this position.
        EmojiFaceAdapter adapter = new EmojiFaceAdapter(context, rows.get(position));
        holder.gridView.setAdapter(adapter);
        applyGridLayout(rows.get(position).size(), holder.gridView);
        // A fully transparent ColorDrawable (color 0) hides the default pressed highlight on grid
        // cells.
        holder.gridView.setSelector(new ColorDrawable(0));
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                EmojiItem2 item = (EmojiItem2) parent.getItemAtPosition(pos);
                // Types 0 to 3 are passed through unchanged; any other type is ignored on tap.
                switch (Integer.valueOf(item.getType())) {
                    case 0:
                        insertEmoji(0, item.getContent());
                        break;
                    case 1:
                        insertEmoji(1, item.getContent());
                        break;
                    case 2:
                        insertEmoji(2, item.getContent());
                        break;
                    case 3:
                        insertEmoji(3, item.getContent());
                        break;
                    default:
                        break;
                }

            }
        });
        return convertView;
    }

    /**
     * Uses four columns of 40 dp with 30 px spacing; at a density of 2.75 a column is (int)(40 *
     * 2.75) = 110 px. The grid takes the full display width in pixels and wraps its content in
     * height.
     */
    private void applyGridLayout(int itemCount, GridView gridView) {
        int numColumns, horizontal_spacing;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(dm);
        numColumns = 4;
        int deviceWidth = wm.getDefaultDisplay().getWidth();
        horizontal_spacing = 30;
        // column width of 40dp
        int imageWidth = (int) (40 * dm.density);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(deviceWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        gridView.setColumnWidth(imageWidth);
        gridView.setHorizontalSpacing(horizontal_spacing);
        gridView.setNumColumns(numColumns);

    }

    private void insertEmoji(int emojiType, String content) {

        switch (emojiType) {
            case 0:
                // Content may hold two parts joined by "&&&&". Only when the split yields exactly
                // two pieces is the second kept, so "a&&&&b" inserts "b", while "a&&&&" splits to
                // one piece (trailing empty strings are dropped) and is inserted whole.
                String[] divText = content.split("&&&&");
                if (divText.length == 2) {
                    content = divText[1];
                }

                CharSequence c = content;
                // When smileys are enabled and a SmileyManager loads, the text goes through
                // replaceSmileys before insertion; otherwise the plain string is inserted.
                if (AppPrefs.isSmileyEnabled(context, null)) {
                    SmileyManager sm = SmileyManager.load(context, null);
                    if (sm != null) {
                        c = sm.replaceSmileys(content);
                    }
                }
                // Inserted at the selection start, so text lands at the cursor without replacing a
                // selected range.
                editText.getEditableText().insert(editText.getSelectionStart(), c);
                break;
            case 1:
                int resId = AppUtils.parseImojiIndex(content);
                // Only a positive parsed index is turned into a code and then into spanned text; a
                // null span result inserts nothing.
                if (resId > 0) {
                    String maguemo = AppConfig.getInstance(context, null).getSmileyCode(resId);
                    CharSequence ce = AppConfig.getInstance(context, null).addSmileySpans(maguemo);
                    if (ce != null && editText != null) {
                        editText.getEditableText().insert(editText.getSelectionStart(), ce);
                    }
                }
                break;
            case 2:
                editText.getEditableText().insert(editText.getSelectionStart(), content);
                break;
            case 3:
                // Image files are not inserted into the text. When the context is an enabled
                // UriFilter it receives a file Uri built from the cache path plus the content
                // name; otherwise the tap does nothing.
                if (context instanceof UriFilter) {
                    UriFilter acc = ((UriFilter) context);
                    if (!acc.isEnabled())
                        break;
                    acc.accepts(Uri.fromFile(new File(
                            StorageUtils.getCachePath()
                                    + content)));
                }
                break;
            default:
                break;
        }
    }


    public class GridHolder {
        private ExpandedGridView gridView;
    }
}
