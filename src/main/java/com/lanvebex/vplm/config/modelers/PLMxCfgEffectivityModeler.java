/*
 * Creates, recompiles and deletes effectivity connections that tie a filterable instance to a
 * variability space, and keeps the instance's V_EffectivityCompiledForm and V_hasConfigEffectivity
 * attributes in step with them. createEffectivity and updateEffectivity compile the user
 * expression through PLMxCfgComputeExpressionPersistenceData with the space's V_CfgKey, reject any
 * result holding a FALSE literal, and store V_IoExpr and V_Dnf on the connection with one
 * PLMCfgExpressionDefinition relation per dependency. createEffectivityForPreciseBOM skips the
 * compiler and builds a fixed binary DNF from the instance identifier. Connection changes reach
 * the log through addInLog or the relation calls, and entity changes through
 * putModificationsInLog, limited to attributes that PLMxConfigIPProtection.getAttrByName resolves.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData.CfgExpressionDBData;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData.CfgSRDependency;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Modeler for effectivity
 */
public class PLMxCfgEffectivityModeler extends PLMCoreAbstractModeler {
	@Override
	public String getModelerPackageName() {
		return "PLMConfigEffectivity";
	}

	@Override
	public String getModelerName() {
		return "PLMConfigEffectivity Modeler";
	}

	@Override
	public PLMxJExpandSet expand(String arg0, int arg1, int arg2) {
		return null;
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		// Every operation of this modeler runs under the root security token.
		return PLMxRootSecurityToken.token;
	}

