/*
 * Turns an XML query answer into a result set whose rows can be read by column name or position
 * and turned into typed entities. setQueryResult parses the XML and keeps each RECORD node in the
 * inherited rows vector, and setSelectClause parses the select text into PLMQLSelectClause objects
 * that give the column names. extractValueFromRow turns a row node's ATTRIBUTES children into a
 * value vector and renames the first clause's columns from that row. Columns are named
 * "table.attribute"; internalRowValue maps those names to positions in currentRow, and _fetchQuery
 * decides whether positions after PLMID are shifted by one for the stamp value.
 * extractEntityFromRow builds a typed entity from the current row using the dictionary core type,
 * and extractSemanticRelations parses relation strings for it.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.PLMJCoreData.data.PLMJResultSet;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.vplm.data.service.HexaUtil;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.service.PLMQLAnalyser;
import com.lanvebex.vplm.data.service.PLMQLSelectClause;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Class for a PLM request result set.
 *
 */
public class PLMxJResultSet extends PLMJResultSet {

  /**
   * Parsed select clauses in order; the first one's table and columns drive naming. Null until
   * setSelectClause receives non-null text, and the column lookups dereference it without a check.
   */
  Vector          select_clause = null;
  /**
   * Table name of the first clause, split at its first slash by setSelectClause; null until a
   * select clause is set, which makes getRowID return null.
   */
  String          table_name    = null;
  /**
   * Set by setQueryResult when a BLOCK element is met; while false, columns after PLMID are read
   * one position later.
   */
  boolean         _fetchQuery      = false;
  /**
   * Null means no error; isErrorStatus tests only this field.
   */
  String          _errorMessage    = null;
  /**
   * Handed to every dictionary lookup and to the entity constructors built from rows.
   */
  Context		  _context		= null;
  private final XLogger _log  = XLoggerFactory.getXLogger(this.getClass());

  
  public PLMxJResultSet(Context context) throws Exception {
	// With both texts null, the two setters each log and return, leaving select_clause, table_name
	// and rows unset.
	this(context, (String)null, (String)null);
  }
  /**
   * Constructor.
   *
   * @param aQuery
   *            the query in xml format
   * @param aSelectClause
   *            the select part of the query in XML
   *            
   * @throws Exception
   */
  public PLMxJResultSet(Context context, String aQuery, String aSelectClause) throws Exception {
	  // Allows a single select clause only; a search with more than one makes setSelectClause
	  // throw.
	  this(context, aQuery, aSelectClause, false);
  }
  /**
   * Constructor.
   *
   * @param aQuery
   *            the query in xml format
   * @param aSelectClause
   *            the select part of the query in XML
   * @param multiple_table
   *            the select part of the query might contain multiple clause
   * @throws Exception
   */
  public PLMxJResultSet(Context context, String aQuery, String aSelectClause, boolean multiple_table) throws Exception {
    super(aQuery);
    _context = context;
    setSelectClause(aSelectClause, multiple_table);
    setQueryResult(aQuery); 
  }

  public boolean isErrorStatus() {
      return null != _errorMessage;
  }
  
  public String getErrorStatus() {
      return _errorMessage;
  }
  
  public void setErrorStatus(String i_statusMessage) {
      _errorMessage= i_statusMessage;
  }
  
  /**
   * Save the query result
   * 
   * @param aQuery
   *            the query in xml format
   */
  public void setQueryResult(String aQuery){
	  if (aQuery == null) {
		  _log.debug("Query result null");
		  return;
	  }
	  
	// getBytes and InputStreamReader both use the platform default charset, so the text is decoded
	// with the same charset it was encoded with.
	ByteArrayInputStream stream = new ByteArrayInputStream(aQuery.getBytes());
	InputStreamReader    issReader = new InputStreamReader(stream);
	CATXMLNode root = CATXMLNode.createNode(issReader);
	
	// When parsing yields no root node, rows keeps whatever value it already had.
	if (root != null) {
		rows         = new Vector();
		Enumeration  row_en = root.getChildren();
		CATXMLNode   row = null;
		String       tag = null;
		
		// A RECORD child becomes a row; a BLOCK child replaces the enumeration with its own
		// children, so root siblings after the BLOCK are not visited. For example, root children
		// RECORD, BLOCK(RECORD, RECORD) give three rows and set _fetchQuery.
		while (row_en.hasMoreElements()) {
			row = (CATXMLNode)row_en.nextElement();
			if (row != null) {
				tag = row.getTag();
				if (tag != null && tag.equals("RECORD"))
					rows.addElement(row);
					else if(tag != null && tag.equals("BLOCK")) {
						row_en = row.getChildren();
						_fetchQuery = true;
					}
			}
		}
	}
  }

