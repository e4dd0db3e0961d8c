// Stand-in for the host platform's CATXMLNode: an XML element read from a document, parsed by the JDK's DOM parser.
package com.lanvebex.catjsystem;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class CATXMLNode {

    private final Element element;

    private CATXMLNode(Element element) {
        this.element = element;
    }

    /** The root element of the document read, or null when it is not well-formed XML. */
    public static CATXMLNode createNode(Reader reader) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            return of(builder.parse(new InputSource(reader)).getDocumentElement());
        } catch (Exception e) {
            return null;
        }
    }

    public String getTag() {
        return element.getTagName();
    }

    /** The text the element holds, or null for an element without content. */
    public String getContent() {
        return element.hasChildNodes() ? element.getTextContent() : null;
    }

    /** The attribute's value, or null when the element has no such attribute. */
    public String getAttributeValue(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** The child elements, in document order. */
    public Enumeration getChildren() {
        Vector<CATXMLNode> children = new Vector<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                children.add(of((Element) n));
        return children.elements();
    }

    public int countChildren() {
        int count = 0;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                count++;
        return count;
    }

    public void removeNode(CATXMLNode child) {
        if (child != null && child.element.getParentNode() == element)
            element.removeChild(child.element);
    }

    /** One node object for each element, so nodes read twice are the same object. */
    private static CATXMLNode of(Element e) {
        CATXMLNode node = (CATXMLNode) e.getUserData("CATXMLNode");
        if (node == null) {
            node = new CATXMLNode(e);
            e.setUserData("CATXMLNode", node, null);
        }
        return node;
    }
}
