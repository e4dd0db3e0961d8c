/*
 * Decides whether a business object may be edited under change control, returning the verdict and,
 * on some refusals, appending the object id and a reason to the caller's buffer. For objects of
 * kind PLMActionBase, it follows outgoing relationships whose type ends in V_Owner. Each
 * implemented item reached must pass an access check, and any applicability object reached must
 * have publication status "1". A change action passes at once during auto execution; otherwise it
 * must be "In Work" and the user must be its owner or a technical assignee. Any other object is
 * refused.
 */
package com.lanvebex.vplm.change.services.implementation;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.plmql.cmd.IChangeServices;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ChangeChecksEditability implements IChangeServices
{
   public final static String V_OwnerRelationShip = "V_Owner";
   /**
    * Despite its name, this suffix is matched against the type of the object at the far end of a
    * V_Owner relationship, as is the applicability suffix below.
    */
   public static final String implementedItemRelationship = "PLMChgMAO";
   public static final String applicabilityRelationship = "VPMCfgApplicability";
   /**
    * Attribute read from the applicability object to get its publication status.
    */
   public static final String publicationStatusAttribute15x = "VPMCfgApplicability.V_PublicationStatus";
   public static final String publicationStatusAttribute14x = "VPLMatt/VPMCfgApplicability/V_PublicationStatus";

   public boolean isAllowedByECA(Context ctx, BusinessObject busobj, StringBuffer sbFailures) throws MatrixException
   {
      // Stays false unless an implemented item is found or every change-action check passes, so a
      // PLMActionBase with no implemented item is refused even when every check passes.
      boolean bRet = false;

      DomainObject domObj = new DomainObject(busobj);
      if (domObj.isKindOf(ctx, "PLMActionBase"))
      {
         boolean applicabilityFound = false;

         // fetching implemented items and applicability through the owner relationships
         Relationship rel = null;
         RelationshipList relListFrom = busobj.getFromRelationship(ctx);
         for (int j = 0; j < relListFrom.size(); j++)
         {
            rel = (Relationship)relListFrom.get(j);
            // The suffix match lets prefixed relationship type names count as owner links.
            if (rel.getTypeName().endsWith(V_OwnerRelationShip))
            {

               BusinessObject busobjto = rel.getTo();
               String toType = busobjto.getTypeName();

               if (toType.endsWith(implementedItemRelationship))
               {
                  // Set before the access check so later relationships are still examined; a
                  // single inaccessible item ends the loop with a refusal.
                  bRet = true;
                  // if implemented item not accessible, forbid
                  if (!busobjto.checkAccess(ctx, (short)1))
                  {
                     sbFailures.append (busobj.getObjectId());
                     sbFailures.append (" implemented items access denied");
                     return false; // Fail ASAP
                  }
               }

               if (toType.endsWith(applicabilityRelationship))
               {
                  applicabilityFound = true;

                  // fetching status from applicability context
                  // if it is not "1" (officialized or rejected), forbid
                  String status = busobjto.getAttributeValues(ctx, publicationStatusAttribute15x, true)
                     .getValue();

                  // Any status other than "1", compared ignoring case, refuses the object,
                  // including a null-free empty value.
                  if (!status.equalsIgnoreCase("1"))
                  {
                     sbFailures.append (busobj.getObjectId());
                     sbFailures.append (" already officialized or rejected");
                     return false;
                  }
               }
            }
         }

         // if no applicability, we add check access
         if (!applicabilityFound)
         {
            // This refusal leaves sbFailures untouched, so callers get false with no message.
            if (!busobj.checkAccess(ctx, (short)1))
            {
               return false; // Fail ASAP
            }
         }
      }
      else
         if (domObj.isKindOf(ctx, PropertyUtil.getSchemaProperty(ctx, "type_ChangeAction")))
         {

            // If in the context of an auto execution, bypass checking
            String autoExecute = ctx.getCustomData("VPLMInteg-DuringCaAutoExecution");
            // Only the exact text "TRUE" bypasses; null, "true" or any other value falls through
            // to the full checks.
            if ((autoExecute != null) && autoExecute.equals("TRUE"))
               return true;

            String changeActionState = domObj.getInfo(ctx, "current");
            // State name compared exactly and case-sensitively.
            if (!changeActionState.equals("In Work"))
            {
               // editable only in 'In Work' state
               sbFailures.append (busobj.getObjectId());
               sbFailures.append (" is not IN WORK");
               return false;
            }

            boolean canEdit = false;

            String personName = ctx.getUser();
            String ownerValue = domObj.getInfo(ctx, "owner");

            // Owner match grants edit rights without querying assignees.
            if (personName.equals(ownerValue))
            {
               canEdit = true;
            }
            if (!canEdit)
            {
               // Is the person contributor on the workpackage?
               String workpackagePattern = PropertyUtil.getSchemaProperty(ctx, "relationship_TechnicalAssignee");
               StringList objectSelects = new StringList();
               StringList relSelects = new StringList();

               objectSelects.add("name");
               // Fetches objects reached by outgoing technical-assignee relationships, selecting
               // their name for comparison with the current user.
               MapList listRelation = domObj.getRelatedObjects(ctx, // context
                     workpackagePattern, // relationship pattern
                     "*", // object type pattern
                     objectSelects, // object selects
                     relSelects, // relationship selectable
                     false, // to direction
                     true, // from direction
                     (short)0, // recurse to level
                     "", // object where clause
                     "", // relationship where clause
                     0); // count of object

               String personFromRel = "";
               for (int i = 0; i < listRelation.size(); i++)
               {
                  Map mapRelation = (Map)listRelation.get(i); // get each object
                  if (null != mapRelation)
                  {
                     // Relies on each result map carrying the relationship name under
                     // "relationship"; the equality check keeps only entries of exactly the
                     // assignee relationship.
                     String relType = (String)mapRelation.get("relationship");
                     if (relType.equals(workpackagePattern))
                     {
                        personFromRel = (String)mapRelation.get("name");
                        // The loop does not stop on a match; canEdit only ever moves from false to
                        // true.
                        if (personFromRel.equals(personName))
                        {
                           canEdit = true;
                        }
                     }
                  }
               }
            }
            if (!canEdit)
            {
               sbFailures.append (busobj.getObjectId());
               sbFailures.append (" your not contributor or owner");
               return false; // Fail ASAP
            }
            bRet = true;
         }

      // Objects of neither kind reach here with false and no message.
      return bRet;
   }
}
