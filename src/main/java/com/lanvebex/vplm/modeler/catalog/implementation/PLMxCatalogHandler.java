/*
 * Turns a SAX stream of catalog elements in the "KeywordXSD" namespace into attribute
 * descriptions, per-item value vectors and name tables. Key elements build attribute descriptions
 * and default values in document order. Each Item then snapshots those defaults into its own
 * vector. The Val elements that follow overwrite that vector's entries by position. endElement
 * resets the position when an Item closes. Keys must therefore come before the Items that use
 * them, and Vals must come inside an Item.
 */
package com.lanvebex.vplm.modeler.catalog.implementation;

import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttribute;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttributeValue;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PLMxCatalogHandler extends DefaultHandler {

  /**
   * Taken from the vrs attribute of CLGProp; stays null if no such element carries attributes.
   */
  String _CLGVersion ;
  /**
   * Maps each Item's nmId to its own vector of attribute values, ordered like the Key elements.
   */
  Hashtable _AttributeValues ;
  /**
   * Holds the same vector instances as _AttributeValues, keyed by the Item's nm attribute instead.
   */
  Hashtable _AttributeValuesWithPLMId = new Hashtable();
  Hashtable _HashtableOfDefaultValues ;
  Vector _Attributes ;
  Hashtable _Descriptions ;
  /**
   * Read from nbK of the Keys element and only reported back by getNbOfAttributes; it is never
   * compared with the number of Key elements actually read.
   */
  int _nbKeyword ;
  /**
   * Index of the most recent Val inside the current Item's vector; -1 means the next Val fills
   * index 0.
   */
  int _currentKeyword ;
  String _currentDescriptionId ;
  /**
   * Defaults in Key order; index i here matches index i in every Item vector built after all Keys
   * were read.
   */
  Vector _vectorOfDefaultValues ;
  int _mode ;


    public PLMxCatalogHandler(int mode)
    {
      // mode 1 builds attributes from name, id and type
      // any other mode builds them with an empty inherited suffix
      _AttributeValues = new Hashtable () ;
      _Attributes = new Vector () ;
      _Descriptions = new Hashtable () ;
      _vectorOfDefaultValues = new Vector () ;
      _HashtableOfDefaultValues = new Hashtable () ;
      _currentKeyword = -1 ;
      _mode = mode ; 
    }
   
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException
    {
      String value ;
      PLMxCatalogAttributeValue attributeValue ;
      PLMxCatalogAttribute attributeValueDescription ;
      Vector values ;

      if (nsURI.compareTo("KeywordXSD")==0)
        {
          // Elements without attributes are skipped. A bare Val therefore does not advance
          // _currentKeyword.
          if ( attributes.getLength() == 0 ) return ;
          if (strippedName.compareTo("CLGProp")==0 )
            {
              _CLGVersion = attributes.getValue("vrs") ;
            }
          else if (strippedName.compareTo("Keys")==0)
            {
              value = attributes.getValue("nbK") ;
              // Throws NumberFormatException when nbK is absent or not a decimal integer.
              _nbKeyword = new Integer(value).intValue() ;
            }
          else if (strippedName.compareTo("Key")==0 )
            {
              
              // Using name incl. "!" and type
              String nmId = attributes.getValue("nmId");
              String nm = attributes.getValue("nm");
              String tp = attributes.getValue("tp");
              attributeValueDescription = null ;
              if (_mode == 1)
                {
                  attributeValueDescription = new PLMxCatalogAttribute(nm,nmId,tp);
                }
              else 
                {
                  attributeValueDescription = new PLMxCatalogAttribute(nm,nmId,tp,"");
                } 
              
              _Attributes.add(attributeValueDescription);

              attributeValue = new PLMxCatalogAttributeValue (attributes.getValue("val"),attributeValueDescription);
             //--------------------------------------------------------
             //Curent attribute value has been readen and is inserted in 
             //the the vector used for initializattion of all default values (Class properties or chapter)
             //--------------------------------------------------------
             _vectorOfDefaultValues.addElement(attributeValue); 
             // A repeated nmId replaces the map entry, but both values stay in the vector.
             _HashtableOfDefaultValues.put(nmId,attributeValue);

            } 
          else if (strippedName.compareTo("Item")==0)
            {
              //--------------------------------------------------------
              //Initialize the values hashtable with the  for default values of any component of the chapter
              //--------------------------------------------------------
              
              // Using name incl. !
              _currentDescriptionId = attributes.getValue("nmId");
              _Descriptions.put(_currentDescriptionId,attributes.getValue("nm")) ;
              values = new Vector() ;
              Enumeration e = _vectorOfDefaultValues.elements() ;
              while (e.hasMoreElements()) 
               { 
		      PLMxCatalogAttributeValue sample = (PLMxCatalogAttributeValue) e.nextElement() ;
                      // Each Item gets fresh value objects, so later Val edits leave the defaults
                      // and other Items untouched; the attribute description object is shared.
                      values.addElement(new PLMxCatalogAttributeValue(sample.getValue(),sample.getAttributeDescription())) ;
               }
              _AttributeValues.put (_currentDescriptionId,values) ;
              // Using PLM Id
              _AttributeValuesWithPLMId.put (attributes.getValue("nm"),values) ; 
             }
            else if (strippedName.compareTo("Val")==0)
              {
                 //Encountered a non default value 
                _currentKeyword ++ ;
                value = attributes.getValue("val") ;
                String dft = attributes.getValue("dft") ;
                values = (Vector) _AttributeValues.get(_currentDescriptionId) ;
                if (value.compareTo("")!=0)
                  {
                    // More Vals than Keys in one Item throws ArrayIndexOutOfBoundsException.
                    attributeValue = (PLMxCatalogAttributeValue) values.elementAt(_currentKeyword) ; 
                    attributeValue.setValue(value); 
                    attributeValue.setDefaultStatus(dft); 
                  }

              }
          }
     }

    public void endElement(java.lang.String nsURI,
                                 java.lang.String strippedName,
                                 java.lang.String tagName)
      throws SAXException
    {
     // Runs for any namespace. Resetting to -1 lets the next Item's first Val hit index 0 again.
     if (strippedName.compareTo("Item")==0)
        _currentKeyword = -1 ;
    }

    /**
     * The getters return the live tables that parsing filled, not copies.
     */
    public Hashtable getAttributeValuesOfDescriptions() { return _AttributeValues ; }
    public Hashtable getAttributeValuesOfDescriptionsWithPLMId() { return _AttributeValuesWithPLMId ; }
    public Vector getAttributes() { return _Attributes ; }
    public int getNbOfAttributes() { return _nbKeyword ; }
    public Hashtable getNameOfDescriptions() { return _Descriptions ; }
    public Hashtable getAttributeValuesOfChapter() { return _HashtableOfDefaultValues ; }
    
}
