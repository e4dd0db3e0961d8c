/*
 * Adds a VPM type and an ordered list of attribute names to the custo, modeler and core held by
 * PLMQueryBase. The attribute Vector is created lazily, with capacity 3, by the first add, read,
 * contains or remove call. Names go either at the end or at the front. getAttributesAsList hands
 * out that Vector itself, and it is still null if no other attribute method has run yet.
 */
package com.lanvebex.PLMJCoreData.data.query;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/***
 * This class define the constraints for Expand
 */
public class PLMQuerySelect extends PLMQueryBase
{
  /**
   * Keeps insertion order and allows duplicates, because no method checks for an existing name
   * before adding.
   */
  Vector attributes=null;
  String _vpmType=null;

  public PLMQuerySelect( String custo, String modeler, String core )
  {
    super( custo, modeler, core);
  }

  /***************************************************************
   * gives the VPM Type defined for the Select Query
   ***************************************************************/
  public  void setVPMType( String vpmType )
  {
    _vpmType = vpmType;
  }

  /***************************************************************
   * gets the VPM Type defined for the Select Query
   ***************************************************************/
  public  String getVPMType()
  {
    return _vpmType;
  }

  /***************************************************************
   * adds an attribute.
   ***************************************************************/
  public void addAttribute( String attribute)
  {
    if(this.attributes == null)
      this.attributes = new Vector<String>(3);

    // Appends at the end, so adding the same name twice stores it twice.
    this.attributes.addElement( attribute );
  }

  /***************************************************************
   * adds an attribute in first position.
   ***************************************************************/
  public void addAttributeInFirst( String attribute )
  {
    if(this.attributes == null)
      this.attributes = new Vector<String>(3);

    // Shifts existing entries right; for example, adding "B" and then putting "A" first gives [A,
    // B].
    this.attributes.add( 0, attribute );
  }

  /***************************************************************
   * gets all attributes.
   ***************************************************************/
  public Enumeration getAttributes()
  {
    if(this.attributes == null)
      this.attributes = new Vector<String>(3);

    return this.attributes.elements();
  }

  /***************************************************************
   * checks if the Attribute is known by the Query
   ***************************************************************/
  public boolean containsAttribute( String attribute )
  {
    boolean result=false;

    // With no list yet, an empty one is created and false is returned without searching.
    if( this.attributes == null )
    	this.attributes = new Vector<String>(3);
    else
    	result=this.attributes.contains( attribute );

    return result;
  }

  /***************************************************************
   * removes an Attribute.
   ***************************************************************/
  public boolean removeAttribute( String attribute )
  {
    boolean result=false;

    // Vector.remove(Object) drops only the first equal entry, so one duplicate stays. It returns
    // false when the name is absent or the list was just created.
    if( this.attributes == null )
    	this.attributes = new Vector<String>(3);
    else
    	result=this.attributes.remove( attribute );

    return result;
  }

  /***************************************************************
   * Get attributes as a list
   ***************************************************************/
  public List<String> getAttributesAsList()
  {
	  // Returns the live Vector rather than a copy, so changes made by the caller change this
	  // query; the result is null until an attribute method creates the list.
	  return this.attributes;
  }
}
