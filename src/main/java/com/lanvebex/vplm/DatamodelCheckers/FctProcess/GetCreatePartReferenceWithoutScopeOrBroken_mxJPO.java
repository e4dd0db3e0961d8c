/*
 * Scans function references whose discipline matches DELAsmElementaryEndItem and classifies each
 * one by its implement link, writing a line per object and closing totals to a file or to standard
 * output. For each reference it follows V_Owner relationships to implement-connection objects. On
 * each connection it looks for the source semantic relation (role 52) whose target PIDs equal the
 * reference's physicalid. It then tests the target semantic relation (role 51) for targets that no
 * longer resolve. All reads run inside one transaction, which is committed at the end or aborted
 * on any exception.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import java.io.FileOutputStream;
import java.io.PrintStream;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class GetCreatePartReferenceWithoutScopeOrBroken_mxJPO {

    /**
     * These are positions in the args array: output file path, trace flag ("1" also prints OK
     * objects), and the maximum number of objects to check.
     */
    private static int PARAM_OUTPUT_FILE = 0;
    private static int PARAM_TRACES = 1;
    private static int PARAM_OBJNB = 2; // zero = all

    public static void mxMain(Context context, String[] args) throws Exception {
		// A missing trace level or count reads as "0": no traces, every object checked.
		int nbArgs = args.length;
		// Pads args to three entries filled with "0", so a missing trace flag disables traces and
		// a missing count checks all objects. For example, {"out.txt"} becomes
		// {"out.txt","0","0"}; with no args at all, the padded "0" path is never used because
		// nbArgs is 0.
		args = java.util.Arrays.copyOf(args, Math.max(nbArgs, PARAM_OBJNB + 1));
		java.util.Arrays.fill(args, nbArgs, args.length, "0");
        QueryIterator itr = null;
        PrintStream out = System.out;

        try {
        	System.out.println("GetCreatePartReferenceWithoutScopeOrBroken_mxJPO V1");

        	if (nbArgs > 0){
        		System.out.println("\nPrint to file "+args[PARAM_OUTPUT_FILE]);
        		out = new PrintStream(new FileOutputStream(args[PARAM_OUTPUT_FILE]));
            	if (args[PARAM_TRACES].equals("1")) System.out.println("\nTraces activated ");
            	// A non-numeric count throws here, and the catch below reports it; output is still
            	// System.out at that point.
            	if (Integer.parseInt(args[PARAM_OBJNB]) <= 0) System.out.println("\nAll CreateParts will be checked ");
            	else System.out.println("\n"+args[PARAM_OBJNB]+" first CreateParts only will be checked ");
        	}


            Query query = new Query();
            query.setBusinessObjectType("VPLMtyp/DELFmiFunctionReference");
            query.setOwnerPattern("*");
            query.setVaultPattern("*");
            query.setWhereExpression("attribute[VPLMatt/PLMEntity/V_discipline] match 'DELAsmElementaryEndItem'");

            StringList busSelects = new StringList();
            busSelects.addElement("attribute[VPLMatt/PLMEntity/PLM_ExternalID]");
            busSelects.addElement("physicalid");

            //Start transaction
            if (context.isTransactionActive()) {
            	System.out.println("Aborting previous transation");
            	context.abort();
            }
            context.start(false);

            if (!context.getApplication().contains("VPLM")) context.setApplication("VPLM");

            System.out.println("\nContext : "+context.getApplication()); System.out.println("");

            itr = query.getIterator(context, busSelects, (short)20);
            int count = 0;
            int countMax = 0;
            if (Integer.parseInt(args[PARAM_OBJNB]) <= 0) countMax = Integer.MAX_VALUE;
            else countMax = Integer.parseInt(args[PARAM_OBJNB]);
            int nbBroken =0;
            int nbNoLink =0;
            int nbOK =0;
            // count is raised before an object is processed, so the total printed later equals the
            // number of objects examined, capped at countMax.
            while(itr.hasNext()  && (count < countMax)) {
            	count++;
            	BusinessObjectWithSelect objSelect =(BusinessObjectWithSelect) itr.next();

                String pid = objSelect.getSelectData("physicalid");
                String extID = objSelect.getSelectData("attribute[VPLMatt/PLMEntity/PLM_ExternalID]");
                RelationshipList ImplementLinkList = objSelect.getFromRelationship(context);
                int nbImplLink = 0;
                boolean noImplLink = false; boolean brokenImplLink = false;
                for(int i=0;i<ImplementLinkList.size();i++) {
                	Relationship node =(Relationship) ImplementLinkList.get(i);
                 if(node.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")) {
                	 node.open(context);
                	 BusinessObject destination = node.getTo();
                	 destination.open(context);

                	 // nbImplLink counts every implement-connection object, even one whose source
                	 // does not match this reference. So "no link" means no connection object at
                	 // all, and "broken" needs a matching source and a broken target.
                	 if(destination.getTypeName().equalsIgnoreCase("VPLMtyp/DELFmiProcessImplementCnx")) {
                		 nbImplLink ++;
                		 BusinessObjectWithSelect implObj = destination.select(context, busSelects);
                		 Relationship sourceSR = getSourceRelationship(implObj,context);
                		 if (isSourceTargetPIDMatchingPID(sourceSR, context, pid)) {
                			 Relationship targetSR = getTargetRelationship(implObj,context);
                			 if (isRelationshipBroken(targetSR, context)){
                				 brokenImplLink = true;
                			 }
                		 }
                	 }
                 // Every V_Owner relationship and its destination are closed, whatever the
                 // destination type.
                 destination.close(context);
                 node.close(context);
                }
                }

                if (nbImplLink == 0) noImplLink = true;

                String strOutput =  "# CreatePart ("+count+") (PLMExt_ID) : " + extID + "\t" + "PhysicalID : " + pid + " < ";
                // Broken and no-link cannot both hold, because broken needs at least one
                // connection. OK lines are written only with traces on, but the newline below is
                // written for every object.
                if (brokenImplLink)	{
                	nbBroken ++;
                	out.print(strOutput + "Ref-Occ-Ref Broken Implement Link");
                }
                else if (noImplLink) {
                	nbNoLink ++;
                	out.print(strOutput + "No Ref-Occ-Ref Implement Link");
                }
                else {
                	nbOK ++;
                	if (args[PARAM_TRACES].equals("1")) out.print(strOutput + "OK");
                }
                out.print("\n");
            }
            out.print("\n\n");
            out.print("# Total number of CreateParts : "+ count +"\n");
            out.print("# Detailed analysis: "+"\n");
            out.print("# Nb of CreateParts with broken implement link : "+ nbBroken +"\n");
            out.print("# Nb of CreateParts without any implement link : "+ nbNoLink +"\n");
            out.print("# Nb of CreateParts OK : "+ nbOK +"\n");

            context.commit();
            System.out.println("Output file successfully created !");

        } catch(Exception e ) {
        	// The error message goes to the same output as the report, so a partial file ends with
        	// the cause.
        	out.print(e.getMessage()); out.print("\n\n");
			out.flush();
            if (itr != null) itr.close();
            context.abort();
            e.printStackTrace();
        } finally {
        	if (itr != null) itr.close();
        	// Only a file stream opened by this method is closed; System.out is left open.
        	if (out != System.out) out.close();
        }
    }

    /**
     * Reads one attribute of a relationship by passing its name as the single connection ID to a
     * bulk select. Any failure returns null instead of throwing, so each caller decides what null
     * means.
     */
    private static String getAttributeValueFromRelationship(Relationship relationship,String att, Context context) throws Exception{
        try {
            String[] connectionOIDList = new String[1];
            connectionOIDList[0] = relationship.getName();

            StringList objectSelects = new StringList();
            objectSelects.addElement("attribute["+att+"]");

            RelationshipWithSelectList relWithSelectList =  Relationship.getSelectRelationshipData(context, connectionOIDList, objectSelects);
            RelationshipWithSelect relWithSelect = relWithSelectList.getElement(0);

            String value = relWithSelect.getSelectData("attribute["+att+"]");

            return value;
        }catch(Exception e) {
            return null;
        }
    }

    /**
     * Compares the whole V_TargetPIDs value, ignoring case, with the reference's physicalid. A
     * null value or a multi-value string such as "A|B" never matches, and any exception also gives
     * false.
     */
    private static  boolean isSourceTargetPIDMatchingPID(Relationship sourceSR, Context context, String pid) throws Exception  {

    	try {

    		if(sourceSR == null || !sourceSR.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) return false;

    		String targetPIDvalue = getAttributeValueFromRelationship(sourceSR, "VPLMatt/VPMSemanticRelation/V_TargetPIDs", context);
    		if(!pid.equalsIgnoreCase(targetPIDvalue)) return false;

    		return true;
    	}catch(Exception e) {
    		return false;
    	}
    }

    /**
     * Returns false for a null relationship, so a connection without a role-51 relation is never
     * counted as broken. Types other than the two handled ones, and any exception, are treated as
     * broken.
     */
    private static boolean isRelationshipBroken(Relationship riObj,Context context) throws Exception {

    	try {
    		if(riObj==null) return false;

    		/* Ref | Ref Occ */
    		if(riObj.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")){
    			BusinessObject fromObject = riObj.getFrom();
    			// An owner relationship is broken when its from object no longer exists.
    			return !(fromObject.exists(context));
    		}

    		/* Ref Occ Ref | Ref Occ Ref */
    		if(riObj.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
    			// A null attribute value makes contains throw, and the outer catch then reports
    			// the relationship as broken.
    			String targetPIDs = getAttributeValueFromRelationship(riObj, "VPLMatt/VPMSemanticRelation/V_TargetPIDs", context);
    			if(targetPIDs.contains("|") ) {
    				String[] targetArray = null;
    				boolean isBroken = false;
    				// The pipe is escaped because split takes a regular expression. Each PID is
    				// tried first as a business object and then as a relationship. With "A|B", A
    				// existing as an object and B failing to open as a relationship gives true.
    				targetArray = targetPIDs.split("\\|");
    				for(int k=0; k<targetArray.length; k++) {
    					String targetPID = targetArray[k];
    					BusinessObject tgtObj = new BusinessObject(targetPID);
    					if(!tgtObj.exists(context)) {
    						Relationship tgtRel = new Relationship(targetPID);
    						try  {
    							tgtRel.open(context);
    							tgtRel.close(context);
    						}catch(MatrixException e) {
    							isBroken = true;
    						}
    					}
    				}
    				return isBroken;
    			}
    			else {
    				BusinessObject target = new BusinessObject(targetPIDs);
    				if(target.exists(context)) return false;
    				else {
    					Relationship connTarget = new Relationship(targetPIDs);
    					try {
    						connTarget.open(context);
    						connTarget.close(context);
    						return false;
    					}catch(MatrixException e) {
    						return true;
    					}
    				}
    			}
    		} else {
    			return true;
    		}

    	} catch(Exception e) {
    		return true;
    	}
    }

    /**
     * Returns the first incoming semantic relation whose V_Role is "51". A null role makes
     * equalsIgnoreCase throw, and the catch then ends the whole search with null.
     */
    private static Relationship getTargetRelationship(BusinessObjectWithSelect implObj, Context context) throws Exception {
        try
        {
	       	RelationshipList toSubRelList = implObj.getToRelationship(context);
	       	for(int i=0;i<toSubRelList.size();i++) {
	       		Relationship node =(Relationship) toSubRelList.get(i);
	            if(node.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
	                String semanticRole = getAttributeValueFromRelationship(node, "VPLMatt/VPMSemanticRelation/V_Role", context);
	                String roleName = null;
	                if(semanticRole.equalsIgnoreCase("51")) roleName  = "PLM_ImplementLink_Target";
	                else if(semanticRole.equalsIgnoreCase("52")) roleName  = "PLM_ImplementLink_Source";
	                if (roleName != null && roleName.equalsIgnoreCase("PLM_ImplementLink_Target")) {
	                	return node;
	                	}
	                }
	        	}
	       	return (Relationship) null;
        }
        catch(Exception e)
        {
        	return (Relationship) null;
        }
        finally{
        }
    }

    /**
     * Same search as getTargetRelationship, but for role "52". A failed role read ends the search
     * with null, and the caller then treats the connection as unmatched.
     */
    private static Relationship getSourceRelationship(BusinessObjectWithSelect implObj, Context context) throws Exception {
        try
        {
        	RelationshipList toSubRelList = implObj.getToRelationship(context);
        	for(int i=0;i<toSubRelList.size();i++) {
        		Relationship node =(Relationship) toSubRelList.get(i);
        		if(node.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
        			String semanticRole = getAttributeValueFromRelationship(node, "VPLMatt/VPMSemanticRelation/V_Role", context);
            		String roleName = null;
                		if(semanticRole.equalsIgnoreCase("51")) roleName  = "PLM_ImplementLink_Target";
                		else if(semanticRole.equalsIgnoreCase("52")) roleName  = "PLM_ImplementLink_Source";
            		if (roleName != null && roleName.equalsIgnoreCase("PLM_ImplementLink_Source")) {
                		return node;
            		}
        		}
        	}
            return (Relationship) null;
        }
        catch(Exception e)
        {
            return (Relationship) null;
        }
        finally{
        }
    }
}
