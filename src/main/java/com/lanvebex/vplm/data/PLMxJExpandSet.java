/*
 * Holds the result of an expand request in one of two modes: parsed from an XML byte stream
 * together with the select clauses of the request text, or wrapping an existing PLMJExpandSet to
 * which getRoot delegates. Parsing finds the PATH elements under the first BLOCK and takes the
 * first RECORD of the first path as the tree root. getRoot wraps that root in a new node and, on
 * first use, seeds a PLMID-to-XML-node map that the reference accessors read and extend.
 * getAttributeIndex turns "type.attribute" names into column positions in the matching select
 * clause, caching them.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.PLMJCoreData.data.PLMJExpandSet;
import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.vplm.data.service.PLMQLAnalyser;
import com.lanvebex.vplm.data.service.PLMQLSelectClause;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMxJExpandSet extends PLMJExpandSet {

	/**
	 * First RECORD child of the first PATH element; stays null when the stream is absent,
	 * unreadable or holds none, and getRoot then returns null.
	 */
	CATXMLNode _treeRoot = null ;
	/**
	 * PATH elements in document order from the first BLOCK; stays null rather than empty when
	 * there are none.
	 */
	Vector _paths = null ;
	PLMQLSelectClause [] _select_clauses = null ;

	int _styleSheet ;
	/**
	 * Created lazily by the first getRoot call that finds a tree root.
	 */
	private Map _references = null ;
	/**
	 * Cache from "type.attribute" keys to column indexes, filled one whole type at a time by
	 * getAttributeIndex.
	 */
	Map _attributesIndexes = new HashMap();

	boolean _containsPLMJExpandSet = false ;
	PLMJExpandSet _internalExpandSet = null ;

	private final XLogger _logger = XLoggerFactory.getXLogger(getClass());

	Context _context = null ;

	/**
	 * The stream is parsed first; the request text then yields the select clauses used for
	 * attribute lookup and type listing.
	 */
	public PLMxJExpandSet(Context iContext , byte [] iStream , String iExpand) throws Exception{
		_context = iContext ;
		internalanalyseStream(iStream) ;

		_select_clauses = PLMQLAnalyser.extractSelectClauseFromExpand(iExpand) ;
	}

	/**
	 * Wrapping mode: no stream is parsed and no select clauses are set; getRoot delegates to the
	 * wrapped set.
	 */
	public PLMxJExpandSet(Context iContext , PLMJExpandSet iPLMJExpandSet ) {
		_context = iContext ;
		_containsPLMJExpandSet = true ;
		_internalExpandSet = iPLMJExpandSet ;
	}

	public PLMJExpandNodeIF getRoot(){

		if ( _containsPLMJExpandSet ){

			return _internalExpandSet.getRoot() ;
		}
		if (_treeRoot != null){


			// A fresh node is built on every call and receives the collected paths and this set.
			PLMxJExpandNode result = new PLMxJExpandNode(_context , _treeRoot , _paths , this ) ;

			// Only the first call creates the map, registering the root XML node under the PLMID
			// the new node reports.
			if (_references == null){

				_references = new HashMap() ;
				String plmid = result.getPLMID() ;
				_references.put( plmid , _treeRoot) ;
			}

			return  result;
		}else
			return null;
	}

	public void setStyleSheet(int iStyleSheet){
		_styleSheet = iStyleSheet ;
	}

	/**
	 * Resolves a "type.attribute" name to its column position within the select clause chosen for
	 * that type, consulting the cache first.
	 */
	protected Integer getAttributeIndex(String iAttribute) throws PLMxModelerException {

		Object reqIndex = _attributesIndexes.get(iAttribute) ;

		PLMQLSelectClause select_clause = null ;
		int idx = 0 ;

		if (reqIndex == null) {

			// The name must contain a dot, or substring throws; the type is everything before the
			// first dot.
			String clause_name = iAttribute.substring(0, iAttribute.indexOf("."));

			// An exact table-name match wins, searching from the last clause back to the first.
			idx = _select_clauses.length - 1  ;
			while (select_clause == null && idx >= 0) {
				if (_select_clauses[idx].getTableName().equals(clause_name)) {

					select_clause = _select_clauses[idx];
				}
				idx-- ;
			}

			// Otherwise the dictionary is asked whether the type inherits from a clause's table,
			// again from the last clause back; no match throws.
			idx = _select_clauses.length - 1 ;
			while (select_clause == null && idx >= 0) {

				if (PLMDictionaryServices.inheritFromType(_context, clause_name, _select_clauses[idx].getTableName())) {
					select_clause = _select_clauses[idx];
				}

				idx-- ;
			}

			if (select_clause == null) {
				throw new PLMxModelerException("PLMxJExpandSet : getAttributeIndex","Input type [" + clause_name + "] not found in Expand request") ;
			}							

			Enumeration attrNames = select_clause.getColumns() ;

			// Every column is cached under the requested type prefix, so for columns A, B, C a
			// request for "T.B" stores T.A=0, T.B=1, T.C=2 and returns 1; a name absent from the
			// columns returns null.
			idx = 0 ;

			// Register all the attributes..
			while (attrNames.hasMoreElements()) {
				String attribute_name = (String) attrNames.nextElement();
				_attributesIndexes.put(clause_name + "." + attribute_name,new Integer(idx));
				idx++;
			}

			reqIndex = _attributesIndexes.get(iAttribute);
		}

		return (Integer) reqIndex ;
	}

	public int getAssociatedStyleSheet(){

		return _styleSheet ;
	}

	protected void setReference(String iPLMID , CATXMLNode iReferenceNode){

		_references.put(iPLMID , iReferenceNode) ;
	}

	protected CATXMLNode getReference(String iPLMID){

		return (CATXMLNode) _references.get(iPLMID) ;
	}

	protected boolean containsReference(String iPLMID){

		return _references.containsKey(iPLMID) ;
	}

	public StringBuffer get3DXMLRepresentation(int iFormat){

		return get3DXMLRepresentation(1 , iFormat) ;
	}

	public StringBuffer get3DXMLRepresentation(int iInclusionLevel , int iFormat){

		StringBuffer  result = null;

		return result ;
	}

	/**
	 * One table name per select clause, in request order.
	 */
	public String [] getVPLMTypes(){

		int nb_types = _select_clauses.length ;
		String [] result = new String[nb_types] ;

		for (int n = 0; n < nb_types; n++) result[n] = _select_clauses[n].getTableName() ;

		return result ;
	}

	/**
	 * Decodes the bytes as UTF-8; an encoding failure is only logged, leaving header null and
	 * every field unset.
	 */
	private void internalanalyseStream(byte [] iStream){
		
		if(iStream != null){

			CATXMLNode header = null ;
			
			try {
				header = CATXMLNode.createNode(new InputStreamReader(new ByteArrayInputStream( iStream  ) , "UTF8" ) );
			} catch (UnsupportedEncodingException e) {

				_logger.catching(e);
			}

			Enumeration children = null ;
			if (header != null) children = header.getChildren();

			CATXMLNode BLOCK = null ;

			// Only the first BLOCK child of the header is used.
			if (children != null)
				while ( children.hasMoreElements() && BLOCK == null){

					CATXMLNode randomnode = (CATXMLNode) children.nextElement();
					if (randomnode != null){
						String tag = randomnode.getTag() ;

						if (tag != null && tag.equals("BLOCK")){

							BLOCK = randomnode ;
						}
					}
				}

			if (BLOCK != null){

				children = BLOCK.getChildren();
				while ( children.hasMoreElements()){

					CATXMLNode randomnode = (CATXMLNode) children.nextElement();
					if (randomnode != null){
						String tag = randomnode.getTag() ;

						if (tag != null && tag.equals("PATH")){

							if (_paths == null) _paths = new Vector(10) ;

							_paths.addElement(randomnode) ;
						}
					}
				}

			}

			// The tree root comes from the first PATH only; all paths stay in _paths for the
			// nodes.
			if (_paths != null && _paths.size() > 0){

				children = ((CATXMLNode) _paths.elementAt(0)).getChildren();
				while ( children.hasMoreElements() && _treeRoot == null){

					CATXMLNode randomnode = (CATXMLNode) children.nextElement();
					if (randomnode != null){
						String tag = randomnode.getTag() ;

						if (tag != null && tag.equals("RECORD")){

							_treeRoot = randomnode ;
						}
					}
				}	
			}
		}
	}
}
