/*
 * Shows FontItem entries as cards: a font with no server path is drawn as a text card in its own
 * typeface, and any other font gets a preview image. The FontManager singleton applies the
 * typefaces and decides which font is in use. A font whose pack name matches DOWNLOADED_LABEL,
 * ignoring case, gets a white background with its name and pack drawn in the font, instead of a
 * loaded image. Card clicks and button clicks go to a RecyButtonListener with the position as the
 * view tag, and do nothing until setListener is called. The list is kept by reference, so changes
 * to it made elsewhere need a notify call.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.model2.RecyButtonListener;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager.FontItem;
import com.velrodex.sms.widget.ThemeImageView;

import java.util.List;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    private LayoutInflater inflater;
    private RecyButtonListener listener;
    private List<FontItem> fonts;
    private Context context;
    private RelativeLayout.LayoutParams itemLayoutParams;
    com.velrodex.sms.util.FontManager fontManager;

    public FontListAdapter(Context context, List<FontItem> fonts) {
        this.context = context;
        this.fonts = fonts;
        fontManager = com.velrodex.sms.util.FontManager.getInstance();
        inflater = LayoutInflater.from(context);

        // Half of the screen width after a 42dp margin by 96dp, in a single params instance shared
        // by all holders.
        int bgWidth = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(context, 42F)) / (2);
        int bgHeight = AppUtils.dpToPx(context, 96f);
        itemLayoutParams = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.mine_download_font_item, parent, false);
        return new FontViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        FontItem fontItem = fonts.get(position);
        String fontPath = fontItem.getFontValue();
        String fontName = fontItem.getFontName();
        String fontSource;

        // With an empty server path, the text container is shown and the preview is made invisible
        // while keeping its space, and the subtitle reads the self string between dashes;
        // otherwise the subtitle is the font value, for example "--fonts/a.ttf--".
        if (TextUtils.isEmpty(fontItem.getServerPath())) {
            holder.container.setVisibility(View.VISIBLE);
            holder.previewImage.setVisibility(View.INVISIBLE);
            fontSource = "--" + ContextCompat.getString(context, R.string.self)+"--";
        } else {
            holder.container.setVisibility(View.INVISIBLE);
            holder.previewImage.setVisibility(View.VISIBLE);
            fontSource = "--" + fontItem.getFontValue() + "--";
        }
        holder.titleText.setText(fontItem.getFontName());
        holder.subtitleText.setText(fontSource);
        // The pack value and the font value are joined and the font is applied to the title, so
        // the title is drawn in the font it names.
        fontManager.applyFontToView(fontManager.joinFontValue(fontItem.getFontPackValue(), fontItem.getFontValue()),holder.titleText);

        String previewUrl;
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        options.centerCrop().dontAnimate();

        // The bundled Roboto path gets a raw-resource preview; other fonts build a preview path
        // from their server path.
        if (TextUtils.equals(fontPath, "fonts/Roboto-Regular.ttf")) {
            previewUrl=com.velrodex.sms.skin.SkinStoreUtil.resourceUri(R.raw.roboto_preview).toString();
        } else {
            previewUrl = com.velrodex.sms.skin.SkinStoreUtil.previewPath(1, 0, fontItem.getServerPath());
        }

        holder.nameText.setText(fontName);
        //check the font we are using
        boolean isUsed = com.velrodex.sms.util.FontManager.getInstance().isSelectedFont(fontItem);
        holder.actionButton.setText(context.getString(isUsed ? R.string.onuse : R.string.active));
        holder.actionButton.setSelected(isUsed);
        holder.actionButton.setEnabled(!isUsed);
        // The preview label is shown only on the font that is in use.
        holder.previewImage.setLabelVisual(isUsed);

        if (com.velrodex.sms.util.FontManager.DOWNLOADED_LABEL.equalsIgnoreCase(fontItem.getFontPackName())) {
            // Clearing cancels any Glide load still pending for this recycled view, so it cannot
            // later replace the white drawable.
            Glide.with(context).clear(holder.previewImage);
            holder.previewImage.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
            holder.fontPackText.setVisibility(View.VISIBLE);
            // The name and the pack name go on two lines, for example "Foo\n-- P --" for name Foo
            // and pack P.
            holder.fontPackText.setText(fontName + "\n-- " + fontItem.getFontPackName() + " --");
            fontManager.applyFontToView(fontManager.joinFontValue(fontItem.getFontPackValue(), fontItem.getFontValue()),holder.fontPackText);
        } else {
            // The pack text is hidden here because a recycled holder may have shown it for a
            // downloaded font.
            holder.fontPackText.setVisibility(View.GONE);
            Glide.with(context).load(previewUrl).apply(options).into(holder.previewImage);
        }


        // Both tags hold the adapter position at bind time, for the listener to read back.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyItemClick(v);
                }
            }
        });
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecyButtonItemClick(v);
                }
            }
        });
    }

    /**
     * Looks up the child views once; the preview gets the shared params and the unread color for
     * its label.
     */
    class FontViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout container;
        private ThemeImageView previewImage;
        private TextView nameText;
        private TextView titleText;
        private TextView subtitleText;
        private Button actionButton;
        private AppCompatTextView fontPackText;

        public FontViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.scan_font_ly);
            titleText = itemView.findViewById(R.id.scan_font_title_tv);
            subtitleText = itemView.findViewById(R.id.scan_font_subtitle_tv);
            previewImage = itemView.findViewById(R.id.mine_font_theme_iv);
            nameText = itemView.findViewById(R.id.mine_font_theme_tv);
            actionButton = itemView.findViewById(R.id.mine_font_theme_btn);
            fontPackText = itemView.findViewById(R.id.mine_font_theme_name);

            previewImage.setLayoutParams(itemLayoutParams);
            previewImage.setLabelBackgroundColor(ContextCompat.getColor(context, R.color.unread));
        }
    }

    public void setListener(RecyButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return fonts != null ? fonts.size() : 0;
    }
}
