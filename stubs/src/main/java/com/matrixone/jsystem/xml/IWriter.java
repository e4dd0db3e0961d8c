// Stand-in for the host platform's IWriter: a streaming XML writer.
package com.matrixone.jsystem.xml;

public interface IWriter {
    void writeStartDocument(boolean standalone) throws Exception;

    void writeStartElement(String name) throws Exception;

    void writeAttribute(String name, String value) throws Exception;

    void writeEndElement() throws Exception;

    void writeEndDocument() throws Exception;
}
