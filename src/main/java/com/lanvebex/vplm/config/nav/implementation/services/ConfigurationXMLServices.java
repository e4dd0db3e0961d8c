package com.lanvebex.vplm.config.nav.implementation.services;

import com.matrixone.jdom.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class ConfigurationXMLServices 
{
	
	/**
	 * Service to get the list of elements with the name <code>elementName</code> recursively from an input element
	 * @param ctx
	 * @param element
	 * @param elementName
	 * @return the matching elements; the children of a matching element are not searched
	 * @throws Exception 
	 */
	public List<Element> getElementByName(Context ctx, Element element, String elementName ) throws Exception
	{
		try
		{
			List<Element> listElements = new ArrayList<Element>();
			// A null element or a null or empty name yields an empty list instead of an error.
			if(element != null && elementName != null && !elementName.isEmpty())
			{
				List<?> listChildren = element.getChildren();
				for(Iterator<?> iter = listChildren.iterator(); iter.hasNext();)
				{
					Element elem = (Element) iter.next();
					if(elem != null)
					{
						String elemName = elem.getName();
						if(elemName != null && !elemName.isEmpty())
						{
							// Names are compared ignoring case. A matching element's subtree is
							// not searched, so a same-named element nested inside a match is not
							// returned.
							if(elemName.equalsIgnoreCase(elementName))
							{
								listElements.add(elem);
								continue;
							}
							else
							{
								// Non-matching children are searched recursively, so results come
								// out in document order.
								listElements.addAll(this.getElementByName(ctx, elem , elementName ));
							}
						}
					}
				}
			}
			return listElements;
		}
		catch(Exception exc)
		{
			throw exc;
		}
	}

}