  /**
   * Save the select clause as a vector
   *
   * @param aSelectClause
   *            the select part of the query in XML
   */
  public void setSelectClause(String aSelectClause) throws Exception {
    // Single-table form: more than one clause in the text throws.
    setSelectClause(aSelectClause, false);
  }
  
  /**
   * Save the select clause as a vector
   *
   * @param aSelectClause
   *            the select part of the query in XML
   * @param multiple_table
   *            the select part of the query might contain multiple clause
   */
  public void setSelectClause(String aSelectClause, boolean multiple_table) throws Exception {
    if (aSelectClause == null) {
		  _log.debug("Select clause null");
		  return;
	}
    PLMQLSelectClause[] clauses = PLMQLAnalyser.extractSelectClauseFromSearch(aSelectClause);
    // Throws with code "0001" when several clauses come back and the caller did not allow several
    // tables.
    if (clauses.length > 1 && !multiple_table)
      throw new PLMxModelerException("PLMxJResultSet : Constructor","0001");    
    Vector scv = new Vector(clauses.length); 
    for (int i = 0; i < clauses.length; i++)
      scv.add(clauses[i]);
    select_clause = scv;
    
    // Only the first clause sets the table name and the inherited custo and typeCore.
    table_name = ((PLMQLSelectClause)scv.firstElement()).getTableName();
    // For a name "A/B", custo becomes "A" and typeCore becomes "BType"; a name without a slash
    // makes substring(0, -1) throw StringIndexOutOfBoundsException.
    int slash_id = table_name.indexOf("/");
    custo = table_name.substring(0,slash_id);
    String modeler = table_name.substring(slash_id+1);
    typeCore = modeler + "Type"; 
  }

  /**
   * Get the PLM id of the current row of the result set
   *
   * @return String the PLM id of the current row of the result set.
   */
  public String getRowID() {
	  if(table_name != null){
	    // Reads the PLMID column through internalRowValue, so it is not subject to the
	    // internal-attribute filter that getRowValue applies.
	    return (String)internalRowValue(table_name+".PLMID");
	  }
	  return null;
  }

  /**
   * Get the value of an attribute of the current row of the result set, identified by it's name.
   *
   * @param   aClauseName
   *            attribute identifier
   * @pre isValid, and the attribute is in the select clause
   * @return the value
   */
  public Object getRowValue(String  aClauseName) {
	  // Drops everything up to the first dot, so "T.V_Name" is checked as "V_Name"; a name with no
	  // dot is checked whole because indexOf gives -1 and the substring starts at 0.
	  String atName = aClauseName.substring(aClauseName.indexOf('.')+1);
	  // Attributes the dictionary marks as internal core attributes read as null rather than their
	  // value.
	  return !PLMDictionaryServices.isInternalCoreAttribute(_context, atName)?internalRowValue(aClauseName):null;
  }

