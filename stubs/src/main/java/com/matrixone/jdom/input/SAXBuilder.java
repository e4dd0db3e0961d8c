// Stand-in for the host platform's com.matrixone.jdom.input.SAXBuilder: parses XML text, handed on to JDOM 2.
package com.matrixone.jdom.input;

import java.io.IOException;
import java.io.Reader;

import com.matrixone.jdom.Document;

public class SAXBuilder {
	private final org.jdom2.input.SAXBuilder jdom = new org.jdom2.input.SAXBuilder();

	public void setFeature(String name, boolean value) {
		jdom.setFeature(name, value);
	}

	public Document build(Reader in) throws org.jdom2.JDOMException, IOException {
		return new Document(jdom.build(in));
	}
}
