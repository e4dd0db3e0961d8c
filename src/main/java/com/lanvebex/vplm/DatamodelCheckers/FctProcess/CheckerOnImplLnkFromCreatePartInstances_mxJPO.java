/*
 * Checks function instance relationships for broken or missing implement and scope link patterns
 * by handing each queried relationship to a
 * VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst matcher.
 * internInspectQueryResult runs the matcher and turns its outcome into verbose text and removal
 * commands. internInitializePatternsChecked reads the pattern identifiers from an unbound matcher.
 * getNLSStringForPatternID turns a pattern's position in getPatternsChecked into a readable
 * message.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForRELs;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public class CheckerOnImplLnkFromCreatePartInstances_mxJPO extends VPLMJDatamodelCheckerForRELs  
{

    protected String internInspectQueryResult(RelationshipWithSelect iVPLMRELWS, Context iContext, VPLMJDatamodelCheckerAdapter.VerboseMode iVerboseMode)
    {
        String defPattFound = null;
        // The true flag and both multi-IL flags match those passed in
        // internInitializePatternsChecked, so the pattern identifiers reported here can be found
        // in the checked list.
        VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst PAlogo =
                new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst(iVPLMRELWS, iContext, true,
                        isWithMultiILDetails(), isWithMultiILAllDetails());

        try
        {

            // Runs the search, which getPatternFound, isPatternFound, getVerboseInfo and
            // getRemovalPatternCommand then read, so it must come first.
            PAlogo.LookForPatterns();

            // Taken before the found test, so the method returns whatever the matcher reports even
            // when no pattern is flagged.
            defPattFound = PAlogo.getPatternFound();
            if (PAlogo.isPatternFound())
            {

                // None records only the removal command. LowVerboseString adds the message plus
                // the pattern index. HighVerboseString also adds the matcher's own verbose info.
                // Any other mode adds nothing.
                switch (iVerboseMode)
                {
                    case None:
                        addRemovalCommand(PAlogo.getRemovalPatternCommand());
                        break;

                    case LowVerboseString:
                        // For an identifier at index 3 this reads "CreatePart Instance with impl.
                        // link BROKEN AND CreatePart Reference with scope link OK (Pattern 3)". An
                        // identifier not in the list gives an empty message and "(Pattern -1)".
                        addVerboseInfo(getNLSStringForPatternID(defPattFound) + " (Pattern "
                                + getPatternsChecked().indexOf(defPattFound) + ")");
                        addRemovalCommand(PAlogo.getRemovalPatternCommand());
                        break;

                    case HighVerboseString:
                        addVerboseInfo(getNLSStringForPatternID(defPattFound) + " (Pattern "
                                + getPatternsChecked().indexOf(defPattFound) + ")");
                        addVerboseInfo(PAlogo.getVerboseInfo());
                        addRemovalCommand(PAlogo.getRemovalPatternCommand());

                        break;
                }
            }

        }
        catch (Exception e)
        {
            // Exceptions are printed and not rethrown. The method then returns defPattFound, which
            // is null if the failure happened before getPatternFound.
            e.printStackTrace();
        }

        return defPattFound;
    }

    protected StringList internInitializePatternsChecked()
    {

        // A null relationship and context are passed because this instance is built only to read
        // its pattern list.
        VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst PAlgoDP1 =
                new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst(null, null, true,
                        isWithMultiILDetails(), isWithMultiILAllDetails());

        List listPattern = PAlgoDP1.getPatternsChecked();
        StringList strList = new StringList();
        for (int i = 0; i < listPattern.size(); i++)
        {

            strList.addElement((String) listPattern.get(i));
        }

        return strList;

    }

    /**
     * Adds Version of the Agent.
     *
     */
    protected String internGetVersion()
    {
        return "V1.1";
    }

    /**
     * Adds Name of the Agent.
     *
     */

    protected String internGetCheckerName()
    {
        return "Checker on implement link patterns from CreatePart Instances";
    }

    /**
     * Adds Name of the Type of immediate object queried (typically "DELFmiFunctionInstance" or "CATPart" or
     * "CAAExpRepRep" or "CAAShapeRep" or "CAAGMRepRep"...).
     *
     */

    protected String internGetTypeNameOfQueriedObj()
    {
        // A fixed name, with no switch on the name mapping mode.
        return "VPLMrel/DELFmiFunctionInstance";
    }

    /**
     * returns the NLS Verbose Info associated with a pattern Id.
     * 
     * @param iPattern
     */
    protected String getNLSStringForPatternID(String iPattern)
    {

        String returnMessage = "";
        int cpt = 0;
        List Pattern = getPatternsChecked();
        // indexOf gives -1 for an unknown identifier. Like any index above 7, this matches no case
        // and leaves the message empty.
        cpt = Pattern.indexOf(iPattern);

        switch (cpt)
        {

            case 0:
                returnMessage = "CreatePart Instance with NO impl. link AND CreatePart Reference with NO scope link";
                break;

            case 1:
                returnMessage = "CreatePart Instance with NO impl. link AND CreatePart Reference with scope link OK";
                break;

            case 2:
                returnMessage = "CreatePart Instance with NO impl. link AND CreatePart Reference with scope link BROKEN";
                break;

            case 3:
                returnMessage = "CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link OK";
                break;

            case 4:
                returnMessage = "CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link BROKEN";
                break;

            case 5:
                returnMessage = "CreatePart Instance with impl. link BROKEN AND CreatePart Reference with NO scope link";
                break;

            case 6:
                returnMessage = "CreatePart Instance with impl. link OK AND CreatePart Reference with NO scope link";
                break;

            case 7:
                returnMessage = "CreatePart Instance with impl. link OK AND CreatePart Reference with scope link BROKEN";
                break;
        }

        return returnMessage;
    }
}
