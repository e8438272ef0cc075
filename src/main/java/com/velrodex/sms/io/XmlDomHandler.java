/*
 * SAX handler that builds a DOM tree, using currentNode as a cursor. createDocument must run
 * before parsing to set that cursor to a new document. Each start tag appends an element with the
 * tag's local name and attributes under the cursor and moves into it, and each end tag moves back
 * to the parent. Character data is dropped, so the tree holds only elements and attributes.
 */
package com.velrodex.sms.io;

import com.velrodex.sms.search.items.DomDocument;
import com.velrodex.sms.dom.XmlDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDomHandler extends DefaultHandler {
	private static final boolean DEBUG = false;
    private static final String EMPTY_TEXT = "";
    
    private static final boolean VERBOSE = false;
    
    private XmlDocument document;
    
    private Node currentNode;
    
    public XmlDocument getDocument() {
        
        return this.document;
    }

    @Override
    public void characters(char[] ch, int start, int length) {

    }

    public void createDocument() {
        this.currentNode = this.document = new DomDocument();
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) {
        this.currentNode = this.currentNode.getParentNode();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        // localName is filled only when the parser is namespace-aware; SAX gives an empty string
        // otherwise.
        Element element = this.document.createElement(localName);
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                String attrName = attributes.getLocalName(i);
                String attrVal = attributes.getValue(i);
                element.setAttribute(attrName, attrVal);
            }
        }
        this.currentNode.appendChild(element);
        this.currentNode = element;
    }

}
