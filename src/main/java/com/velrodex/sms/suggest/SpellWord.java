/*
 * Holds one flagged word read from an XML element: integer start, offset and length attributes,
 * plus the element's text split into suggestions. Start and offset have setters so the owning
 * SuggestionResult and the click handler can move and resize the word after an edit.
 */
package com.velrodex.sms.suggest;

import com.velrodex.nextsms.views.hcautz;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpellWord {

    private int start = 0;
    private int offset = 0;
    private int length = 0;
    private String[] suggestions = null;
    private SuggestionResult parent = null;
    public boolean modified = false;

    public SpellWord(Node node, SuggestionResult parent) {
        Element data = ((Element) node);
        // A non-numeric attribute makes Integer.valueOf throw, which aborts the enclosing
        // SuggestionResult constructor.
        start = Integer.valueOf(data.getAttribute(hcautz.getInstance().a1("68B4AFB920548F76")));
        offset = Integer.valueOf(data.getAttribute(hcautz.getInstance().a1("DDD7BACE28F3B5CB")));
        length = Integer.valueOf(data.getAttribute(hcautz.getInstance().a1("8CB09BD8151F24B7")));
        if (data.getFirstChild() != null) {
            String value = data.getFirstChild().getNodeValue();
            if (value != null) {
                // Splits on single whitespace characters, so "cat cart" gives {"cat", "cart"}.
                suggestions = value.split("\\s");


            }
        }

        this.parent = parent;

    }

    public SuggestionResult getParent() {
        return parent;
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public int getStart() {
        return start;
    }

    public String[] getSuggestions() {
        return suggestions;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