  Object internalRowValue(String aClauseName) {
  	  // The name list is rebuilt from select_clause on each call, so its positions follow any
  	  // renaming done by extractValueFromRow.
  	  Vector atts = getSelectClauseAttributes();
  	  int  index = atts.indexOf(aClauseName);
  	  if(!_fetchQuery) {
    	  // Outside fetch queries a stamp value follows PLMID in the row. With columns [T.PLMID,
    	  // T.V_Name], PLMID is at 0 and V_Name at name index 1 is read from row position 2; PLMID
    	  // and earlier columns are not shifted.
    	  int indexID = atts.indexOf(getTableName()+".PLMID");
    	  if(indexID != -1 && index != -1 && index > indexID)
    		  return internalRowValue(index +1);
  	  }
  	 // A name such as "Ext(Foo).*" that is not itself a column gathers every column starting with
  	 // "T.Ext(Foo" into a map; "Ext(*).*" in any case matches every "T.Ext(" column.
  	 if(index == -1 && aClauseName.endsWith(").*") && aClauseName.startsWith("Ext(")){
		  String clause = null;
		  if(aClauseName.equalsIgnoreCase("Ext(*).*"))
			  clause = getTableName()+"."+"Ext(";
		  else
			  clause = getTableName()+"."+aClauseName.substring(0, aClauseName.length()-3);
		  Map extAtts = new HashMap();
		  for(int i = 0; i< atts.size(); i++){
			  String att = (String) atts.get(i);
			  if(att.startsWith(clause)){
				  Object val = internalRowValue(i);
				  if(val != null){
					 // Map keys keep the text from "Ext(" onward, so column "T.Ext(Foo).a" is
					 // stored as "Ext(Foo).a"; null values are left out.
					 extAtts.put(att.substring(att.indexOf("Ext(")), val);
				  }
			  }
		  }
		  return extAtts;
	  }
  	  else
	  return internalRowValue(index);
  }
  
  /**
   * Get the value of an attribute of the current row of the result set, identified by it's index in the select
   * clause.
   *
   * @param   anIndex
   *            attribute index, first one is 0
   * @pre isValid, and the attribute index is correct
   * @return the value
   */
  public Object getRowValue(int anIndex) {
    // anIndex must lie within the name list or elementAt throws; the value itself is read at
    // position anIndex.
    String atName = ((String)getSelectClauseAttributes().elementAt(anIndex));
  	atName = atName.substring(atName.indexOf('.')+1);
    return !PLMDictionaryServices.isInternalCoreAttribute(_context, atName)?internalRowValue(anIndex):null;
  }

  Object internalRowValue(int anIndex) {
    Object value = null;
    // Null when no row is current or the index is negative or beyond the row's size.
    if (currentRow != null && (anIndex >=0) && (anIndex < currentRow.size())){
    		value = currentRow.elementAt(anIndex);
    }
    return value;
  }


  public Vector getSelectClauseAttributes() {
    // A new vector each call, so callers may change it without touching select_clause.
    Vector atNames = new Vector();
    Enumeration atName = null;
    PLMQLSelectClause pqsc = null;
    String table = null;
    // Names are "table.column" for each clause in order; a name's position here is the position
    // looked up in currentRow.
    for(int i = 0; i< select_clause.size(); i++) { 
      pqsc = (PLMQLSelectClause)select_clause.get(i);
      atName = pqsc.getColumns();
      table = pqsc.getTableName();
      while (atName.hasMoreElements())
        atNames.add(table + "." + atName.nextElement());
    }
    return atNames;
  }

  /**
   * Get the number of columns for the current row of the result set.
   *
   * @return  the columns number.
   */
  public int getColumnNumber() {
    // Zero when no row is current.
    return (currentRow == null?0:currentRow.size());
  }
  
  /**
   * Get the table name.
   */
  public String getTableName() {
	return table_name;
  }
  
