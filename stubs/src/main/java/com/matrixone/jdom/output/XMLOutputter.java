// Stand-in for the host platform's com.matrixone.jdom.output.XMLOutputter: writes XML text, handed on to JDOM 2.
package com.matrixone.jdom.output;

import com.matrixone.jdom.Document;
import com.matrixone.jdom.Element;

public class XMLOutputter {
	private final org.jdom2.output.XMLOutputter jdom = new org.jdom2.output.XMLOutputter();

	public String outputString(Document doc) {
		return jdom.outputString(doc.jdom);
	}

	public String outputString(Element elt) {
		return jdom.outputString((org.jdom2.Element) elt.jdom);
	}
}
