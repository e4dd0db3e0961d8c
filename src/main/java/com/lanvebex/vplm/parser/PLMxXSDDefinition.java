package com.lanvebex.vplm.parser;

import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.vplm.data.service.SplitStringService;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * This class got information about an entity from a XSD document.
 */
public class PLMxXSDDefinition {

	/**
	 * List of elements. Type could be retrieved by this way.
	 */
	Vector _elements = null;

	/**
	 * Extension of the COP Type based on the super.
	 */
	CATXMLNode _extension = null;


	/**
	 * Imports description
	 */
	Vector _imports = null;

	/**
	 * Type
	 */
	private String _typeDef = null;
	/**
	 * NameSpace
	 */
	private String _namespace = null;

	/**
	 * Create a XSD definition.
	 * @param anXSDNameSpace NameSpace
	 * @param aTypeDef Type name
	 * @param anImportsNode declaration of imports.
	 */
    public PLMxXSDDefinition(String anXSDNameSpace, String aTypeDef, Vector anImportsNode) {
        _namespace = anXSDNameSpace;
        _typeDef = aTypeDef;
        _imports = anImportsNode;
    }

	/**
	 * Get the namespace.
	 * @return The namespace.
	 */
     public String getNameSpace() { return _namespace; }

	/**
	 * Get the type name.
	 * @return The type name.
	 */
     public String getTypeDef() { return _typeDef; }


	/**
	 * Set a extension node 
	 * @param anExt extension node
	 */
     public void setExt(CATXMLNode anExt) { _extension = anExt; }

	/**
	 * Return the extension name.
	 * @return The extension name or null if not found.
	 */
     public String getExtName() {
          String result = null;
          if (_extension!=null) {
               // The base attribute may carry a namespace prefix. When the split gives more than
               // one part, the second part is returned, so if "a:B" splits into "a" and "B" the
               // result is "B". Otherwise the whole attribute value is returned.
               String res = _extension.getAttributeValue("base");
               List t = SplitStringService.split(res,":");
               if (t.size()>1) {
                    result = (String) t.get(1);
               } else {
                    result = res;
               }
          }
          return result;
     }

     /**
      * Adds an element to the XSD definition vector
      * @param el element CATXMLNode to add to the XSD definition.
      */
     protected final void addElement(CATXMLNode el) {
          // The vector is created lazily. Until the first add, getElementNumber returns 0 and the
          // getters return null.
          if (_elements==null) _elements = new Vector(3);
          _elements.addElement(el);
     }

	/**
	 * Return the number of element.
	 * @return The number of element.
	 */
     public int getElementNumber() {
          int n = 0;
          if (_elements!=null) n = _elements.size();
          return n;
     }

	/**
	 * Return the name of the element at a given position.
	 * @param index A valid index, base 0.
	 * @return The element name.
	 */
     public String getElementName(int index) {
          String n = null;
          if (_elements!=null) 
          {     
	           // The index must lie in 0..getElementNumber()-1, otherwise elementAt throws
	           // ArrayIndexOutOfBoundsException.
	           n = (((CATXMLNode) _elements.elementAt(index)).getAttributeValue("name"));
          }
          return n;          
     }

	/**
	 * return the type of the element at a given position.
	 * @param index A valid index, base 0.
	 * @return The element type.
	 */
     public String getElementType(int index) {
          String n = null;
          if (_elements!=null) 
          {
          	   n = (((CATXMLNode) _elements.elementAt(index)).getAttributeValue("type"));
          }
          return n;          
     }


     /**
      * Method to get vector of import	
      * @return the vector containing the names of the imported files.
      */
	public Vector getImports() {        
        // Keeps only the file name of each schemaLocation, without folder or ".xsd". For example
        // "x/y/PLMCore.xsd" gives "PLMCore". With no '/', posxs2 is -1 and the name starts at
        // index 0, so "foo.xsd" gives "foo".
        Vector res = new Vector(_imports.size());
        Enumeration e = _imports.elements();
        while(e.hasMoreElements()) { 
            CATXMLNode ni = (CATXMLNode) e.nextElement();                                        
            String ste = ni.getAttributeValue("schemaLocation");
            // ste is the URL.
            // Searched starting from the last '/'
            int posxs2 = ste.lastIndexOf('/');
            int posxs3 = ste.lastIndexOf(".xsd");
            
            // Locations that do not contain ".xsd" are left out, so the result can be shorter than
            // the import list.
            if (posxs3!=-1) 
            {
                res.add(ste.substring(posxs2+1,posxs3));
            }
        }

        return res;
	}
     
     
}