  /**
   * Extracts the values from the row.
   */
  synchronized public Vector extractValueFromRow(Object aRow){
    CATXMLNode row = (CATXMLNode) aRow;
    
    
    Vector vector= null ;
    // Only the first ATTRIBUTES child is used; without one the method returns null and leaves
    // select_clause unchanged.
    Enumeration        item_list = row.getChildren();
    CATXMLNode         element = null;
    
    CATXMLNode         valueNode = null;
    String             tag = null;
    String             X = null;
    
    while (item_list.hasMoreElements() && (valueNode == null)) {
      element = (CATXMLNode)item_list.nextElement();
      if (element != null) {
    	  tag = element.getTag();
    	  
    	  if (tag != null && tag.equals("ATTRIBUTES")) 
    		  valueNode = element;
      }
    }
    if (valueNode != null){
    	vector= new Vector();
    	Enumeration        value_list = valueNode.getChildren();
    	Vector v_attributesName = new Vector();

    	// A VAL or VALUE whose content starts with "x'" is decoded by HexaUtil.hexa from the text
    	// between "x'" and the last character; missing content adds the PLMQLNULL instance; SET or
    	// ENUM adds the array from extractEnumValues.
    	while (value_list.hasMoreElements()) { 
    		valueNode = (CATXMLNode)value_list.nextElement();
    		if (valueNode != null) {
    			tag = valueNode.getTag();
    			if(tag != null){			  
    				if (tag.equals("VAL") || tag.equals("VALUE")) {
    					X = valueNode.getContent();
    					if(X != null)
    						if(X.startsWith("x'")){
    							vector.addElement(HexaUtil.hexa(X.substring(2, X.length()-1)));
    						} else {
    							vector.addElement(X);
    						}
    					else
    						vector.addElement(PLMQLNULL.getInstance());
    				}
    				else if (tag.equals("SET") || tag.equals("ENUM")) {
    					vector.addElement(extractEnumValues(valueNode));
    				}
    				// A NAME is recorded for every child with a tag, including tags that add no
    				// value, so names and values match only when all children are value, SET or
    				// ENUM nodes.
    				v_attributesName.add(valueNode.getAttributeValue("NAME"));
    			}
    		}
    	}

        // the first select clause now lists the attribute names found in the row
        String table = ((PLMQLSelectClause)select_clause.get(0)).getTableName();
        // Swapping the first clause, keeping its table, makes later name lookups and
        // extractEntityFromRow follow the attribute order of the row just read.
        select_clause.remove(0);
        select_clause.add(0, new PLMQLSelectClause(table, v_attributesName));
    }
    return vector;
  }
    
  private Object[] extractEnumValues(CATXMLNode aEnum) {
     Enumeration        enum_list = aEnum.getChildren();
     CATXMLNode       enumNode = null;
     String           tag = null;
     
     List tmp = new ArrayList(5); 
     while (enum_list.hasMoreElements()) {
       enumNode = (CATXMLNode)enum_list.nextElement();
       if (enumNode != null) {
         tag = enumNode.getTag();
         // Same hex rule as for single values; a value node with no content adds null.
         if (tag != null && (tag.equals("VALUE") || tag.equals("VAL"))){
        	 String content = enumNode.getContent();
        	 if(content != null && content.startsWith("x'")){
        		 tmp.add(HexaUtil.hexa(content.substring(2, content.length()-1)));
        	 }else
        		 tmp.add(content);
         }
       }
     }
     
    
     Object[] enumValues = tmp.toArray();
     int length = enumValues.length;
     String[] strings = new String[length];
     boolean isStringArray = true;
     // Returns a String[] only when every element is a String, so callers may cast it; a null or
     // decoded non-String element keeps Object[]. No values gives String[0].
     for(int i = 0; i< length;i++){
    	 if(enumValues[i] instanceof String) 
    		 strings[i] = (String) enumValues[i];
    	 else
    		 isStringArray = false;
     }
     if(isStringArray)
    	 enumValues = strings;
    		 
     return enumValues;
  }

  /**
   * Go to the next row.
   * @return success
   */
  
  public boolean next() {
    // The navigation and paging methods down to getPage only delegate to the superclass.
    return super.next();
  }

  /**
   * Go to the previous row.
   * @return success
   */
  public boolean previous() {
    return super.previous();
  }
  
  /**
   * Go to a specific row.
   * @param aRow the row (>1)
   * @return success
   */
  public boolean cursor(int aRow) {
    return super.cursor(aRow); 
  }

  /**
   * Get the number of rows for this result set.
   *
   * @return  the rows total number.
   */
  public int getTotalRows() {
    return super.getTotalRows();
  }

  /**
   * Get the first table result of the result set .
   * @return  the table in the first customization.
   *
   */
  public String getOnCusto() {
    return super.getOnCusto();
  }

  /**
   * Get the first modeler of the result set .
   * @return  the table in the first modeler.
   */
  public String getOnModeler() {
    return super.getOnModeler();
  }

  /**
   * Get the first core type of the result set .
   * @return  the core type of the first table.
   */
  public String getOnTypeCore() {
    return super.getOnTypeCore();
  }

  /**
   * Get current row number .
   * @return  the row number in the query result.
   */
  public int getRowNumber() {
    return super.getRowNumber();
  }

  /**
   * Get the number of pages in result.
   *
   * @return  number of pages.
   */
  public int getNbPages() {
    return super.getNbPages();
  }

