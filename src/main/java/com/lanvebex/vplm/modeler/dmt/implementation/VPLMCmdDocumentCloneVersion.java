/*
 * Clones or revises a document business object for a clone/version command, picking the path from
 * the options: clone wins when both flags are set, and with neither flag the result is null. The
 * clone path copies the source document, may rename it to the given PLM id, and applies the
 * supplied attributes. It then may copy ownership and reservation from the source and tries to
 * move the copy to IN_WORK. The version path revises the source document. MatrixException and
 * IOException reach the caller, while other exceptions are printed and give null.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.itf.ItfVPLMCloneVersionOptions;
import com.matrixone.itf.ItfVPLMCmdCloneVersion;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class VPLMCmdDocumentCloneVersion implements ItfVPLMCmdCloneVersion {
	public BusinessObject executeCommand(Context context, BusinessObject businessObject, String clonedPlmid, String clonedPlmExternalId, AttributeList attributes,
			ItfVPLMCloneVersionOptions options) throws MatrixException, IOException {
		BusinessObject ret = null;
		if (options.isClone()) {
			ret = Clone(context, businessObject, clonedPlmid, clonedPlmExternalId, attributes, options);
		} else if (options.isNewVersion()) {
			ret = NewVersion(context, businessObject, clonedPlmid, clonedPlmExternalId, attributes, options);
		}
		return ret;
	}

	/**
	 * Returns null when bo is null, when a reservation MQL step reports an error, or when any
	 * other exception than MatrixException or IOException is raised.
	 */
	private BusinessObject Clone(final Context context, final BusinessObject bo, final String clonedPlmid, final String clonedPlmExternalId,
			final AttributeList attributes, final ItfVPLMCloneVersionOptions options) throws MatrixException, IOException {
		DomainObject cloned = null;
		if (null != bo) {
			try {
				CommonDocument srcInst = new CommonDocument(bo);

				srcInst.open(context);
				String title = srcInst.getAttributeValue(context, "Title");
				String originalObject = clonedPlmid;

				// Name and attributes are set afterwards, so the clone call is given a null name
				// and an empty map.
				cloned = srcInst.clone(context, null, new HashMap(), true);
		
				if (null != cloned) {							
					// Compared without regard to case, so only the value "true" turns autoname on;
					// otherwise the clone is renamed to clonedPlmid.
					boolean enforceAutoname = "true".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxComponents.CommonDocument.EnforceAutoNameDuringDocumentClone"));
					if (!enforceAutoname)
						cloned.setName(context, originalObject);
					
					System.out.println("Original name:::::::::::: " + originalObject);	
						
					for (int indexCount = 0, size = attributes.size(); indexCount < size; indexCount++) {
						Attribute attr = (Attribute) attributes.get(indexCount);
						String attrName = attr.getName();
						String attrValue = attr.getValue();
						System.out.println("Attr name::::" + attrName);
						System.out.println("Attr value::::" + attrValue);
						// Example with source title "Spec": incoming "Spec copy" splits into ["",
						// " copy"], one occurrence, so the clone keeps "Spec"; incoming "SpecSpec"
						// splits into three parts, two occurrences, so "SpecSpec" is written as
						// given.
						if (enforceAutoname && "Title".equalsIgnoreCase(attrName)) {
							// keep the source title when the new one starts with it and repeats it at most once
							if (attrValue.indexOf(title) == 0 && attrValue.split(Pattern.quote(title), -1).length-1 <= 1)
								cloned.setAttributeValue(context, attrName, title);								
							else 
								cloned.setAttributeValue(context, attrName, attrValue);							
						} else {
							cloned.setAttributeValue(context, attrName, attrValue);
						}
					}
		
					String objectId = "";
					String objectPId = cloned.getInfo(context, "physicalid");

					// Owner, organization and project are read from the source and applied to the
					// clone by the VPLMPosSetOwnership JPO.
					if (options.KeepOwnership()) {
						srcInst.getInfo(context, CommonDocument.SELECT_ORIGINATOR);
						String ownerName = srcInst.getOwner(context).getName();
						String organizationName = srcInst.getOrganizationOwner(context).getName();
						String projectName = srcInst.getInfo(context, "project");
						JPO.invoke(context, "VPLMPosSetOwnership", null, "setObjectOwnership",
								new String[] { cloned.getObjectId(), ownerName, organizationName, projectName });
					}
		
					if (options.KeepLock()) {
						boolean reserved = new Boolean(srcInst.getInfo(context, "reserved")).booleanValue();
						String reserveUser = srcInst.getInfo(context, "reservedby");
		
						// The reserve runs as the user who reserved the source, so the clone shows
						// the same reserver; the pop then returns to the caller's context.
						if (reserved) {
							String masterDocId = cloned.getObjectId();
		
							String PUSH_CONTEXT_COMMAND = "push context user $1";
							String RESERVE_COMMAND = "modify bus $1 reserve";
							String POP_CONTEXT_COMMAND = "pop $1";
		
							MQLCommand pushContextCommandObj = new MQLCommand();
							MQLCommand reserveCommandObj = new MQLCommand();
							MQLCommand popContextCommandObj = new MQLCommand();
		
							pushContextCommandObj.executeCommand(context, PUSH_CONTEXT_COMMAND, new String[] { reserveUser });
							reserveCommandObj.executeCommand(context, RESERVE_COMMAND, new String[] { masterDocId });
							popContextCommandObj.executeCommand(context, POP_CONTEXT_COMMAND, new String[] { "context" });
		
							// An error text from any of the three MQL steps makes the result null,
							// even though the clone already exists.
							if ((pushContextCommandObj.getError().length() > 0) || (reserveCommandObj.getError().length() > 0) || (popContextCommandObj.getError().length() > 0)) {
								return null;
							}
		
						}
					}
					try {
						// A failure to set IN_WORK is ignored and the clone is still returned.
						cloned.setState(context, "IN_WORK");
					} catch (Exception e) {	}					
				}
			} catch (MatrixException exception) {
				exception.printStackTrace();
				throw exception;
			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			} catch (Exception e) {
				e.printStackTrace();
				// a partly set-up clone is not returned
				cloned = null;
			}
		}
		return (BusinessObject) cloned;
	}

	private BusinessObject NewVersion(Context context, BusinessObject bo, final String clonedPlmid, final String clonedPlmExternalId, AttributeList attributes,
			ItfVPLMCloneVersionOptions options) throws MatrixException, IOException {
		CommonDocument newVersion = null;
		if (null != bo) {
			try {
				CommonDocument srcInst = new CommonDocument(bo);
				srcInst.open(context);
				// The new revision becomes the result; a null from revise, or an exception other
				// than MatrixException or IOException, leaves the result null.
				CommonDocument clone = srcInst.revise(context, true);
				if (null != clone) {
					newVersion = clone;
				}
			} catch (MatrixException exception) {
				exception.printStackTrace();
				throw exception;
			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (BusinessObject) newVersion;
	}
}