	/**
	 * 
	 * @param entity the filtered or configured reference
	 * @param ref The reference entity (not used)
	 * @param env The browsing environment
	 * @param PLMAttributesAtConnectionCreation A table of attributes to be set on
	 *                                          the connection
	 * @param expressions               a map containing all the expression to be
	 *                                          used by the compiler
	 * @param input_expr                The ExpressionDefinition authored by the user
	 * @return the created association or null
	 */
	public PLMxCfgEffectivityEntity createEffectivity(PLMxRefInstanceEntity entity, PLMxReferenceEntity ref,
			PLMxCfgEnvironment env, Hashtable<String, Object> PLMAttributesAtConnectionCreation,
			Map expressions, String input_expr) {
		CfgExpressionDBData computedData = null;
		try {
			// The flag is read as a String, so an instance already flagged gets no second
			// effectivity; a missing flag throws NullPointerException, which the outer catch turns
			// into null.
			String hasconfigflag = (String) entity.getAttributes().get("V_hasConfigEffectivity");
			if (hasconfigflag.equalsIgnoreCase("true"))
				return null;

			// Compiling uses the variability space's V_CfgKey bytes, and the result's
			// m_listoflitExpr, m_ioexpr, m_dnf and m_listofPaths drive the rest of the method.
			computedData = PLMxCfgComputeExpressionPersistenceData.ComputeForFilterable(expressions, input_expr, (byte[]) env.getVS().getEntity().getAttributes().get("V_CfgKey"),
					false);
			// A single literal equal to "FALSE" (exact case) aborts before anything is created or
			// logged.
			for (String s : (List<String>) computedData.m_listoflitExpr) {
				if (s.equals("FALSE"))
				{
					return null;
				}
			}

			// Working on a copy leaves the caller's table unchanged, and the compiled V_IoExpr and
			// V_Dnf override any values passed under those keys.
			Hashtable<String, Object> PLMAttributes = new Hashtable<>(PLMAttributesAtConnectionCreation);
			PLMAttributes.put("V_IoExpr", computedData.m_ioexpr);
			PLMAttributes.put("V_Dnf", computedData.m_dnf);

			PLMxConnectionEntity conn = createPLMConnectionEntity("PLMConfigEffectivity", PLMAttributes, false);
			PLMxCfgEffectivityEntity assoc = new PLMxCfgEffectivityEntity(conn);
			// The owner is taken from the instance's owner, whereas inclusion rules are owned by
			// the variability space.
			assoc.setOwner(PLMIDService.convertToPLMID(entity.getOwnerPLMIdentifier()));

			// Three relation kinds are attached: the variability space, the filtered instance, and
			// one expression-definition relation per dependency of the compiled expression.
			PLMxSemanticRelation sr_vs = new PLMxSemanticRelation("PLMCfgVariabilitySpace", "Reference");
			sr_vs.setPath(new PLMxEntityDef[] { env.getVS().getEntity() });
			conn.addRelation(sr_vs);

			PLMxSemanticRelation sr_of = new PLMxSemanticRelation("PLMCfgFilterableObject", "Reference7");
			sr_of.setPath(new PLMxEntityDef[] { entity });
			conn.addRelation(sr_of);
			for (CfgSRDependency dep : (List<CfgSRDependency>) computedData.m_listofPaths) {
				PLMxSemanticRelation sr = new PLMxSemanticRelation("PLMCfgExpressionDefinition", "Reference");
				// A dependency with a path element yields a two-step path (element, then target);
				// otherwise the path holds only the target.
				if(dep.m_pathElement != null)
					sr.setPath(new PLMxEntityDef[] { dep.m_pathElement, dep.m_target });
				else
					sr.setPath(new PLMxEntityDef[] { dep.m_target });
				conn.addRelation(sr);
			}

			// If the log refuses the creation, the method returns before V_discipline or any
			// instance attribute is touched.
			if (!addInLog(new PLMxOperationCreateConnection(conn)))
				return null;
			
			// Store the V_discipline attribute
			try {
				// V_discipline is set only after the creation is logged and is then logged as a
				// separate modification of the connection.
				conn.updateAttribute("V_discipline", "CfgEffectivityDiscipline");		
				// All the modifications on connection are placed in log
				Iterator<String> ownedAttrsIter = conn.getModifiedAttributes().keySet().iterator();
				// Only names that getAttrByName resolves are logged; other modified attributes are
				// dropped, and the set removes duplicates.
				Set<IPLMAttribute> ownedAttrs = new HashSet<IPLMAttribute>();
				while (ownedAttrsIter.hasNext()) {
					String attrName = ownedAttrsIter.next();
					IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(attrName);
					if (attr != null) {
						ownedAttrs.add(attr);
					}
				}
				putModificationsInLog(conn, ownedAttrs);
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			// The compiled DNF is mirrored on the instance and the flag set to "true", which makes
			// a later createEffectivity on the same instance return null.
			entity.updateAttribute("V_EffectivityCompiledForm", computedData.m_dnf);
			entity.updateAttribute("V_hasConfigEffectivity", "true");
			// All the modifications on entity are placed in log
			Iterator<String> ownedAttrsIter = entity.getModifiedAttributes().keySet().iterator();
			Set<IPLMAttribute> ownedAttrs = new HashSet<IPLMAttribute>();
			while (ownedAttrsIter.hasNext()) {
				String attrName = ownedAttrsIter.next();
				IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(attrName);
				if (attr != null) {
					ownedAttrs.add(attr);
				}
			}
			putModificationsInLog(entity, ownedAttrs);

			return assoc;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Recompiles the expression and rewires an existing effectivity. It has no outer try, so
	 * exceptions from compiling reach the caller, and it neither checks nor changes
	 * V_hasConfigEffectivity. Each later step returns null on failure, with the steps already
	 * performed left in place.
	 */
	public PLMxCfgEffectivityEntity updateEffectivity(PLMxCfgEffectivityEntity eff, PLMxRefInstanceEntity entity, PLMxCfgEnvironment env,
			Hashtable<String, Object> PLMAttributesAtConnectionCreation, Map expressions,
			String input_expr) {
		CfgExpressionDBData computedData = null;
		computedData = PLMxCfgComputeExpressionPersistenceData.ComputeForFilterable(expressions, input_expr, (byte[]) env.getVS().getEntity().getAttributes().get("V_CfgKey"),
				false);
		for (String s : (List<String>) computedData.m_listoflitExpr) {
			if (s.equals("FALSE"))
				return null;
		}
		Hashtable<String, Object> PLMAttributes = new Hashtable<>(PLMAttributesAtConnectionCreation);
		PLMAttributes.put("V_IoExpr", computedData.m_ioexpr);
		PLMAttributes.put("V_Dnf", computedData.m_dnf);

		List<String> roles = new ArrayList<String>();

		// Remove the existing expression and filterable object relations
		PLMxSemanticRelation[] relations = eff.getEntity().getRelations();
		// Relations are deleted one per call; the PLMCfgVariabilitySpace relation is kept because
		// its role matches neither test.
		for (int i = 0; i < relations.length; i++) {
			PLMxSemanticRelation sr = relations[i];
			String role = sr.getRole();
			if (role.equals("PLMCfgExpressionDefinition") || role.equals("PLMCfgFilterableObject")) {
				PLMxSemanticRelation[] deletableSRes = new PLMxSemanticRelation[1];
				deletableSRes[0] = sr;
				try {
					deleteRelationsOnExistingConnection(eff.getPLMIdentifier(), deletableSRes);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		// The filterable-object relation is re-added for the given entity, which may differ from
		// the instance the effectivity pointed to before.
		PLMxSemanticRelation sr_of = new PLMxSemanticRelation("PLMCfgFilterableObject", "Reference7");
		sr_of.setPath(new PLMxEntityDef[] { entity });
		eff.addRelation(sr_of);

		PLMxSemanticRelation[] WishedSR = new PLMxSemanticRelation[1];
		WishedSR[0] = sr_of;
		try {
			// Each new relation is both added to the in-memory entity and sent to
			// addRelationsOnExistingConnection under the effectivity's identifier.
			addRelationsOnExistingConnection(eff.getPLMIdentifier(), WishedSR);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		for (CfgSRDependency dep : (List<CfgSRDependency>) computedData.m_listofPaths) {
			PLMxSemanticRelation sr = new PLMxSemanticRelation("PLMCfgExpressionDefinition", "Reference");
			if(dep.m_pathElement != null)
				sr.setPath(new PLMxEntityDef[] { dep.m_pathElement, dep.m_target });
			else
				sr.setPath(new PLMxEntityDef[] { dep.m_target });
			eff.addRelation(sr);

			WishedSR = new PLMxSemanticRelation[1];
			WishedSR[0] = sr;
			try {
				addRelationsOnExistingConnection(eff.getPLMIdentifier(), WishedSR);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		try {
			// Only the compiled form is refreshed on the instance; the flag is already expected to
			// be "true".
			entity.updateAttribute("V_EffectivityCompiledForm", computedData.m_dnf);
			// All the modifications on entity are placed in log
			Iterator<String> ownedAttrsIter = entity.getModifiedAttributes().keySet().iterator();
			Set<IPLMAttribute> ownedAttrs = new HashSet<IPLMAttribute>();
			while (ownedAttrsIter.hasNext()) {
				String attrName = ownedAttrsIter.next();
				IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(attrName);
				if (attr != null) {
					ownedAttrs.add(attr);
				}
			}
			putModificationsInLog(entity, ownedAttrs);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Every entry of the copied table, including V_IoExpr and V_Dnf, is set on the connection
		// before one update operation for the whole entity is logged.
		for (Map.Entry<String, Object> entry : PLMAttributes.entrySet()) {
			try {
				eff.updateAttribute(entry.getKey(), entry.getValue());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		try {
			if (!addInLog(new PLMxOperationUpdateAttributes(eff.getEntity())))
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return eff;
	}
	
	/**
	 * Deletes an effectivity and resets the effectivity attributes of the entity
	 * 
	 * @param assoc   the association to remove
	 * @param entity  the entity holding the effectivity attributes
	 */
	public void deleteEffectivity(PLMxCfgEffectivityEntity assoc, PLMxRefInstanceEntity entity) {
		// A null association is a no-op.
		if (assoc == null)
			return;
		try {
			// The connection is deleted first, so if that fails the instance attributes stay
			// unchanged.
			delete(assoc.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			// An empty byte array, not null, clears the compiled form, and the flag goes back to
			// "false" so createEffectivity accepts this instance again.
			entity.updateAttribute("V_EffectivityCompiledForm", new byte[0]);
			entity.updateAttribute("V_hasConfigEffectivity", "false");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// All the modifications on entity are placed in log
		Iterator<String> ownedAttrsIter = entity.getModifiedAttributes().keySet().iterator();
		Set<IPLMAttribute> ownedAttrs = new HashSet<IPLMAttribute>();
		while (ownedAttrsIter.hasNext()) {
			String attrName = ownedAttrsIter.next();
			IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(attrName);
			if (attr != null) {
				ownedAttrs.add(attr);
			}
		}
		try {
			putModificationsInLog(entity, ownedAttrs);
		} catch (Exception e) {
			// A logging failure is only printed; the connection stays deleted.
			e.printStackTrace();
		}

	}

	/**
	 * Creates an effectivity whose DNF is built from the instance identifier, with no expression
	 * compiled and no expression-definition relations. The caller's attribute table is modified in
	 * place. Exceptions from building the DNF or creating the connection reach the caller; a
	 * refused creation or a failure while logging the entity returns null.
	 */
	public PLMxCfgEffectivityEntity createEffectivityForPreciseBOM(PLMxRefInstanceEntity entity, PLMxReferenceEntity ref,
			PLMxCfgEnvironment env, Hashtable<String, Object> PLMAttributesAtConnectionCreation) {

		// getInstanceIdentifier takes the second comma-separated token of the PLM identifier, and
		// stringToGuid needs that token's first 32 characters to be hex digits.
		byte[] dnf = computeEffDNF(getInstanceIdentifier(entity));

		// V_discipline goes into the creation attributes here rather than being updated after
		// creation; V_IoExpr is not set, and an existing "true" flag is not checked.
		PLMAttributesAtConnectionCreation.put("V_Dnf", dnf);
		PLMAttributesAtConnectionCreation.put("V_discipline", "CfgEffectivityDiscipline");
		PLMxConnectionEntity conn = createPLMConnectionEntity("PLMConfigEffectivity", PLMAttributesAtConnectionCreation, false);
		PLMxCfgEffectivityEntity assoc = new PLMxCfgEffectivityEntity(conn);
		assoc.setOwner(PLMIDService.convertToPLMID(entity.getOwnerPLMIdentifier()));

		PLMxSemanticRelation sr_vs = new PLMxSemanticRelation("PLMCfgVariabilitySpace", "Reference");
		sr_vs.setPath(new PLMxEntityDef[] { env.getVS().getEntity() });

		PLMxSemanticRelation sr_of = new PLMxSemanticRelation("PLMCfgFilterableObject", "Reference7");
		sr_of.setPath(new PLMxEntityDef[] { entity });

		// Only the variability-space and filterable-object relations are attached, since there is
		// no compiled expression with dependencies.
		assoc.addRelation(sr_vs);
		assoc.addRelation(sr_of);
		
		// The connection creation is logged first, as in createEffectivity, so a refused creation
		// leaves the entity flags unchanged.
		if (!addInLog(new PLMxOperationCreateConnection(assoc.getEntity())))
			return null;

		try {
			entity.updateAttribute("V_EffectivityCompiledForm", dnf);
			entity.updateAttribute("V_hasConfigEffectivity", "true");
			// All the modifications on entity are placed in log
			Iterator<String> ownedAttrsIter = entity.getModifiedAttributes().keySet().iterator();
			Set<IPLMAttribute> ownedAttrs = new HashSet<IPLMAttribute>();
			while (ownedAttrsIter.hasNext()) {
				String attrName = ownedAttrsIter.next();
				IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(attrName);
				if (attr != null) {
					ownedAttrs.add(attr);
				}
			}
			putModificationsInLog(entity, ownedAttrs);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return assoc;
	}

	/**
	 * Splits on commas and returns the second token, so "x,y,z" gives "y"; an identifier with
	 * fewer than two tokens throws NoSuchElementException.
	 */
	private String getInstanceIdentifier(PLMxRefInstanceEntity entity) {
		StringTokenizer st = new StringTokenizer(entity.getPLMIdentifier(), ",");
		st.nextElement();
		return (String) st.nextElement();
	}

	/**
	 * Fills the 81-byte buffer (4 * 20 + 1) exactly: a 13-byte header, a 4-byte compiled size, 4
	 * bytes starting with "dnf", a 4-byte DNF size, then a 56-byte body holding the 16 identifier
	 * bytes. The compiled size spans offsets 17 to 81, giving 64, and the DNF size spans 25 to 81,
	 * giving 56. Writing one more byte without enlarging the buffer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[] computeEffDNF(String id) {

		byte[] buff = new byte[4 * 20 + 1];
		int index = 0;

		// FLT header
		buff[index++] = 'F';
		buff[index++] = 'L';
		buff[index++] = 'T';
		buff[index++] = 1;
		buff[index++] = 1;
		write32(buff, index, 1);
		index += 4;
		write32(buff, index, 1);
		index += 4;

		// The size slots are skipped and their offsets kept, because the lengths are known only
		// once the content is written.
		int compiledSizeOffset = index;
		index += 4;// the compiled expression size is written at the end
		int compiledStart = index;

		// dnf chunk
		buff[index++] = 'd';
		buff[index++] = 'n';
		buff[index++] = 'f';
		buff[index++] = 1;

		int dnfSizeOffset = index;
		index += 4;// the dnf expression size is written at the end
		int dnfStart = index;

		buff[index++] = 0;
		buff[index++] = 1;
		buff[index++] = 4;
		write32(buff, index, 2);
		index += 4;
		buff[index++] = 5;
		write32(buff, index, 0);
		index += 4;
		write32(buff, index, 0);
		index += 4;
		write32(buff, index, 0);
		index += 4;
		write32(buff, index, 1);
		index += 4;
		buff[index++] = 6;

		// instance identifier
		writeUuid(buff, index, stringToGuid(id));
		index += 16;
		write32(buff, index, 1);
		index += 4;
		write32(buff, index, 1);
		index += 4;
		buff[index++] = 3;
		buff[index++] = 0;
		buff[index++] = 0;
		buff[index++] = 0;
		write16(buff, index, 1);
		index += 2;
		buff[index++] = 1;

		// record the chunk sizes
		write32(buff, compiledSizeOffset, index - compiledStart);
		write32(buff, dnfSizeOffset, index - dnfStart);

		return buff;
	}

	/**
	 * Writes the low 16 bits big-endian, so 1 becomes bytes 00 01.
	 */
	private void write16(byte[] buff, int ind, int val) {
		buff[ind + 1] = (byte) (val >> 0 & 0xff);
		buff[ind + 0] = (byte) (val >> 8 & 0xff);
	}

	/**
	 * Writes val big-endian with the high byte at ind, so 64 becomes 00 00 00 40.
	 */
	private void write32(byte[] buff, int ind, int val) {
		buff[ind + 3] = (byte) (val >> 0 & 0xff);
		buff[ind + 2] = (byte) (val >> 8 & 0xff);
		buff[ind + 1] = (byte) (val >> 16 & 0xff);
		buff[ind + 0] = (byte) (val >> 24 & 0xff);
	}

	/**
	 * Parses the first 32 characters as 16 hex pairs, each cast to a signed byte, so "ff" yields
	 * -1; extra characters are ignored, a shorter string throws StringIndexOutOfBoundsException
	 * and a non-hex pair throws NumberFormatException.
	 */
	private byte[] stringToGuid(String theString) {
		byte[] result = new byte[16];
		for (int i = 0; i < 16; ++i) {
			result[i] = (byte) Integer.parseInt(theString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/**
	 * Copies exactly 16 bytes, so val must hold at least 16 and buff must have room from ind.
	 */
	private void writeUuid(byte[] buff, int ind, byte[] val) {
		for (int i = 0; i < 16; i++) {
			buff[ind + i] = val[i];
		}
	}
}