  /**
   * Get a page from result.
   *
   * @param aPage the page id
   * @return the page at the specified indice
   */
  public String getPage(int aPage) {
    return super.getPage(aPage);
  }

  synchronized public PLMxEntityDef extractEntityFromRow() throws PLMxModelerException {
    
    PLMxEntityDef entity = null;
    String id = null;
    
    // Bare column names come from the first clause, usually the row's own names after
    // extractValueFromRow.
    Enumeration pqsce = ((PLMQLSelectClause)select_clause.get(0)).getColumns();
    List l_attributesName = new ArrayList();
    while (pqsce.hasMoreElements())
      l_attributesName.add(pqsce.nextElement());
    Hashtable obh = new Hashtable(l_attributesName.size(),(float)1.0); 
    
    // Inserting the stamp name after PLMID aligns names with row positions: names [PLMID, V_Name]
    // become [PLMID, CESTAMP, V_Name] for row [id, stamp, name]. The name is lowercase "cestamp"
    // in no-basic-mapping mode.
    if(!_fetchQuery){
      // the row holds the stamp value right after the PLMID
      int index = l_attributesName.indexOf("PLMID");
      if( index != -1){
    	  if(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode())
    		  l_attributesName.add(index+1, "cestamp");
    	  else
    		  l_attributesName.add(index+1, "CESTAMP");
      }
    }
  
    // Name i is paired with row position i; a row shorter than the name list makes elementAt
    // throw. Null values are skipped, since Hashtable accepts no null values.
    for (int i= 0 ; i < l_attributesName.size(); i++){
      String key = (String) l_attributesName.get(i);
      Object value = currentRow.elementAt(i);
      if(value != null){
    	  // Extension wildcards collapse into a map as in internalRowValue, but match bare names
    	  // such as "Ext(Foo).a" here.
    	  if(key.endsWith(").*") && key.startsWith("Ext(")){
    		  String clause = null;
    		  if(key.equalsIgnoreCase("Ext(*).*"))
    			  clause = "Ext(";
    		  else
    			  clause = key.substring(0, key.length()-3);
    		  Map extAtts = new HashMap();
    		  for(int j = 0; j< l_attributesName.size(); j++){
    			  String att = (String) l_attributesName.get(j);
    			  if(att.startsWith(clause)){
    				  Object val = internalRowValue(j);
    				  if(val != null){
    					 extAtts.put(att.substring(att.indexOf("Ext(")), val);
    				  }
    			  }
    		  }
    		  value = extAtts;
    	  }
    	  obh.put(key, value);
      }
    }
    // No PLMID in the row means no entity, and null is returned.
    id = (String)obh.remove("PLMID"); 
    if(id == null)
      return null;
    
    // The stamp, V_isVPLMControlled and workspaceid entries are removed so they are not left among
    // the entity's attributes; workspaceid is used only when it is a byte array.
    String type = PLMIDAnalyser.getTypeName(id);
    String controlledID = null;
    if(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode())
    	controlledID = (String)obh.remove("cestamp");
    else
    	controlledID = (String)obh.remove("CESTAMP");
    String isVPLMControlled = (String)obh.remove("V_isVPLMControlled");
    byte[] workspaceID = null; 
    Object wsObj = obh.remove("workspaceid");
    if(wsObj instanceof byte[])
    	workspaceID  = (byte[])wsObj;
    // Flags are true only when their text equals "true" in any case; a missing flag is false.
    Boolean b_true = true;
    // A core type outside 1 to 6 leaves entity null.
    switch (PLMDictionaryServices.getCoreType(_context, type)) {
     
      case 1 : // reference
    	  boolean hasConfigContext = b_true.toString().equalsIgnoreCase((String)obh.remove("V_hasConfigContext"));
    	  Object actual = obh.remove("V_EffectivityKind");
    	    entity = new PLMxDBRefEntity(_context, id, type, obh, controlledID, hasConfigContext);
    		if(isVPLMControlled != null)
    			((PLMxDBRefEntity)entity).setVPLMControlled(Boolean.parseBoolean(isVPLMControlled));
    		if(workspaceID != null) {
    			((PLMxDBRefEntity)entity).setWorkspaceId(workspaceID);
    		}
    		// A non-empty effectivity kind must be an integer, or parseInt throws
    		// NumberFormatException.
    		if(actual != null && actual instanceof String && ((String)actual).length()>0){
    			((PLMxDBRefEntity)entity).setEffectivityKind(Integer.parseInt((String)actual));
    		}
    		break;
      case 2 : // reference instance
    	  String owner = (String)obh.remove("V_Owner");
    	  String instance = (String)obh.remove("V_InstanceOf");
    	  
    	  // A missing owner or instance becomes "", and its type is derived from that empty id.
    	  owner = owner == null?"":owner;
    	  instance = instance == null?"":instance; 
    	  boolean hasConfigEffectivity = b_true.toString().equalsIgnoreCase((String)obh.remove("V_hasConfigEffectivity"));
    	  boolean hasConfigStaticMapping = b_true.toString().equalsIgnoreCase((String)obh.remove("V_hasConfigStaticMapping"));
    	  
    	  Object semanticRelations = null;

    	  String ownerType = PLMIDAnalyser.getTypeName(owner);
    	  String instanceType = PLMIDAnalyser.getTypeName(instance);
    	  PLMxDBRefEntity ownerRef = new PLMxDBRefEntity(_context, owner, ownerType, null, null,false);
    	  PLMxDBRefEntity instanceRef = new PLMxDBRefEntity(_context, instance, instanceType, null, null,false);
    	  // Whatever is left in obh becomes the entity's attribute table.
    	  entity = new PLMxDBRefInstEntity(id, type, ownerRef, instanceRef, obh, controlledID, hasConfigEffectivity, hasConfigStaticMapping);
    	  if(isVPLMControlled != null)
    		  ((PLMxDBRefInstEntity)entity).setVPLMControlled(Boolean.parseBoolean(isVPLMControlled));
    	  semanticRelations = obh.remove("V_SRs");
    	  if(semanticRelations != null)
    		  ((PLMxDBRefInstEntity)entity).setRelations(extractSemanticRelations(semanticRelations));
    	  break;
      case 3 : // representation reference
    	  hasConfigContext = b_true.toString().equalsIgnoreCase((String)obh.remove("V_hasConfigContext"));
      	  actual = obh.remove("V_EffectivityKind");   
      	  semanticRelations = null;
      	  entity = new PLMxDBRepEntity(_context, id, type, obh, controlledID, hasConfigContext);
      	if(isVPLMControlled != null)
      		((PLMxDBRepEntity)entity).setVPLMControlled(Boolean.parseBoolean(isVPLMControlled));
      	semanticRelations = obh.remove("V_PathRelations");
      	if(semanticRelations != null)
      		((PLMxDBRepEntity)entity).setRelations(extractSemanticRelations(semanticRelations));
      	if(actual != null && actual instanceof String && ((String)actual).length()>0){
			((PLMxDBRepEntity)entity).setEffectivityKind(Integer.parseInt((String)actual));
		}
      	break;
      case 4 : // representation instance
    	  owner = (String)obh.remove("V_Owner");
    	  instance = (String)obh.remove("V_InstanceOf");
    	  
    	  owner = owner == null?"":owner;
    	  instance = instance == null?"":instance; 
    	  hasConfigEffectivity = b_true.toString().equalsIgnoreCase((String)obh.remove("V_hasConfigEffectivity"));
    	  hasConfigStaticMapping = b_true.toString().equalsIgnoreCase((String)obh.remove("V_hasConfigStaticMapping"));
    	  
    	  semanticRelations = null;

    	  ownerType = PLMIDAnalyser.getTypeName(owner);
    	  instanceType = PLMIDAnalyser.getTypeName(instance);
    	  ownerRef = new PLMxDBRefEntity(_context, owner, ownerType, null, null,false);
    	  PLMxDBRepEntity instanceRep = new PLMxDBRepEntity(_context, instance, instanceType, null, null,false);
    	  entity = new PLMxDBRepInstEntity(id, type, ownerRef, instanceRep, obh, controlledID, hasConfigEffectivity, hasConfigStaticMapping);
    	  if(isVPLMControlled != null)
    		  ((PLMxDBRepInstEntity)entity).setVPLMControlled(Boolean.parseBoolean(isVPLMControlled));
    	  break;
      case 5 : // connection
    	  owner = (String)obh.remove("V_Owner");
    	   	  
    	  owner = owner == null?"":owner;
    	  semanticRelations = obh.remove("V_SRs");
    	  // A missing V_SRs value gives an empty relation array, since extractSemanticRelations
    	  // returns one for non-array input.
    	  PLMxSemanticRelation[] srs_array = extractSemanticRelations(semanticRelations);

    	  entity = new PLMxDBCnxEntity(_context, id, type, obh, controlledID, owner, srs_array);
    	  break;
      case 6 : // port
    	  owner = (String)obh.remove("V_Owner");
    	   	  
    	  owner = owner == null?"":owner;
    	  semanticRelations = obh.remove("V_SR");
    	  PLMxSemanticRelation[] sr_array = extractSemanticRelations(semanticRelations);
    	  // A port keeps only the first parsed relation, or null when there is none.
    	  PLMxSemanticRelation sr = sr_array.length >0?sr_array[0]:null;
    	  
    	  entity = new PLMxDBPortEntity(_context, id, type, obh, controlledID, owner, sr);
    	  break;
    	  
      default :
    	  break;
    }
    
    return entity;
    
  }

