/*
 * Appends select expressions to a list the caller supplies, so that a later fetch returns the
 * fields the delete checks inspect. These cover basic object fields with their product, build,
 * composition, feature and option links, the from and to ends of a relationship, and effectivity
 * usage links. Each method only appends and never checks for duplicates, so a caller can combine
 * several methods on one list. The stored context is read only when resolving the schema name of
 * the effectivity usage relationship.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.matrixone.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Utility to build select expressions for the delete checks performed by the dictionary
 */
public class ConfigDeleteOperationSelectSupplier {
	
	/**
	 * Used only by the two effectivity usage methods, which pass it to
	 * PropertyUtil.getSchemaProperty.
	 */
	private Context context;
	
	public ConfigDeleteOperationSelectSupplier(Context context) {
		this.context = context;
	}

	/**
	 * The caller owns the list and must pass a non-null one. The to[...] entries follow links that
	 * end on the object, and from[...] entries follow links that start from it. Chained entries
	 * such as the one through Product Build reach two links away in a single read.
	 */
	public void addBasicSelectClausesForObject(StringList returnedFields) {
		returnedFields.add("physicalid");
		returnedFields.add("type"); 
		returnedFields.add("name");
		returnedFields.add("revision");
		returnedFields.add("to[Products].from.physicalid");
		returnedFields.add("to[Main Product].from.physicalid");
		returnedFields.add("attribute[Configuration Selection Type]");
		returnedFields.add("to[Model Build].from.physicalid"); 
		returnedFields.add("from[Product Build]");
		returnedFields.add("from[Product Build].to.from[Parent Composition Binary]");  
		returnedFields.add("from[Parent Composition Binary]");  
		returnedFields.add("to[Model Template]");
		returnedFields.add("from[Child Composition Binary]");
		returnedFields.add("to[Logical Features]");  
		returnedFields.add("to[Logical Features].from.physicalid");   
		returnedFields.add("to[Logical Features].from.from[Child Composition Binary]");
		returnedFields.add("from[Products]");
		returnedFields.add("from[Configuration Options].physicalid");
		returnedFields.add("to[Configuration Options].physicalid");
		returnedFields.add("relationship[Main Product]");
	}
	
	public void addBasicSelectClausesForRelationship(StringList returnedFields) {
		returnedFields.add("physicalid");
		returnedFields.add("type");
		returnedFields.add("from.physicalid");
		returnedFields.add("to.physicalid");
		returnedFields.add("to.type");
		returnedFields.add("to.from[Configuration Options].physicalid");
		returnedFields.add("from.to[Products].from.physicalid");
	}
	
	public void addSelectClausesForEffectivityUsageObj(StringList returnedFields) {
		// The relationship name is resolved from its schema property on each call. The ".fromrel"
		// entries read the relationship at the from side of each usage link that ends on this
		// object.
		String select = "to[" + PropertyUtil.getSchemaProperty(context, "relationship_EffectivityUsage") + "]";
		returnedFields.add(select);
		returnedFields.add(select + ".physicalid");
		returnedFields.add(select + ".fromrel.physicalid");
		returnedFields.add(select + ".fromrel.type");
	}
	
	public void addSelectClausesForEffectivityUsageRel(StringList returnedFields) {
		// For a relationship, "tomid" selects usage links that end on the relationship itself
		// rather than on an object, so only their physical ids are requested.
		String select = "tomid[" + PropertyUtil.getSchemaProperty(context, "relationship_EffectivityUsage") + "]";
		returnedFields.add(select + ".physicalid");
	}

}
