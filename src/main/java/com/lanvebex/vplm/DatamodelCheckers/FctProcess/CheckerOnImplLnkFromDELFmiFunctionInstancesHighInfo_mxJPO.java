/*
 * Inspects one DELFmiFunctionInstance relationship from the checker's query and sorts it into
 * implement-link patterns. internInspectQueryResult builds five pattern checkers and runs them in
 * a fixed order, stopping at the first that reports a pattern. transformPatternIntoCase then adds
 * a discipline or checker suffix to that checker's raw id, so it names an entry of the list built
 * by internInitializePatternsChecked. getNLSStringForPatternID turns the entry's position in that
 * list into readable text, so the list order and its hard-coded index switch must stay in step.
 * Depending on the verbose mode, the summary text, the checker's details and its removal command
 * are recorded through the inherited addVerboseInfo and addRemovalCommand.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForRELs;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelPatternCheckerAdapter;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * This is Checker on DELFmiFunctionInstance one
 * This class inherits from VPLMJDatamodelCheckerForRELs.
 */
public class CheckerOnImplLnkFromDELFmiFunctionInstancesHighInfo_mxJPO extends VPLMJDatamodelCheckerForRELs
{

  /**
   * Raw ids reported by the first checker. transformPatternIntoCase and
   * internInitializePatternsChecked both add a discipline suffix to these same strings, so a
   * changed value must still match what that checker returns.
   */
  protected static String PTRNCHKD_I_NOTIMPL = "PTRNCHKD_I_NOTIMPL" ;
  protected static String PTRNCHKD_I_TGTBROKEN = "PTRNCHKD_I_TGTBROKEN" ;
  protected static String PTRNCHKD_I_TGTREMOVED = "PTRNCHKD_I_TGTREMOVED" ;



/**
 * This method calls the pattern checkers one after the other, until one of them finds a pattern.
 * @param iRel relation result of the query of the checker
 * @param iContext context used to launch checker
 * @param icMode verbose mode
 * @return the pattern id found, PTRNCHKD_OBJECTOK otherwise.
 */
@Override
protected  String internInspectQueryResult(RelationshipWithSelect iRel,Context iContext, VPLMJDatamodelCheckerAdapter.VerboseMode icMode )
{
  // Only set from PTNId just before returning, so its initial empty value is never returned.
  String returnId = "";
  // Kept as PTRNCHKD_OBJECTOK when none of the five checkers finds a pattern; otherwise replaced
  // by the suffixed case id of the first checker that does.
  String PTNId=PTRNCHKD_OBJECTOK;
  int count =0 ;
///////////////// INIT AND RUN CHECKERS /////////////////////

  // Creation of the approriate pattern checker
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst patternCheckerForImplLinkInstOccFromInsFmiInst = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst(iRel,iContext,true,isWithMultiILDetails(),isWithMultiILAllDetails());
  // The discipline names given here must match the literals compared in transformPatternIntoCase
  // exactly ("Fasten", "RemoveMaterial", "Provide"); a discipline found under any other spelling
  // gives an empty case id.
  patternCheckerForImplLinkInstOccFromInsFmiInst.addDisciplineChecked("Fasten",true,true,true);
  patternCheckerForImplLinkInstOccFromInsFmiInst.addDisciplineChecked("RemoveMaterial",true,true,true);
  // Provide is registered with different flags from the other two, and transformPatternIntoCase
  // has no NOTIMPL case for Provide, so that combination would come out as an empty id.
  patternCheckerForImplLinkInstOccFromInsFmiInst.addDisciplineChecked("Provide",false,true,false);

  // All remaining checkers are built here, before the try, even when the first checker already
  // finds a pattern. An exception thrown by a constructor therefore does not reach the catch block
  // below.
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst(iRel,iContext,true,isWithMultiILDetails(),isWithMultiILAllDetails());
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst(iRel,iContext,true,isWithMultiILDetails(),isWithMultiILAllDetails());
  // Built with false here but with true in internInitializePatternsChecked; only the pattern list
  // is read from that other instance.
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst patternCheckerForSRonInstFromInsFmiInst = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst(iRel,iContext,false);
  // Its last argument follows the inherited isStopAtOneLevel setting rather than a fixed flag.
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus patternCheckerForScopeStatusFromInsFmiInst = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus(iRel,iContext,this.isStopAtOneLevel());
 
  // Only one checker's result is ever used: each following checker runs only in the else branch of
  // the one before it, so the order here sets which pattern wins when several apply.
  try
  {

    //////////////////
    //
    // IMPLEMENT LINK Check pattern investigation
    //
    //////////////////

    // First macro checker
    patternCheckerForImplLinkInstOccFromInsFmiInst.LookForPatterns();  
    // Read before isPatternFound is tested; when no pattern is found, this value is simply
    // overwritten by the next checker's result.
    String tmpPTRNId = patternCheckerForImplLinkInstOccFromInsFmiInst.getPatternFound();
    if(patternCheckerForImplLinkInstOccFromInsFmiInst.isPatternFound()) {
      // The raw id alone is not in getPatternsChecked(); it must be suffixed first, or the verbose
      // lookup below finds index -1.
      PTNId = transformPatternIntoCase(tmpPTRNId,patternCheckerForImplLinkInstOccFromInsFmiInst);
      // None records only the removal command, LowVerboseString adds a one-line summary first, and
      // HighVerboseString also adds the checker's own detail text. The same scheme is repeated for
      // each of the five checkers below.
      switch (icMode)
      {
      case None:             //////////////////////////////////////
        // NO VERBOSE
        ///////////////////////////////////////
        addRemovalCommand(patternCheckerForImplLinkInstOccFromInsFmiInst.getRemovalPatternCommand());
        break;

      case LowVerboseString:
        //////////////////////////////////////
        // LOW VERBOSE KEY String
        ///////////////////////////////////////
        addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
        addRemovalCommand(patternCheckerForImplLinkInstOccFromInsFmiInst.getRemovalPatternCommand());
        break;

      case HighVerboseString:
        //////////////////////////////////////
        // HIGH VERBOSE KEY String
        ///////////////////////////////////////
        addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
        // Added after the summary line, so in the report the details always follow the summary for
        // this object.
        addVerboseInfo(patternCheckerForImplLinkInstOccFromInsFmiInst.getVerboseInfo());
        addRemovalCommand(patternCheckerForImplLinkInstOccFromInsFmiInst.getRemovalPatternCommand());
        break;

      // Any other mode records neither text nor removal command, but PTNId is still returned as
      // the result.
      default:
        break;
      }
    }  else {
      //////////////////
      //
      // REFERENCE/REFERENCE LINK CHECK pattern investigation
      //
      //////////////////

      // Second macro checker (Ref/Ref Link)
      patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst.LookForPatterns();  
      // Reached only when the first checker found nothing; its id gets the "FORCREATEASSEMBLY"
      // suffix from transformPatternIntoCase.
      tmpPTRNId = patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst.getPatternFound();
      if(patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst.isPatternFound()) {
        PTNId = transformPatternIntoCase(tmpPTRNId,patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst);
        // Same handling of verbose modes as for the first checker, but with this checker's details
        // and removal command.
        switch (icMode)
        {
        case None:             //////////////////////////////////////
          // NO VERBOSE
          ///////////////////////////////////////
          addRemovalCommand(patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst.getRemovalPatternCommand());
          break;

        case LowVerboseString:
          //////////////////////////////////////
          // LOW VERBOSE KEY String
          ///////////////////////////////////////
          addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
          addRemovalCommand(patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst.getRemovalPatternCommand());
          break;

        case HighVerboseString:
          //////////////////////////////////////
          // HIGH VERBOSE KEY String
          ///////////////////////////////////////
          addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
          addVerboseInfo(patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst.getVerboseInfo());
          addRemovalCommand(patternCheckerForImplLinkRefRefLinkCHKFromInsFmiInst.getRemovalPatternCommand());
          break;

        default:
          break;
        }
      } else {

        //////////////////
        //
        // REFERENCE/REFERENCE OCC LINK CHECK pattern investigation
        //
        //////////////////

        // Third macro checker (Ref/RefOcc Link)
        patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst.LookForPatterns();  
        // Reached only when the first two found nothing; its id gets the "FORCREATEPART" suffix.
        tmpPTRNId = patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst.getPatternFound();
        if(patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst.isPatternFound()) {
          PTNId = transformPatternIntoCase(tmpPTRNId,patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst);
          switch (icMode)
          {
          case None:             //////////////////////////////////////
            // NO VERBOSE
            ///////////////////////////////////////
            addRemovalCommand(patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst.getRemovalPatternCommand());
            break;

          case LowVerboseString:
            //////////////////////////////////////
            // LOW VERBOSE KEY String
            ///////////////////////////////////////
            addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
            addRemovalCommand(patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst.getRemovalPatternCommand());
            break;

          case HighVerboseString:
            //////////////////////////////////////
            // HIGH VERBOSE KEY String
            ///////////////////////////////////////
            addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
            addVerboseInfo(patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst.getVerboseInfo());

            addRemovalCommand(patternCheckerForImplLinkRefOccRefLinkCHKFromInsFmiInst.getRemovalPatternCommand());
            break;

          default:
            break;
          }
        } else {


          // Fourth macro checker
          patternCheckerForSRonInstFromInsFmiInst.LookForPatterns();  
          // Reached only when the first three found nothing; its id gets the "_SRONINST" suffix.
          tmpPTRNId = patternCheckerForSRonInstFromInsFmiInst.getPatternFound();
          if(patternCheckerForSRonInstFromInsFmiInst.isPatternFound()) {
            PTNId = transformPatternIntoCase(tmpPTRNId,patternCheckerForSRonInstFromInsFmiInst);
            // In ODT mode 2 the pattern id is still returned, but no verbose text or removal command
            // is recorded for this checker.
            if (ODTMode != 2){
              switch (icMode)
              {
              case None:             //////////////////////////////////////
                // NO VERBOSE
                ///////////////////////////////////////
                addRemovalCommand(patternCheckerForSRonInstFromInsFmiInst.getRemovalPatternCommand());
                break;

              case LowVerboseString:
                //////////////////////////////////////
                // LOW VERBOSE KEY String
                ///////////////////////////////////////
                addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
                addRemovalCommand(patternCheckerForSRonInstFromInsFmiInst.getRemovalPatternCommand());
                break;

              case HighVerboseString:
                //////////////////////////////////////
                // HIGH VERBOSE KEY String
                ///////////////////////////////////////
                addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
                addVerboseInfo(patternCheckerForSRonInstFromInsFmiInst.getVerboseInfo());
                addRemovalCommand(patternCheckerForSRonInstFromInsFmiInst.getRemovalPatternCommand());
                break;

              default:
                break;
              }
            }
          }  else {

            // do Fifth macro checker
            patternCheckerForScopeStatusFromInsFmiInst.LookForPatterns();  
            // Last checker, reached only when all others found nothing. Unless its class is one of
            // the four types tested in transformPatternIntoCase, its id is returned unchanged,
            // which matches how internInitializePatternsChecked lists this checker's ids without a
            // suffix.
            tmpPTRNId = patternCheckerForScopeStatusFromInsFmiInst.getPatternFound();
            if(patternCheckerForScopeStatusFromInsFmiInst.isPatternFound()) {
               PTNId = transformPatternIntoCase(tmpPTRNId,patternCheckerForScopeStatusFromInsFmiInst);
              // The same rule applies as for the fourth checker: in ODT mode 2 the id is kept, and
              // messages and removal commands are skipped.
              if (ODTMode != 2){
                switch (icMode)
                {
                case None:             //////////////////////////////////////
                  // NO VERBOSE
                  ///////////////////////////////////////
                  addRemovalCommand(patternCheckerForScopeStatusFromInsFmiInst.getRemovalPatternCommand());
                  break;

                case LowVerboseString:
                  //////////////////////////////////////
                  // LOW VERBOSE KEY String
                  ///////////////////////////////////////
                  addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
                  addRemovalCommand(patternCheckerForScopeStatusFromInsFmiInst.getRemovalPatternCommand());
                  break;

                case HighVerboseString:
                  //////////////////////////////////////
                  // HIGH VERBOSE KEY String
                  ///////////////////////////////////////
                  addVerboseInfo(getNLSStringForPatternID(PTNId)+" (Pattern "+getPatternsChecked().indexOf(PTNId)+")");
                  addVerboseInfo(patternCheckerForScopeStatusFromInsFmiInst.getVerboseInfo());
                  addRemovalCommand(patternCheckerForScopeStatusFromInsFmiInst.getRemovalPatternCommand());
                  break;

                default:
                  break;
                }
              }
            }
          }
        }
      }
    }
  }
  catch (Exception e)
  {
     // Any exception from a checker or from transformPatternIntoCase is printed and passed on to
     // the caller, so the object is not reported as PTRNCHKD_OBJECTOK.
     e.printStackTrace();
     // Wrapping is needed because this override declares no checked exception; the original
     // exception is kept as the cause.
     throw new RuntimeException(e);
  }
  // Either PTRNCHKD_OBJECTOK or the suffixed id of the single checker that matched.
  returnId = PTNId;
  return returnId;
}
/**
 * this utility method transforms and refined the patter found from lower level checker<br>
 * it takes care of the pattern ID inherited, the discipline and status found
 * @param iPTRNId pattern found in macro checker 
 * @param iChecker pattern checker reference used to perform the initial research (to get specific investigation details)
 */
protected String transformPatternIntoCase(String iPTRNId, VPLMJDatamodelPatternCheckerAdapter iChecker)
{
  // Stays empty when the first checker reports a raw id and discipline pair that none of the tests
  // below covers.
  String oCase="";
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst pattern1 = null;
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst pattern2 = null;
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst pattern3 = null;
  VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst pattern4 = null;
  // The four instanceof tests are independent, so several variables could be set if one checker
  // class extends another. The else-if chain below then gives the first type priority, then the
  // second, third and fourth.
  if (iChecker instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst){
    pattern1 =(VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst)iChecker;
   }
  if (iChecker instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst){
    pattern2 =(VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst)iChecker;
   }
  if (iChecker instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst){
    pattern3 =(VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst)iChecker;
   }
  if (iChecker instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst){
    pattern4 =(VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst)iChecker;
   }
  // For the first checker, the case id is chosen from the raw id and the discipline of the object
  // found. Only one of these tests can match, because each compares both values for equality.
  if (null!=pattern1){

  // Example: raw id PTRNCHKD_I_NOTIMPL with discipline "Fasten" gives
  // "PTRNCHKD_I_NOTIMPLFORFASTEN", entry 0 of the checked list.
  if (iPTRNId.equals(PTRNCHKD_I_NOTIMPL) && pattern1.getDisciplineOfObjectFound().equals("Fasten")) oCase=PTRNCHKD_I_NOTIMPL+"FORFASTEN";
  if (iPTRNId.equals(PTRNCHKD_I_NOTIMPL) && pattern1.getDisciplineOfObjectFound().equals("RemoveMaterial")) oCase=PTRNCHKD_I_NOTIMPL+"FORREMOVEMATERIAL";
  
  if (iPTRNId.equals(PTRNCHKD_I_TGTBROKEN) && pattern1.getDisciplineOfObjectFound().equals("Provide")) oCase=PTRNCHKD_I_TGTBROKEN+"FORPROVIDE";
  if (iPTRNId.equals(PTRNCHKD_I_TGTBROKEN) && pattern1.getDisciplineOfObjectFound().equals("Fasten")) oCase=PTRNCHKD_I_TGTBROKEN+"FORFASTEN";
  if (iPTRNId.equals(PTRNCHKD_I_TGTBROKEN) && pattern1.getDisciplineOfObjectFound().equals("RemoveMaterial")) oCase=PTRNCHKD_I_TGTBROKEN+"FORREMOVEMATERIAL";
  
  if (iPTRNId.equals(PTRNCHKD_I_TGTREMOVED) && pattern1.getDisciplineOfObjectFound().equals("Provide")) oCase=PTRNCHKD_I_TGTREMOVED+"FORPROVIDE";
  if (iPTRNId.equals(PTRNCHKD_I_TGTREMOVED) && pattern1.getDisciplineOfObjectFound().equals("Fasten")) oCase=PTRNCHKD_I_TGTREMOVED+"FORFASTEN";
  if (iPTRNId.equals(PTRNCHKD_I_TGTREMOVED) && pattern1.getDisciplineOfObjectFound().equals("RemoveMaterial")) oCase=PTRNCHKD_I_TGTREMOVED+"FORREMOVEMATERIAL";

  // PTRNCHKD_PATTERNUNDEFINED is inherited, not declared here; its three suffixed forms are
  // entries 8 to 10, whose texts describe more than one implement link.
  if (iPTRNId.equals(PTRNCHKD_PATTERNUNDEFINED) && pattern1.getDisciplineOfObjectFound().equals("Provide")) oCase=PTRNCHKD_PATTERNUNDEFINED+"FORPROVIDE";
  if (iPTRNId.equals(PTRNCHKD_PATTERNUNDEFINED) && pattern1.getDisciplineOfObjectFound().equals("Fasten")) oCase=PTRNCHKD_PATTERNUNDEFINED+"FORFASTEN";
  if (iPTRNId.equals(PTRNCHKD_PATTERNUNDEFINED) && pattern1.getDisciplineOfObjectFound().equals("RemoveMaterial")) oCase=PTRNCHKD_PATTERNUNDEFINED+"FORREMOVEMATERIAL";
 

 
} else    if (null != pattern2){
    // Any id from the second checker is suffixed as-is, with no check of its value, so it matches
    // the list only if that checker reports one of its own getPatternsChecked() ids.
    oCase=iPTRNId+"FORCREATEASSEMBLY";
} else    if (null != pattern3){
    oCase=iPTRNId+"FORCREATEPART";
} else    if (null != pattern4){
    // The fourth checker's suffix starts with an underscore, unlike the other suffixes;
    // internInitializePatternsChecked uses the same "_SRONINST" form.
    oCase=iPTRNId+"_SRONINST";
} else oCase=iPTRNId;
  return oCase;
}

/**
 * this method returns the list of default pattern checked key names. Subclass that add other pattern id must redefine this
 * methods (by calling super). 
 * 
 * @return a list of string
 */
@Override
protected  StringList internInitializePatternsChecked() {
  // The order of elements added here fixes each case's index, which getNLSStringForPatternID and
  // the "(Pattern n)" verbose text both depend on. Inserting an entry shifts every later index.
  StringList intialPatternsChecked = new StringList();
  // Indices 0 and 1: no implement link, for Fasten and RemoveMaterial only.
  intialPatternsChecked.addElement(PTRNCHKD_I_NOTIMPL+"FORFASTEN");
  intialPatternsChecked.addElement(PTRNCHKD_I_NOTIMPL+"FORREMOVEMATERIAL");

  
  // Indices 2 to 4: broken implement link for Provide, Fasten and RemoveMaterial, in the order the
  // texts expect.
  intialPatternsChecked.addElement(PTRNCHKD_I_TGTBROKEN+"FORPROVIDE");
  intialPatternsChecked.addElement(PTRNCHKD_I_TGTBROKEN+"FORFASTEN");
  intialPatternsChecked.addElement(PTRNCHKD_I_TGTBROKEN+"FORREMOVEMATERIAL");
  
  // Indices 5 to 7: implement link whose target is removed.
  intialPatternsChecked.addElement(PTRNCHKD_I_TGTREMOVED+"FORPROVIDE");
  intialPatternsChecked.addElement(PTRNCHKD_I_TGTREMOVED+"FORFASTEN");
  intialPatternsChecked.addElement(PTRNCHKD_I_TGTREMOVED+"FORREMOVEMATERIAL");
  
  // Indices 8 to 10: undefined pattern, for the same three disciplines.
  intialPatternsChecked.addElement(PTRNCHKD_PATTERNUNDEFINED+"FORPROVIDE");
  intialPatternsChecked.addElement(PTRNCHKD_PATTERNUNDEFINED+"FORFASTEN");
  intialPatternsChecked.addElement(PTRNCHKD_PATTERNUNDEFINED+"FORREMOVEMATERIAL");

 // Built with null relationship and context only to read its pattern list; the same detail flags
 // as in internInspectQueryResult are passed.
 VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst Pattern2Checker = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst(null,null,true,isWithMultiILDetails(),isWithMultiILAllDetails());
 List patternsChecked2 = Pattern2Checker.getPatternsChecked();
 for (int k=0; k<patternsChecked2.size();k++){
   // Suffixed exactly as transformPatternIntoCase suffixes this checker's ids. The texts at
   // indices 11 to 25 assume this loop adds 15 entries.
   intialPatternsChecked.addElement((String)patternsChecked2.get(k)+"FORCREATEASSEMBLY");
}
 
 VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst Pattern3Checker = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst(null,null,true,isWithMultiILDetails(),isWithMultiILAllDetails());
 List patternsChecked3 = Pattern3Checker.getPatternsChecked();
 for (int k=0; k<patternsChecked3.size();k++){
   // The texts at indices 26 to 41 assume this loop adds 16 entries, following the second
   // checker's entries.
   intialPatternsChecked.addElement((String)patternsChecked3.get(k)+"FORCREATEPART");
}

 VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst Pattern4Checker = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst(null,null,true);
 List patternsChecked4 = Pattern4Checker.getPatternsChecked();
 for (int k=0; k<patternsChecked4.size();k++){
   // The text at index 42 assumes this checker contributes one entry.
   intialPatternsChecked.addElement((String)patternsChecked4.get(k)+"_SRONINST");
}


 VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus Pattern5Checker = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus(null,null,false);
 List patternsChecked5 = Pattern5Checker.getPatternsChecked();
 for (int k=0; k<patternsChecked5.size();k++){
   // No suffix here, matching the unchanged id that transformPatternIntoCase returns for this
   // checker; texts 43 and 44 assume two entries.
   intialPatternsChecked.addElement((String)patternsChecked5.get(k));
}

  return intialPatternsChecked;
}

/**
 * returns the description text of a pattern based on the internal pattern id
 * @param iPatternId one of the internal pattern named key
 * @return string 
 */
@Override
protected String getNLSStringForPatternID(String iPatternId){
  // The text is chosen by list position, not by the id's content. An id not in the list gives -1
  // and falls to the default, returning an empty string.
  int ptrnIndex =  getPatternsChecked().indexOf(iPatternId);
  String oNLSKey ="";
  switch (ptrnIndex){
  // Indices 0 to 10 follow the eleven entries added first in internInitializePatternsChecked.
  case 0 : oNLSKey ="Fasten Instance with NO impl. link "; // NO IMPL FOR FASTEN
    break;
  case 1: oNLSKey ="RemoveMaterial Instance with NO impl. link ";// NO IMPL FOR RM
    break; 
  case 2 : oNLSKey ="Provide Instance with impl. link BROKEN"; // BROKEN IMPL For PROVIDE
    break;
  case 3 : oNLSKey ="Fasten Instance with impl. link BROKEN"; // BROKEN IMPL For FASTEN
    break;
  case 4 : oNLSKey ="RemoveMaterial Instance with impl. link BROKEN"; // BROKEN IMPL For RM
    break;
  case 5 : oNLSKey ="Provide Instance with impl. link with SR Target  REMOVED"; // REMOVED IMPL Target For PROVIDE
    break;
  case 6 : oNLSKey ="Fasten Instance with impl. link with SR Target  REMOVED"; // REMOVED IMPL Target For FASTEN
    break;
  case 7 : oNLSKey ="RemoveMaterial Instance with impl. link SR Target REMOVED"; // REMOVED IMPL Target For RM
    break;
  case 8 : oNLSKey ="Provide Instance with more than one impl. link"; // MULTI IMPL Target For PROVIDE
    break;
  case 9 : oNLSKey ="Fasten Instance with more than one impl. link"; // MULTI IMPL Target For FASTEN
    break;
  case 10 : oNLSKey ="RemoveMaterial with more than one impl. link"; // MULTI IMPL Target For RM
    break;
    
  // From here the indices depend on how many ids each sub-checker's getPatternsChecked() returns.
  // If one of those lists changes size, these texts no longer match their entries.
  case 11 : oNLSKey ="CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with scope link OK";
  break;
  case 12 : oNLSKey ="CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with scope link BROKEN";
  break;
  case 13 : oNLSKey ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with scope link OK";
  break;
  case 14 : oNLSKey ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with scope link BROKEN";
  break;
  case 15 : oNLSKey ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with NO scope link";
  break;
  case 16 : oNLSKey ="CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with NO scope link";
  break;
  case 17 : oNLSKey ="CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with scope link BROKEN";
  break;
  case 18 : oNLSKey ="CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with scope link with SR Target REMOVED";
  break;
  case 19 : oNLSKey ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with scope link with SR Target REMOVED";
  break;
  case 20 : oNLSKey ="CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with scope link with SR Target REMOVED";
  break;
  case 21 : oNLSKey ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with scope link OK";
  break;
  case 22 : oNLSKey ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with NO scope link";
  break;
  case 23 : oNLSKey ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with scope link BROKEN";
  break;
  case 24 : oNLSKey ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with scope link with SR Target REMOVED";
  break;
  case 25 : oNLSKey ="CreateAssembly Instance with more than one impl. link OR CreateAssembly Reference with more than one scope link";
  break;
  // Indices 26 to 41 are the CreatePart texts, placed after the CreateAssembly block.
  case 26 : oNLSKey ="CreatePart Instance with NO impl. link AND CreatePart Reference with NO scope link";
  break;
  case 27: oNLSKey ="CreatePart Instance with NO impl. link AND CreatePart Reference with scope link OK";
  break;
  case 28 : oNLSKey ="CreatePart Instance with NO impl. link AND CreatePart Reference with scope link BROKEN";
  break;
  case 29 : oNLSKey ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link OK";
  break;
  case 30 : oNLSKey ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link BROKEN";
  break;
  case 31 : oNLSKey ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with NO scope link";
  break;
  case 32 : oNLSKey ="CreatePart Instance with impl. link OK AND CreatePart Reference with NO scope link";
  break;
  case 33 : oNLSKey ="CreatePart Instance with impl. link OK AND CreatePart Reference with scope link BROKEN";
  break;
  case 34 : oNLSKey ="CreatePart Instance with NO impl. link AND CreatePart Reference with scope link with SR Target REMOVED";
  break;
  case 35 : oNLSKey ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link with SR Target REMOVED";
  break;
  case 36 : oNLSKey ="CreatePart Instance with impl. link OK AND CreatePart Reference with scope link with SR Target REMOVED";
  break;
  case 37 : oNLSKey ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with scope link OK";
  break;
  case 38 : oNLSKey ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with NO scope link";
  break;
  case 39 : oNLSKey ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with scope link BROKEN";
  break;
  case 40 : oNLSKey ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with scope link with SR Target REMOVED";
  break;
  case 41 : oNLSKey ="CreatePart Instance with more than one  impl. link OR CreatePart Reference with with more than one scope link";
  break;
  // Index 42 is the fourth checker's entry and indices 43 to 44 the fifth checker's.
  case 42 : oNLSKey ="Manufactured Item Instance with impl. link BROKEN - SR on Instance";
  break;
  case 43 : oNLSKey ="Manufactured Item  Instance with impl. link out of Scope Link";
  break;
  case 44 : oNLSKey ="Manufactured Item  Instance with impl. link with no upper Scope Link";
  break;
  // Any index beyond 44, or -1, leaves the text empty.
  default:
  break;
  }
  return oNLSKey;
}



/**
 * get the version 
 * @return a string
 */
@Override
protected String internGetVersion()
{
  return "V1.5 performed with VPLMJCheckers R2016x_build_05.10.2016";

}



/**
 * get the checkername
 * @return a string with the checker's name
 */
@Override
protected String  internGetCheckerName()
{
  return "Checker on implement link patterns from DELFmiFunctionInstance Instances with more infos";
}



/**
 * get the name of the type of the queried object
 * @return the type name, prefixed by "VPLMrel/" when name mapping is active
 */
@Override
protected String internGetTypeNameOfQueriedObj()
{
  // The mapping state is read on every call, so the returned type name follows its current setting
  // rather than a value fixed when the checker was created.
  return   MappingManager.nameMapping()?"VPLMrel/DELFmiFunctionInstance":"DELFmiFunctionInstance";
}

}
