package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Annotation;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.velrodex.sms.recipient.ChipSpan;
import com.velrodex.sms.recipient.DrawableChip;
import com.velrodex.sms.recipient.RecipientAdapter;
import com.velrodex.sms.recipient.RecipientChipSpan;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.recipient.RecipientPopupHelper;
import com.velrodex.sms.ui.Contact;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of the older recipients editor: a MultiAutoCompleteTextView in which each recipient that
 * replaceText commits becomes a chip (a RecipientChipSpan over its token, drawn in the look that
 * setChipDimensions gives). A recipient committed before the look is set is kept as an undrawn
 * chip in pendingRecipients, its token left as text.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView {

    private Tokenizer tokenizer;
    private Drawable chipBackground;
    private Drawable invalidChipBackground;
    private float chipHeight;
    private float chipPadding;
    private float chipTextSize;
    protected ArrayList<DrawableChip> pendingRecipients;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTokenizer(Tokenizer t) {
        tokenizer = t;
        super.setTokenizer(t);
    }

    /** The chips' look: backgrounds of a valid and an invalid recipient, height, padding and text size. */
    public void setChipDimensions(Drawable chipBackground, Drawable chipBackgroundPressed, Drawable invalidChip,
                                  Drawable chipDelete, Bitmap defaultContact, int moreResource, int alternatesLayout,
                                  float chipHeight, float padding, float chipFontSize, int copyViewRes) {
        this.chipBackground = chipBackground;
        this.invalidChipBackground = invalidChip;
        this.chipHeight = chipHeight;
        this.chipPadding = padding;
        this.chipTextSize = chipFontSize;
    }

    /** The app's suggestions (RecipientAdapter) get the helper that draws their rows. */
    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof RecipientAdapter) {
            ((RecipientAdapter) adapter).setListener(new RecipientPopupHelper(LayoutInflater.from(getContext()), getContext()));
        }
    }

    /** A picked suggestion (a RecipientEntry) becomes the recipient's token, its fields as annotations. */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem instanceof RecipientEntry) {
            return Contact.fromEntry((RecipientEntry) selectedItem).toToken();
        }
        return super.convertSelectionToString(selectedItem);
    }

    /** The chips in the text, in their order. */
    public DrawableChip[] getRecipients() {
        final Editable text = getText();
        DrawableChip[] chips = text.getSpans(0, text.length(), DrawableChip.class);
        Arrays.sort(chips, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return chips;
    }

    /** The chosen text replaces the token at the cursor and becomes a chip. */
    @Override
    protected void replaceText(CharSequence text) {
        int start = tokenizer.findTokenStart(getText(), getSelectionEnd());
        super.replaceText(text);
        RecipientEntry entry = new RecipientEntry(annotation(text, "number", text.toString()));
        entry.setDisplayName(annotation(text, "name", null));
        if (chipBackground == null) {
            if (pendingRecipients == null)
                pendingRecipients = new ArrayList<DrawableChip>();
            pendingRecipients.add(new ChipSpan(entry));
            return;
        }
        RecipientChipSpan chip = new RecipientChipSpan(createChipDrawable(entry), entry);
        getText().setSpan(chip, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static String annotation(CharSequence text, String key, String fallback) {
        if (text instanceof Spanned) {
            for (Annotation a : ((Spanned) text).getSpans(0, text.length(), Annotation.class)) {
                if (a.getKey().equals(key))
                    return a.getValue();
            }
        }
        return fallback;
    }

    /** The chip: its background with the name (the number when there is none) on it. */
    private Drawable createChipDrawable(RecipientEntry entry) {
        String label = entry.getDisplayName() != null && entry.getDisplayName().length() > 0
                ? entry.getDisplayName() : entry.getSubject();
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(chipTextSize);
        int height = Math.max(1, (int) chipHeight);
        int width = (int) (paint.measureText(label) + 2 * chipPadding);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = entry.isValid() ? chipBackground : invalidChipBackground;
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(label, chipPadding, (height - paint.descent() - paint.ascent()) / 2, paint);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
