// Stand-in for the host platform's com.matrixone.jdom.Content: a node of an XML tree, handed on to JDOM 2.
package com.matrixone.jdom;

public abstract class Content implements Cloneable {
	public final org.jdom2.Content jdom;

	Content(org.jdom2.Content c) {
		jdom = c;
	}

	static Content wrap(org.jdom2.Content c) {
		if (c instanceof org.jdom2.Element)
			return new Element((org.jdom2.Element) c);
		return new Content(c) {
		};
	}

	public String getValue() {
		return jdom.getValue();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Content && ((Content) o).jdom == jdom;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(jdom);
	}
}
