package com.velrodex.sms.recipient;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The text input at the end of the recipient chips list (ChipAdapter's entry of position 2). Typing
 * offers contact suggestions (RecipientAdapter); a picked suggestion, or text ended by a separator
 * or the keyboard's action key, becomes a chip through the ChipInputHandler callback; Delete in
 * the empty input removes the chip before it.
 */
public class RecipientAutoCompleteView extends AppCompatAutoCompleteTextView {
    /** Skin tint of the input (set by the skinned subclass); colours the text selection, 0 = none. */
    protected int tintColor;
    private final ChipInputHandler inputHandler = new ChipInputHandler(this);
    /** Watchers added from outside since the last prepare(); a recycled input drops them there. */
    private final List<TextWatcher> addedWatchers = new ArrayList<>();

    public RecipientAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addTextChangedListener(inputHandler);
        setOnEditorActionListener(inputHandler);
        setOnKeyListener(inputHandler);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = getAdapter();
                if (adapter instanceof RecipientAdapter) {
                    inputHandler.commit(((RecipientAdapter) adapter).getEntry(position));
                }
            }
        });
    }

    /**
     * The suggestion adapter gets the row layouter that draws its rows.
     */
    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof RecipientAdapter) {
            ((RecipientAdapter) adapter).setListener(new RecipientPopupHelper(LayoutInflater.from(getContext()), getContext()));
        }
    }

    /**
     * The platform adds its own watchers while the view is built (the list is null then); those
     * are not tracked, so prepare() never removes them.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        if (addedWatchers != null) {
            addedWatchers.add(watcher);
        }
    }

    public void setTextChangedListener(ChipInputHandler.Callback callback) {
        inputHandler.setCallback(callback);
    }

    /**
     * Readies a recycled input for its next binding: the watchers of the last binding are removed
     * first (so clearing the text reports nothing), then the text and the suggestion list.
     */
    public void prepare() {
        for (TextWatcher watcher : addedWatchers) {
            removeTextChangedListener(watcher);
        }
        addedWatchers.clear();
        setText("");
        dismissDropDown();
    }

    /**
     * Brings the input in line with the text now in it: the suggestions are filtered for it when it
     * is long enough and the input has focus, else closed; the selection takes the skin tint.
     */
    public void updateChipState() {
        if (tintColor != 0) {
            setHighlightColor(ColorUtils.setAlphaComponent(tintColor, 0x66));
        }
        if (hasFocus() && enoughToFilter()) {
            performFiltering(getText(), 0);
        } else {
            dismissDropDown();
        }
    }

    /**
     * A picked suggestion becomes a chip (onItemClick), so its text is not put into the input.
     */
    @Override
    protected void replaceText(CharSequence text) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ChipInputHandler.Callback callback = inputHandler.getCallback();
        if (callback != null && callback.canAdd()) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
