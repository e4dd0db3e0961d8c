// Stand-in for the host platform's com.matrixone.jdom.Document: an XML document, handed on to JDOM 2.
package com.matrixone.jdom;

public class Document {
	public final org.jdom2.Document jdom;

	public Document() {
		jdom = new org.jdom2.Document();
	}

	public Document(org.jdom2.Document d) {
		jdom = d;
	}

	public Element getRootElement() {
		return new Element(jdom.getRootElement());
	}

	public Document setRootElement(Element root) {
		jdom.setRootElement(root.elt());
		return this;
	}
}
