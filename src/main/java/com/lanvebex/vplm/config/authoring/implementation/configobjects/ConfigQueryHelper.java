/*
 * Gathers the parameters of one database fetch, runs it with doQuery and keeps the results for the
 * caller to read. The QueryType given at construction selects the fetch: business objects by id,
 * or in custo mode by a where expression matching an attribute against each id; relationships by
 * id; an expansion from each added business object; or semantic-relation paths found from the
 * added ids. Setters and added ids must be in place before doQuery, and results are read
 * afterwards through the getter matching the type.
 */
package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.Path;
import matrix.db.PathWithSelectList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ConfigQueryHelper {

	private Context _context;
	private String _relationshipPattern;
	private String _typePattern;
	private StringList _selectBusStatements;
	private StringList _selectRelStatements;
	/**
	 * Rebuilt by the custo business object query; for EXPAND it is passed as the object where
	 * clause, and outside the custo branch nothing here fills it, so it stays empty there.
	 */
	private StringBuffer _ObjectWhereClause = new StringBuffer();
	private StringBuffer _RelWhereClause = new StringBuffer();
	private boolean _getTo;
	private boolean _getFrom;
	private short _recurseToLevel;
	/**
	 * Used only by EXPAND: the objects to expand from, each expected to carry a physicalid select.
	 */
	private List<BusinessObjectWithSelect> _bowsForExpand = new ArrayList<BusinessObjectWithSelect>();

	/**
	 * Rows of [physicalid, ExpansionIterator]; the iterators are returned open and the caller must
	 * close them.
	 */
	private Object[][] _resultExpandMatrix = null;
	private boolean _custoQuery = false;
	private String _custoQueryAttribute = null;
	/**
	 * Type pattern for the custo query; "*" unless set.
	 */
	private String _custoQueryTypes = "*";
	private StringList _selectClause = null;
	/**
	 * Ids used by the BUSINESSOBJECT, RELATIONSHIP and PATH queries.
	 */
	private List<String> _oids = new ArrayList<String>();

	private BusinessObjectWithSelectList resultBoList = null;
	private RelationshipWithSelectList resultRelList = null;	
	private PathWithSelectList resultPathList = null;

	public enum QueryType {
		BUSINESSOBJECT, RELATIONSHIP, EXPAND,PATH
	}

	private QueryType _type;

	/**
	 * Only the context is checked; a null type matches no branch, so doQuery then does nothing.
	 */
	public ConfigQueryHelper(Context context, QueryType type) throws ConfigException {
		if (context == null)
			throw new ConfigException("Context is null");
		_type = type;
		_context = context;
		initQuery();
	}

	private void initQuery() {
	}

	public void addBoToQuery(BusinessObjectWithSelect objectWithSelect) {
		_bowsForExpand.add(objectWithSelect);
	}

	public void addObjectToQuery(String oid) {
		_oids.add(oid);
	}

	public void setSelectClause(StringList select) {
		_selectClause = select;
	}

	public void doQuery() throws MatrixException {
		// Worked example: attribute "attr" with ids a and b builds "attr==a OR attr==b"; the
		// counter keeps " OR " off the last term.
		if ((_custoQuery) && (_type == QueryType.BUSINESSOBJECT)) {
			_ObjectWhereClause = new StringBuffer();

			{
				int i = 0;
				for (String oid : _oids) {
					_ObjectWhereClause.append(_custoQueryAttribute + "==" + oid);
					i++;
					if (i != _oids.size())
						_ObjectWhereClause.append(" OR ");
				}
			}
			// The list is created before the empty check, so no ids yields an empty list rather
			// than null.
			resultBoList = new BusinessObjectWithSelectList();
			if (_oids.isEmpty())
				return;
			Query query = new Query();
			QueryIterator itr = null;

			query.setBusinessObjectType(_custoQueryTypes);
			query.setWhereExpression(_ObjectWhereClause.toString());
			try {
				itr = query.getIterator(_context, _selectClause, (short) 0);
				while ((itr != null) && (itr.hasNext())) {
					BusinessObjectWithSelect bows = itr.next();
					if (bows != null)
						resultBoList.add(bows);
				}
			} catch (MatrixException e) {
				e.printStackTrace();
				throw e;
			} finally {
				// Query and iterator are closed in finally, on success or on a rethrown
				// MatrixException.
				query.close(_context);
				if (null != itr)
					itr.close();
			}
		} else if ((!_custoQuery) && (_type == QueryType.BUSINESSOBJECT)) {

			resultBoList = BusinessObject.getSelectBusinessObjectData(_context, _oids.toArray(new String[_oids.size()]),
					_selectClause);
		} else if (_type == QueryType.RELATIONSHIP) {

			resultRelList = Relationship.getSelectRelationshipData(_context, _oids.toArray(new String[_oids.size()]),
					_selectClause);
		} else if (_type == QueryType.EXPAND) {
			_resultExpandMatrix = new Object[_bowsForExpand.size()][2];
			for (int pos = 0; pos < _bowsForExpand.size(); pos++) {
				BusinessObjectWithSelect bows = _bowsForExpand.get(pos);
				String pid = bows.getSelectData("physicalid");
				// One iterator per object; none is read here, so results stay unconsumed until the
				// caller uses them.
				ExpansionIterator expansionIterator = bows.getExpansionIterator(_context, _relationshipPattern,
						_typePattern, _selectBusStatements, _selectRelStatements, _getTo, _getFrom, _recurseToLevel,
						_ObjectWhereClause.toString(), _RelWhereClause.toString(), (short)0, false, false, (short) 100);
				_resultExpandMatrix[pos][0] = pid;
				_resultExpandMatrix[pos][1] = expansionIterator;
			}
		} else if(_type == QueryType.PATH) {
			StringList pathIds= new StringList();
			// First step: fetch the semantic-relation path ids of every added object.
			pathIds.add(ConfigObjectLoadingFactory.MX_SR_SELECT_ID);
			resultBoList =BusinessObject.getSelectBusinessObjectData(_context,_oids.toArray(new String[_oids.size()]), pathIds);
			
			StringList newL = new StringList();
			
			for(int i=0;i<resultBoList.size();i++) {
				BusinessObjectWithSelect bws = (BusinessObjectWithSelect)resultBoList.getElement(i);
				StringList pl = bws.getSelectDataList("paths[SemanticRelation].path.id");
				newL.addAll(pl);	
			}
			
			// Removes empty ids in place; the i-- makes the element shifted into slot i get
			// checked too.
			for(int i=0;i<newL.size();i++) {
				String path= (String) newL.get(i);
				if(path.isEmpty()) {
					newL.remove(i);
					i--;
				}
			}
			
			if(newL.size()>0) {
				// Adds "owner" to the list given by setSelectClause so the caller can map each
				// path back to its owner.
				_selectClause.add("owner");
				resultPathList=Path.getSelectPathData(_context, (String[]) newL.toArray(new String[newL.size()]), _selectClause, false);
			} else {
				resultPathList = null;
			}
			
			// Cleared so a PATH query exposes only its path results, not the intermediate id
			// fetch.
			resultBoList =null;
		}

	}

	/**
	 * Has no effect; the type comes only from the constructor.
	 */
	public void setQueryType(String canonicalName) {
		
	}

	public BusinessObjectWithSelectList getQueryResultAsBoWithSelectList() {
		return resultBoList;
	}

	public RelationshipWithSelectList getQueryResultAsRelWithSelectList() {
		return resultRelList;
	}

	public String getRelationshipPattern() {
		return _relationshipPattern;
	}

	public void setRelationshipPattern(String relationshipPattern) {
		_relationshipPattern = relationshipPattern;
	}

	public String getTypePattern() {
		return _typePattern;
	}

	public void setTypePattern(String typePattern) {
		_typePattern = typePattern;
	}

	public StringList getSelectBusStatements() {
		return _selectBusStatements;
	}

	public void setSelectBusStatements(StringList selectBusStatements) {
		_selectBusStatements = selectBusStatements;
	}

	public StringList getSelectRelStatements() {
		return _selectRelStatements;
	}

	public void setSelectRelStatements(StringList selectRelStatements) {
		_selectRelStatements = selectRelStatements;
	}

	public boolean isGetTo() {
		return _getTo;
	}

	public void setGetTo(boolean getTo) {
		_getTo = getTo;
	}

	public boolean isGetFrom() {
		return _getFrom;
	}

	public void setGetFrom(boolean getFrom) {
		_getFrom = getFrom;
	}

	public short getRecurseToLevel() {
		return _recurseToLevel;
	}

	public void setRecurseToLevel(short recurseToLevel) {
		_recurseToLevel = recurseToLevel;
	}

	public Object[][] getResultExpandMap() {
		return _resultExpandMatrix;
	}

	public boolean isCustoQuery() {
		return _custoQuery;
	}

	public void setCustoQuery(boolean custoQuery) {
		this._custoQuery = custoQuery;
	}

	public String getCustoQueryAttribute() {
		return _custoQueryAttribute;
	}

	public void setCustoQueryAttribute(String custoQueryAttribute) {
		_custoQueryAttribute = custoQueryAttribute;
	}

	public String getCustoQueryTypes() {
		return _custoQueryTypes;
	}

	public void setCustoQueryTypes(String custoQueryTypes) {
		_custoQueryTypes = custoQueryTypes;
	}
	
	public PathWithSelectList getResultPathList() {
		return resultPathList;
	}

	public void setResultPathList(PathWithSelectList resultPathList) {
		
		this.resultPathList=resultPathList;
		
	}
	
	public QueryType getQueryType(){
		return _type;
	}

    Map<String,PathWithSelectList> _applicabilityToPaths =new HashMap<String,PathWithSelectList>();

}
