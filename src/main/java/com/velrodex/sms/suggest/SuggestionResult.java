/*
 * Parses an XML reply into root-level length, offset and word count values, plus one SpellWord for
 * each matching element, each linked back to this result. Callers read the words through getItems.
 * After replacing a word in the text, they call shiftItems so the start positions of the later
 * words follow the change.
 */
package com.velrodex.sms.suggest;

import com.velrodex.nextsms.views.hcautz;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SuggestionResult {

    public int length = 0;
    int offset = 0;
    int wordCount = 0;
    int items = 0;

    private ArrayList<SpellWord> spellWords = new ArrayList<SpellWord>();

    public SuggestionResult(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so external entities are never resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // The platform parser does not support this feature
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        // A null xml throws NullPointerException at getBytes and malformed XML throws from parse;
        // both propagate out of the constructor.
        Document doc = db.parse(new ByteArrayInputStream(xml.getBytes()));
        Element root = doc.getDocumentElement();

        length = Integer.valueOf(root.getAttribute(hcautz.getInstance().a1("87E05C9ED26136F7")));
        offset = Integer.valueOf(root.getAttribute(hcautz.getInstance().a1("B0AE5D70492ACEC9")));
        wordCount = Integer.valueOf(root.getAttribute(hcautz.getInstance().a1("C86FD440675424BC70E4E54BD2FEF479")));

        // getElementsByTagName matches descendants at any depth in document order, so spellWords
        // keeps the order of the elements in the reply.
        NodeList nodeList = root.getElementsByTagName(hcautz.getInstance().a1("460ADCD011748C34"));

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            spellWords.add(new SpellWord(node, this));
        }
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getOffset() {
        return offset;

    }

    public ArrayList<SpellWord> getItems() {
        return spellWords;
    }

    public int getLength() {
        return length;
    }


    /**
     * Adds length to the start of every word that begins strictly after start. For example, words
     * at 4 and 10 with shiftItems(4, 3) become 4 and 13, and a negative length moves them left.
     */
    public void shiftItems(int start, int length) {
        if (spellWords != null) {
            for (int i = 0; i < spellWords.size(); i++) {
                if (spellWords.get(i).getStart() > start) {
                    spellWords.get(i).setStart(spellWords.get(i).getStart() + length);
                }
            }
        }


    }

}
