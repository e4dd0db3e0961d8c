// Stand-in for the host platform's XML Factory: makes writers handed on to the JDK's XMLStreamWriter.
package com.matrixone.jsystem.xml;

import java.io.OutputStream;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class Factory {
    public static Factory createInstance(String implementation) {
        return new Factory();
    }

    public OutputStream createOutputSource(OutputStream out) {
        return out;
    }

    /** A writer on the stream, in the encoding named by the CATEncoding parameter (UTF-8 by default). */
    public IWriter createWriter(OutputStream out, Map params) throws Exception {
        Object enc = params == null ? null : params.get("CATEncoding");
        String encoding = enc == null ? "UTF-8" : enc.toString();
        XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, encoding);
        return new IWriter() {
            public void writeStartDocument(boolean standalone) throws Exception {
                w.writeStartDocument(encoding, "1.0");
            }

            public void writeStartElement(String name) throws Exception {
                w.writeStartElement(name);
            }

            public void writeAttribute(String name, String value) throws Exception {
                w.writeAttribute(name, value);
            }

            public void writeEndElement() throws Exception {
                w.writeEndElement();
            }

            public void writeEndDocument() throws Exception {
                w.writeEndDocument();
                w.flush();
            }
        };
    }
}
