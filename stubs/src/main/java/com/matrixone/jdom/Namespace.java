// Stand-in for the host platform's com.matrixone.jdom.Namespace: an XML namespace, handed on to JDOM 2.
package com.matrixone.jdom;

public final class Namespace {
	public final org.jdom2.Namespace jdom;

	Namespace(org.jdom2.Namespace ns) {
		jdom = ns;
	}

	public static Namespace getNamespace(String uri) {
		return new Namespace(org.jdom2.Namespace.getNamespace(uri));
	}

	public static Namespace getNamespace(String prefix, String uri) {
		return new Namespace(org.jdom2.Namespace.getNamespace(prefix, uri));
	}
}