  public PLMxSemanticRelation[] extractSemanticRelations(Object semanticRelations) {
	  Map srs = new HashMap();
	  PLMxSemanticRelation[] srs_array = null;
	  // Input that is not a String array, null included, yields an empty array.
	  if(semanticRelations != null && semanticRelations instanceof String[]){
		  String[] srs_str_array = (String[]) semanticRelations;
		  int size = srs_str_array.length;
		  srs_array = new PLMxSemanticRelation[size];
		  for (int i = 0; i < size; i++) {
			  String tmp =  srs_str_array[i];
			  Vector entities = new Vector();
			  int start = 0;
			  // Identifiers are searched from just past "PLMIDv1(["; without that marker the
			  // search starts at 0.
			  int last = tmp.indexOf("PLMIDv1([");
			  if(last != -1)
				  last +=9;
			  start = tmp.indexOf("PLMIDv", last);
			  int end = 0;
			  while(start != -1) {
				  end = tmp.indexOf("PLMIDv", start + 6);
				  String str_id = null;
				  // The last id ends at "])"; earlier ids end one character before the next
				  // "PLMIDv", dropping the separator between them.
				  if(end == -1){
					  end = tmp.indexOf("])", start+6);
					  str_id = tmp.substring(start,end);
				  }
				  else{
					  str_id = tmp.substring(start, end-1);
				  }
				  String type = PLMIDAnalyser.getTypeName(str_id);
				  PLMxEntityDef entity = null;
				  // Each id becomes a placeholder entity with empty attributes; owners and
				  // instances use "PLMIDv2(,,,,)". Ids of unknown core type add no entity.
				  switch (PLMDictionaryServices.getCoreType(_context, type)) {

				  case 1 : // reference
					  entity = new PLMxDBRefEntity(_context, str_id, type, new Hashtable(0), null,false);
					  break;
				  case 2 : // reference instance
					  PLMxDBRefEntity instanceRefEntity = new PLMxDBRefEntity(_context, "PLMIDv2(,,,,)", type, new Hashtable(0), null,false);
					  entity = new PLMxDBRefInstEntity(str_id, type, instanceRefEntity, instanceRefEntity, new Hashtable(0), null, false,false);
					  break;
				  case 3 : // representation reference
					  entity = new PLMxDBRepEntity(_context, str_id, type, new Hashtable(0), null,false);
					  break;
				  case 4 : // representation instance
					  PLMxDBRefEntity instanceRef = new PLMxDBRefEntity(_context, "PLMIDv2(,,,,)", type, new Hashtable(0), null,false);
					  PLMxDBRepEntity instanceRep = new PLMxDBRepEntity(_context, "PLMIDv2(,,,,)", type, new Hashtable(0), null,false);
					  entity = new PLMxDBRepInstEntity(str_id, type, instanceRef, instanceRep, new Hashtable(0), null, false,false);
					  break;
				  case 5 : // connection
					  entity = new PLMxDBCnxEntity(_context, str_id, type, new Hashtable(0), null, "PLMIDv2(,,,,)",new PLMxSemanticRelation[] { });
					  break;
				  case 6 : // port
					  entity = new PLMxDBPortEntity(_context, str_id, type, new Hashtable(0), null, "PLMIDv2(,,,,)", null);
					  break;
				  }
				  if(entity != null){ 
					  entities.add(entity);
				  }

				  start = tmp.indexOf("PLMIDv", start + 6);
			  }

			  // relation id, type, reference and, for SRv1, the index
			  int firstComma = tmp.indexOf(",", end);
			  int lastComma = tmp.indexOf(",", firstComma + 1);
			  int idRel = Integer.parseInt(tmp.substring(firstComma + 1, lastComma)) - 1;
			  int first = lastComma;
			  lastComma = tmp.indexOf(",", first + 1);
			  String type = tmp.substring(first + 1, lastComma);
			  first = lastComma;
			  lastComma = tmp.indexOf(",", first + 1);
			  String ref = tmp.substring(first + 1, lastComma);
			  int index = -1;
			  if(tmp.startsWith("SRv1")){
				  first = lastComma;
				  lastComma = tmp.indexOf(",", first + 1);
				  index = Integer.parseInt(tmp.substring(first + 1, lastComma));

			  }
			  // One more field is skipped, and the text between the next character and "]" is
			  // split on ")" into one path element per entity.
			  first = tmp.indexOf(",", lastComma +1) +1;
			  String[] path_elements = tmp.substring(first + 1, tmp.indexOf("]", first+1)).split("\\)");
			  int index_el = entities.size();
			  if (index_el > 0) {
				  PLMxEntityDef[] entity_list = (PLMxEntityDef[])entities.toArray(new PLMxEntityDef[index_el]);
				  PLMxSemanticRelation sr = new PLMxSemanticRelation(_context, ref, type);
				  PLMxEntityPath path = new PLMxEntityPath();
				  //Parse path part
				  for (int i1 = 0; i1  < index_el; i1++) {
					  String entityXPath = path_elements[i1].substring(1,path_elements[i1].length());
					  first = entityXPath.indexOf(",");
					  boolean isRelation = entityXPath.substring(1, first).equalsIgnoreCase("rel");
					  lastComma = entityXPath.indexOf(",", first+1);
					  String id = entity_list[i1].getPLMIdentifier();
					  String key = entityXPath.substring(lastComma + 1, entityXPath.length());
					  String value = entityXPath.substring(first + 1, lastComma);
					  path.add(new PLMxEntityPath.PathElement(id, key, value, isRelation));
				  }
				  sr.setPath(path);
				  sr.setIdRel(idRel);
				  sr.setIndex(index);
				  // Relations are keyed by relation number, so a repeated number keeps the last
				  // one.
				  srs.put(new Integer(idRel),sr);

			  }			  
		  }
	  } else{
		  srs_array = new PLMxSemanticRelation[0];
	  }
	  // The array is filled in ascending relation number: numbers {2, 0} give [relation 0,
	  // relation 2]. It is sized by input count, so relations without entities or with repeated
	  // numbers leave null slots at the end.
	  Set ordered_set = new TreeSet(srs.keySet());
	  int index = 0;
	  for (Iterator iterator = ordered_set.iterator(); iterator
			  .hasNext();) {
		  Integer idRel = (Integer) iterator.next();
		  srs_array[index++] = (PLMxSemanticRelation)srs.get(idRel);

	  }
	  return srs_array;
  }
  
  public void setIndexes(int aIndexFrom, int aIndexTo) {
	 // Clamps the bounds, then keeps rows[from, to). With 10 rows, (3, -1) gives to 10 and keeps 7
	 // rows; (12, 5) gives from 5 and keeps none.
	 aIndexTo = aIndexTo>rows.size()?rows.size() : aIndexTo;
	 aIndexTo = aIndexTo<0? rows.size(): aIndexTo;
	 aIndexFrom = aIndexFrom < aIndexTo? aIndexFrom:aIndexTo;
	 aIndexFrom = aIndexFrom < 0?0:aIndexFrom;
     rows = new Vector(rows.subList(aIndexFrom, aIndexTo));
  }


}
