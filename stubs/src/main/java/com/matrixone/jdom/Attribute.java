// Stand-in for the host platform's com.matrixone.jdom.Attribute: an XML attribute, handed on to JDOM 2.
package com.matrixone.jdom;

public class Attribute {
	public final org.jdom2.Attribute jdom;

	Attribute(org.jdom2.Attribute a) {
		jdom = a;
	}

	public String getName() {
		return jdom.getName();
	}

	public String getValue() {
		return jdom.getValue();
	}
}
