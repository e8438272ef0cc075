/*
 * Lists FontItem entries as rows showing the font name drawn in that font, the pack name between
 * dashes, and an activate button. The FontManager singleton applies the typeface and decides which
 * font is in use. Only button clicks are forwarded, to onRecyItemClick of a
 * RecyItemLongClickListener, with the row position stored as the button tag; before setListener is
 * called, nothing is forwarded.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.res.R;
import com.velrodex.sms.model2.RecyItemLongClickListener;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.FontManager.FontItem;

import java.util.List;

public class SystemFontAdapter extends RecyclerView.Adapter<SystemFontAdapter.SystemFontViewHolder> {

    private LayoutInflater inflater;
    private RecyItemLongClickListener listener;
    private List<FontItem> fonts;
    private Context context;

    /**
     * The list is kept by reference, so its later changes show up only after a notify call.
     */
    public SystemFontAdapter(Context context, List<FontItem> fonts) {
        this.context = context;
        this.fonts = fonts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public SystemFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.mine_font_system_item, parent, false);
        return new SystemFontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SystemFontViewHolder holder, int position) {

        FontItem fontItem = fonts.get(position);
        fontItem.getFontValue();
        // The in-use state comes from the shared FontManager and controls the button text, enabled
        // flag and selection.
        boolean isUsed = FontManager.getInstance().isSelectedFont(fontItem);
        FontManager fontManager = FontManager.getInstance();
        // The pack value and the font value are joined into one font value, which is applied to
        // the name view.
        fontManager.applyFontToView(fontManager.joinFontValue(fontItem.getFontPackValue(),fontItem.getFontValue()),holder.nameText);

        holder.nameText.setText(fontItem.getFontName());
        // The pack name is wrapped in dashes, for example "--P--" for pack P.
        holder.sourceText.setText("--" + fontItem.getFontPackName() + "--");

        // A font in use shows onuse and is disabled and selected, so it cannot be chosen again;
        // any other font shows active.
        holder.actionButton.setText(context.getString(isUsed ? R.string.onuse : R.string.active));
        holder.actionButton.setEnabled(!isUsed);
        holder.actionButton.setSelected(isUsed);
        // The button's tag is its row position, which the listener reads from the view it
        // receives.
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyItemClick(v);
                }
            }
        });
    }


    public class SystemFontViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView sourceText;
        private Button actionButton;

        public SystemFontViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.system_font_name);
            sourceText = itemView.findViewById(R.id.system_font_from);
            actionButton = itemView.findViewById(R.id.system_font_btn);
        }
    }

    public void setListener(RecyItemLongClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return fonts != null ? fonts.size() : 0;
    }
}
