// Stand-in for the host platform's XMLReader: parses XML with the JDK DOM parser.
package com.matrixone.jsystem.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLReader {
    /** The document, or null when the stream holds no well-formed XML. */
    public Document parseDocument(InputStream in) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            return null;
        }
    }
}
