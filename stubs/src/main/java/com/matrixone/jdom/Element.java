// Stand-in for the host platform's com.matrixone.jdom.Element: an XML element, handed on to JDOM 2.
package com.matrixone.jdom;

import java.util.ArrayList;
import java.util.List;

public class Element extends Content {
	Element(org.jdom2.Element e) {
		super(e);
	}

	public Element(String name) {
		this(new org.jdom2.Element(name));
	}

	public Element(String name, Namespace ns) {
		this(new org.jdom2.Element(name, ns.jdom));
	}

	org.jdom2.Element elt() {
		return (org.jdom2.Element) jdom;
	}

	public String getName() {
		return elt().getName();
	}

	public Namespace getNamespace() {
		return new Namespace(elt().getNamespace());
	}

	public void addNamespaceDeclaration(Namespace ns) {
		elt().addNamespaceDeclaration(ns.jdom);
	}

	public Element setAttribute(String name, String value) {
		elt().setAttribute(name, value);
		return this;
	}

	public Element setAttribute(String name, String value, Namespace ns) {
		elt().setAttribute(name, value, ns.jdom);
		return this;
	}

	public String getAttributeValue(String name) {
		return elt().getAttributeValue(name);
	}

	public List<Attribute> getAttributes() {
		List<Attribute> res = new ArrayList<>();
		for (org.jdom2.Attribute a : elt().getAttributes())
			res.add(new Attribute(a));
		return res;
	}

	/**
	 * The list is a fresh copy of new wrappers, as is the list from getAttributes, so adding to or
	 * removing from it leaves the element unchanged, unlike JDOM's live lists.
	 */
	public List<Element> getChildren() {
		List<Element> res = new ArrayList<>();
		for (org.jdom2.Element c : elt().getChildren())
			res.add(new Element(c));
		return res;
	}

	public Element addContent(Content child) {
		elt().addContent(child.jdom);
		return this;
	}

	public int indexOf(Content child) {
		return elt().indexOf(child.jdom);
	}

	public List<Content> removeContent() {
		List<Content> res = new ArrayList<>();
		for (org.jdom2.Content c : elt().removeContent())
			res.add(wrap(c));
		return res;
	}

	public boolean removeContent(Content child) {
		return elt().removeContent(child.jdom);
	}

	@Override
	public Element clone() {
		return new Element(elt().clone());
	}
}
