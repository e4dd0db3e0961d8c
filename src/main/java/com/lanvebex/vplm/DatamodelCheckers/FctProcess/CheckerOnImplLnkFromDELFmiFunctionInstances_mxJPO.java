/*
 * Classifies one DELFmiFunctionInstance implement-link relationship returned by the base checker's
 * query. internInspectQueryResult builds five helper pattern checkers for the link and runs them
 * as a cascade. The first helper that reports a pattern wins: transformPatternIntoCase adds a
 * suffix to its raw ID to form the result, and its removal command and verbose text are recorded
 * according to the verbose mode. internInitializePatternsChecked builds the ordered ID list from
 * eleven fixed discipline entries followed by each helper's own list under the same suffix, and
 * getNLSStringForPatternID turns a list position into a message. These three methods must agree on
 * suffixes and order, because the list position is both the printed pattern number and the key for
 * the message text.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForRELs;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelPatternCheckerAdapter;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Checks DELFmiFunctionInstance implement links with up to five pattern checkers. It returns the
 * first pattern found as an ID taken from the list built in internInitializePatternsChecked.
 */
public class CheckerOnImplLnkFromDELFmiFunctionInstances_mxJPO  extends VPLMJDatamodelCheckerForRELs {

  /**
   * Raw ID from the instance checker. The mapping and the list both build their entries by
   * concatenating this field, so its FORFASTEN and FORREMOVEMATERIAL variants become list indices
   * 0 and 1.
   */
  protected static String PTRNCHKD_I_NOTIMPL = "PTRNCHKD_I_NOTIMPL";

  /**
   * Raw broken-target ID from the instance checker. With the three discipline suffixes it yields
   * list entries 2, 3 and 4, in the order Provide, Fasten, RemoveMaterial.
   */
  protected static String PTRNCHKD_I_TGTBROKEN = "PTRNCHKD_I_TGTBROKEN";

  /**
   * Raw removed-target ID. Suffixed the same way, it yields entries 5 to 7, and the inherited
   * PTRNCHKD_PATTERNUNDEFINED fills 8 to 10 in the same discipline order.
   */
  protected static String PTRNCHKD_I_TGTREMOVED = "PTRNCHKD_I_TGTREMOVED";


  /**
   * Sets nothing. The checks read their options, such as isWithPattern42, isStopAtOneLevel and the
   * two multi-IL flags, through inherited methods each time a check or the list build runs.
   */
  public CheckerOnImplLnkFromDELFmiFunctionInstances_mxJPO(){
  }

  /**
   * Called once per queried link, and every helper checker is a local built inside the call, so
   * each link starts with new checker objects. The result is the unchanged PTRNCHKD_OBJECTOK, a
   * list entry from transformPatternIntoCase, or an empty string when the mapping has no entry for
   * the reported ID.
   */
  @Override
    protected String internInspectQueryResult(RelationshipWithSelect rel,Context ctx,VPLMJDatamodelCheckerAdapter.VerboseMode vMode)
  {
          // init result code
      String retCode  = "";
      // Stays PTRNCHKD_OBJECTOK when no checker finds a pattern.
      String PatternID = PTRNCHKD_OBJECTOK;
      int indexOfPatternID = 0 ;

                         // instantiate all needed pattern checkers
      VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst patternchecker                 = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst(rel,ctx, false, isWithMultiILDetails(), isWithMultiILAllDetails());
      // The NOTIMPL result has list entries only for Fasten and RemoveMaterial, while TGTBROKEN,
      // TGTREMOVED and PATTERNUNDEFINED have entries for all three disciplines. A discipline added
      // here also needs entries in internInitializePatternsChecked and branches in
      // transformPatternIntoCase, or its results map to an empty ID.
      patternchecker.addDisciplineChecked("Fasten", true, true, true);
      patternchecker.addDisciplineChecked("RemoveMaterial", true, true, true);
      patternchecker.addDisciplineChecked("Provide", false, true, false);
      // Built with false as third argument, while the copy in internInitializePatternsChecked that
      // only lists patterns passes true. Both copies take isWithMultiILDetails and
      // isWithMultiILAllDetails, each read at its own call.
      VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst patternRefRefChecker    = new  VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst(rel, ctx, false, isWithMultiILDetails(), isWithMultiILAllDetails());
      VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst patternRefOccChecker  = new  VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst(rel, ctx,false, isWithMultiILDetails(), isWithMultiILAllDetails());
      // Takes no multi-IL options, unlike the two Ref checkers above.
      VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst patternSRonInstChecker         = new  VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst(rel, ctx, false);

      // Its third argument comes from isStopAtOneLevel, whereas the list-building copy passes
      // false. All five checkers are constructed before the first search, but only those the
      // cascade reaches call LookForPatterns.
      VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus patternICSStatusChecker = new  VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus(rel, ctx, isStopAtOneLevel());
      // The order is fixed: instance, Ref-Ref, Ref-Occ, SR on instance, then scope status. A later
      // checker runs only when every earlier one found nothing, so reordering changes which
      // pattern is reported when several apply to the same link.
      try{
              // search for each patterns, the first checker finding one stops the search
              patternchecker.LookForPatterns();
              // The found pattern is read before isPatternFound is tested. When nothing is found,
              // foundPattern is simply not used and control passes to the next checker.
              String foundPattern = patternchecker.getPatternFound();
              if(patternchecker.isPatternFound()){
                      // in case of pattern found checking below all the patterns in the provider are nor relaivant anymore
                      PatternID = transformPatternIntoCase(foundPattern, patternchecker);
                      // When ODTMode is 2 the pattern is still returned, but no verbose text or
                      // removal command is recorded.
                      if(VPLMJDatamodelCheckerAdapter.ODTMode!=2)
                        switch(vMode){

                                // If vMode is null, this switch throws NullPointerException, which
                                // the catch below wraps in a RuntimeException.
                                case None:
                                        // Even with no verbose output, the removal command is
                                        // still collected.
                                        addRemovalCommand(patternchecker.getRemovalPatternCommand()); break;
                                case LowVerboseString:
                                        // The number printed is the same list index that
                                        // getNLSStringForPatternID switches on, for example
                                        // "Fasten Instance with impl. link BROKEN (Pattern 3)".
                                        addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                        addRemovalCommand(patternchecker.getRemovalPatternCommand());break;
                                case HighVerboseString:
                                        addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                        // Only the high level adds the checker's own details after
                                        // the summary line.
                                        addVerboseInfo(patternchecker.getVerboseInfo());
                                        addRemovalCommand(patternchecker.getRemovalPatternCommand());break;
                                // Any other VerboseMode value records neither text nor a removal
                                // command, though the pattern ID is still returned.
                                default:
                                        break;
                        }
              }
              else {
                      // Reached only when the instance checker found nothing. Its IDs are suffixed
                      // FORCREATEASSEMBLY and land among indices 11 to 25.
                      patternRefRefChecker.LookForPatterns();
                      String foundRefRefPattern = patternRefRefChecker.getPatternFound();
                      if(patternRefRefChecker.isPatternFound()){
                              // Example: a raw ID R from this checker becomes R followed by
                              // FORCREATEASSEMBLY, and indexOf finds it only if the listing copy
                              // of the same checker also reported R.
                              PatternID = transformPatternIntoCase(foundRefRefPattern, patternRefRefChecker);
                              // This reporting block repeats the instance checker's, as do the
                              // three after it, so a change to how results are recorded must be
                              // made in all five copies.
                              if(VPLMJDatamodelCheckerAdapter.ODTMode!=2)
                                switch(vMode){
                                        case None:
                                                addRemovalCommand(patternRefRefChecker.getRemovalPatternCommand()); break;
                                        case LowVerboseString:
                                                addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                addRemovalCommand(patternRefRefChecker.getRemovalPatternCommand());break;
                                        case HighVerboseString:

                                                addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                addVerboseInfo(patternRefRefChecker.getVerboseInfo());
                                                addRemovalCommand(patternRefRefChecker.getRemovalPatternCommand());break;
                                        default:
                                                break;
                                }
                      }
                      else{
                              // Reached when neither the instance checker nor the Ref-Ref checker
                              // matched. Results map into entries 26 to 41 through the
                              // FORCREATEPART suffix.
                              patternRefOccChecker.LookForPatterns();
                              String foundRefOccPattern = patternRefOccChecker.getPatternFound();
                              if(patternRefOccChecker.isPatternFound()){

                                      PatternID = transformPatternIntoCase(foundRefOccPattern, patternRefOccChecker);
                                      if(VPLMJDatamodelCheckerAdapter.ODTMode!=2)
                                        switch(vMode){
                                                case None:
                                                        addRemovalCommand(patternRefOccChecker.getRemovalPatternCommand()); break;
                                                case LowVerboseString:
                                                        addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                        addRemovalCommand(patternRefOccChecker.getRemovalPatternCommand());break;
                                                case HighVerboseString:
                                                        addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                        addVerboseInfo(patternRefOccChecker.getVerboseInfo());
                                                        addRemovalCommand(patternRefOccChecker.getRemovalPatternCommand());break;
                                                default:
                                                        break;
                                        }
                              }
                              else{
                                      // Fourth in the cascade. Its IDs gain the _SRONINST suffix
                                      // and land after entry 41.
                                      patternSRonInstChecker.LookForPatterns();
                                      String foundSRonInstPattern = patternSRonInstChecker.getPatternFound();
                                      if(patternSRonInstChecker.isPatternFound()){

                                              PatternID = transformPatternIntoCase(foundSRonInstPattern, patternSRonInstChecker);
                                              if(VPLMJDatamodelCheckerAdapter.ODTMode!=2)
                                                switch(vMode){
                                                        case None:
                                                                addRemovalCommand(patternSRonInstChecker.getRemovalPatternCommand()); break;
                                                        case LowVerboseString:
                                                                addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                                addRemovalCommand(patternSRonInstChecker.getRemovalPatternCommand());break;
                                                        case HighVerboseString:
                                                                addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                                addVerboseInfo(patternSRonInstChecker.getVerboseInfo());
                                                                addRemovalCommand(patternSRonInstChecker.getRemovalPatternCommand());break;
                                                        default:
                                                                break;
                                                }
                                      }
                                      else if(isWithPattern42()){
                                              // Runs only when isWithPattern42 is true. The list
                                              // holds the scope-status entries only if the option
                                              // was also true when the list was built, so both
                                              // reads must agree for indexOf to find the ID.
                                              patternICSStatusChecker.LookForPatterns();
                                              String foundICSStatusPattern = patternICSStatusChecker.getPatternFound();
                                              if(patternICSStatusChecker.isPatternFound()){

                                                      PatternID = transformPatternIntoCase(foundICSStatusPattern, patternICSStatusChecker);
                                                      if(VPLMJDatamodelCheckerAdapter.ODTMode!=2)
                                                        switch(vMode){
                                                                case None:
                                                                        addRemovalCommand(patternICSStatusChecker.getRemovalPatternCommand()); break;
                                                                case LowVerboseString:
                                                                        addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                                        addRemovalCommand(patternICSStatusChecker.getRemovalPatternCommand());break;
                                                                case HighVerboseString:
                                                                        addVerboseInfo(getNLSStringForPatternID(PatternID)+" (Pattern "+this.getPatternsChecked().indexOf(PatternID)+")");
                                                                        addVerboseInfo(patternICSStatusChecker.getVerboseInfo());
                                                                        addRemovalCommand(patternICSStatusChecker.getRemovalPatternCommand());break;
                                                                default:
                                                                        break;
                                                        }
                                              }
                                      }

                              }
                      }

              }

      } catch (Exception e)
      {
                      // The exception is printed and rethrown, so the link is never
                      // reported as checked when a checker failed.
                      e.printStackTrace();
                      // Wrapping lets checked exceptions leave a method that declares none, and
                      // the original exception stays attached as the cause.
                      throw new RuntimeException(e);
      }
      // Worked case: the instance checker reports PTRNCHKD_I_NOTIMPL for a Fasten instance, so
      // both PatternID and the return value are PTRNCHKD_I_NOTIMPLFORFASTEN, which is index 0.
      retCode=PatternID;
      return retCode;
  }

  /**
   * Maps a raw ID from a helper checker to this checker's list entry by appending a suffix chosen
   * by the helper's class and, for the instance checker, by the discipline of the object found.
   * Example: PTRNCHKD_I_TGTBROKEN from the instance checker with discipline "Fasten" becomes
   * PTRNCHKD_I_TGTBROKENFORFASTEN, list index 3.
   */
  public String transformPatternIntoCase(String aPatternID, VPLMJDatamodelPatternCheckerAdapter aPtrnChckr)
  {
          // Stays empty when the instance checker's ID and discipline match no test below.
          // getNLSStringForPatternID then gets index -1 and returns no text, and the verbose line
          // shows Pattern -1.
          String returnedCase = "";
          VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst aPtrnChckrInst = null;
          VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst aPtrnChckrRefRef = null;
          VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst aPtrnChckrRefOcc = null;
          VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst  aPtrnChckrSRonInst = null;
          // These casts only record which helper type was passed in. The else-if chain below sets
          // precedence, instance checker first.
          if(aPtrnChckr instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst)
          {
                  aPtrnChckrInst = (VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst)aPtrnChckr;
          }
          if(aPtrnChckr instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst)
          {
                  aPtrnChckrRefRef = (VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst)aPtrnChckr;
          }
          if(aPtrnChckr instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst)
          {
                  aPtrnChckrRefOcc = (VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst)aPtrnChckr;
          }
          if(aPtrnChckr instanceof VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst)
          {
                  aPtrnChckrSRonInst = (VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst)aPtrnChckr;
          }

          // Each test needs both the ID and the discipline to match, and aPatternID must be
          // non-null here. A combination with no list entry, such as PTRNCHKD_I_NOTIMPL with
          // "Provide", leaves the result empty.
          if (null != aPtrnChckrInst)
          {
                  // The tests are separate ifs rather than else-ifs, but each pairs a distinct ID
                  // with a distinct discipline, so at most one matches. getDisciplineOfObjectFound
                  // must return a non-null value, or equals on it throws NullPointerException.
                  // PTRNCHKD_OBJECTOK, or any ID not named here, matches none of the tests.
                  if (aPatternID.equals(PTRNCHKD_I_NOTIMPL) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("Fasten"))
                  {
                          returnedCase = PTRNCHKD_I_NOTIMPL + "FORFASTEN";
                  }

                  if (aPatternID.equals(PTRNCHKD_I_NOTIMPL) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("RemoveMaterial"))
                  {
                          returnedCase = PTRNCHKD_I_NOTIMPL + "FORREMOVEMATERIAL";
                  }

                  // The order of these tests does not matter. The suffix strings must be spelled
                  // exactly as in internInitializePatternsChecked, where the same concatenation
                  // builds entries 2 to 4.
                  if (aPatternID.equals(PTRNCHKD_I_TGTBROKEN) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("Provide"))
                  {
                          returnedCase = PTRNCHKD_I_TGTBROKEN + "FORPROVIDE";
                  }

                  if (aPatternID.equals(PTRNCHKD_I_TGTBROKEN) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("Fasten"))
                  {
                          returnedCase = PTRNCHKD_I_TGTBROKEN + "FORFASTEN";
                  }

                  if (aPatternID.equals(PTRNCHKD_I_TGTBROKEN) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("RemoveMaterial"))
                  {
                          returnedCase = PTRNCHKD_I_TGTBROKEN + "FORREMOVEMATERIAL";
                  }

                  if (aPatternID.equals(PTRNCHKD_I_TGTREMOVED) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("Provide"))
                  {
                          returnedCase = PTRNCHKD_I_TGTREMOVED + "FORPROVIDE";
                  }

                  if (aPatternID.equals(PTRNCHKD_I_TGTREMOVED) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("Fasten"))
                  {
                          returnedCase = PTRNCHKD_I_TGTREMOVED + "FORFASTEN";
                  }

                  if (aPatternID.equals(PTRNCHKD_I_TGTREMOVED) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("RemoveMaterial"))
                  {
                          returnedCase = PTRNCHKD_I_TGTREMOVED + "FORREMOVEMATERIAL";
                  }

                  // PTRNCHKD_PATTERNUNDEFINED is inherited. Example: with discipline
                  // RemoveMaterial it becomes PTRNCHKD_PATTERNUNDEFINEDFORREMOVEMATERIAL, index
                  // 10, whose message reports more than one impl. link.
                  if (aPatternID.equals(PTRNCHKD_PATTERNUNDEFINED) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("Provide"))
                  {
                          returnedCase = PTRNCHKD_PATTERNUNDEFINED + "FORPROVIDE";
                  }

                  if (aPatternID.equals(PTRNCHKD_PATTERNUNDEFINED) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("Fasten"))
                  {
                          returnedCase = PTRNCHKD_PATTERNUNDEFINED + "FORFASTEN";
                  }

                  if (aPatternID.equals(PTRNCHKD_PATTERNUNDEFINED) && aPtrnChckrInst.getDisciplineOfObjectFound().equals("RemoveMaterial"))
                  {
                          returnedCase = PTRNCHKD_PATTERNUNDEFINED + "FORREMOVEMATERIAL";
                  }
          }
          else if (null != aPtrnChckrRefRef)
          {
                  // These suffixes must equal the ones appended in
                  // internInitializePatternsChecked, or indexOf finds nothing.
                  returnedCase = aPatternID + "FORCREATEASSEMBLY";
          }
          else if (null != aPtrnChckrRefOcc)
          {
                  // Any raw ID is accepted here without a check. Whether the result is in the list
                  // depends only on whether the listing copy of the Ref-Occ checker reported the
                  // same raw ID.
                  returnedCase = aPatternID + "FORCREATEPART";
          }
          else if (null != aPtrnChckrSRonInst)
          {
                  // Puts an underscore before the suffix, unlike the other helpers, so the listing
                  // loop must append the same _SRONINST form.
                  returnedCase = aPatternID + "_SRONINST";
          }
          else
          {
                  // IDs from a checker of none of the four types above keep their form, matching
                  // the scope-status entries, which are added without a suffix.
                  returnedCase = aPatternID;
          }

          // For a non-null aPatternID, the result is never null, since every path assigns a
          // string.
          return returnedCase;
  }


  /**
   * Each entry's position is its pattern index. getNLSStringForPatternID switches on it and the
   * verbose text prints it, so new entries may only be appended at the end, never inserted or
   * reordered.
   */
  @Override
    protected StringList internInitializePatternsChecked()
    {
        // Builds a new StringList on each call, and nothing in this method caches it.
        StringList aListOfPatterns = new StringList();
             // Entries 0 to 10 are fixed. From 11 on, indices depend on how many patterns each
             // helper checker reports.
             aListOfPatterns.addElement(PTRNCHKD_I_NOTIMPL+"FORFASTEN"); //0

             aListOfPatterns.addElement(PTRNCHKD_I_NOTIMPL+"FORREMOVEMATERIAL");  //1


             aListOfPatterns.addElement(PTRNCHKD_I_TGTBROKEN+"FORPROVIDE");  //2

             aListOfPatterns.addElement(PTRNCHKD_I_TGTBROKEN+"FORFASTEN");   //3

             aListOfPatterns.addElement(PTRNCHKD_I_TGTBROKEN+"FORREMOVEMATERIAL");  //4


             aListOfPatterns.addElement(PTRNCHKD_I_TGTREMOVED+"FORPROVIDE");  //5

             aListOfPatterns.addElement(PTRNCHKD_I_TGTREMOVED+"FORFASTEN");   //6

             aListOfPatterns.addElement(PTRNCHKD_I_TGTREMOVED+"FORREMOVEMATERIAL");  //7


             aListOfPatterns.addElement(PTRNCHKD_PATTERNUNDEFINED+"FORPROVIDE");  //8

             aListOfPatterns.addElement(PTRNCHKD_PATTERNUNDEFINED+"FORFASTEN");   //9

             // Entry 10 closes the fixed block, and the helper entries appended after it start at
             // index 11.
             aListOfPatterns.addElement(PTRNCHKD_PATTERNUNDEFINED+"FORREMOVEMATERIAL"); //10

                      //pattern checker 1 with true flag is initialized just in order to get all the patterns it
                      //can check
             VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst aRefRefLinkChecker =new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst(null, null, true, isWithMultiILDetails(), isWithMultiILAllDetails());
             // The messages assume this list has 15 entries, giving indices 11 to 25. A change in
             // its length shifts every later index and its message.
             List pcRR = aRefRefLinkChecker.getPatternsChecked();
             // Copies the helper's IDs in the helper's own order, so index 11 is the helper's
             // first pattern. The cast assumes every element is a String and throws
             // ClassCastException otherwise.
             for (int i = 0; i < pcRR.size(); i++)
             {
                     String s = (String)pcRR.get(i);
                     aListOfPatterns.addElement(s + "FORCREATEASSEMBLY");
             }

             // Like the Ref-Ref copy, this listing copy is built with a null relationship and a
             // null context, so its constructor must be able to list patterns without a real link.
             VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst aRefOccLinkChecker =new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst(null, null, true, isWithMultiILDetails(), isWithMultiILAllDetails());
             // The messages assume 16 entries here, giving indices 26 to 41, with the next
             // helper's entries starting at 42.
             List pcRO = aRefOccLinkChecker.getPatternsChecked();
             for (int i = 0; i < pcRO.size(); i++)
             {
                     String s = (String)pcRO.get(i);
                     aListOfPatterns.addElement(s + "FORCREATEPART");
             }

             // Listing copy built with true. Its patterns start right after the Ref-Occ block, at
             // 42 when that block holds 16 entries.
             VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst aSRonInstLinkChecker =new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst(null, null, true);
             List pcSRonI = aSRonInstLinkChecker.getPatternsChecked();
             for (int i = 0; i < pcSRonI.size(); i++)
             {
                     String s = (String)pcSRonI.get(i);
                     aListOfPatterns.addElement(s + "_SRONINST");
             }

                        // Added last, so enabling pattern 42 never shifts the indices of the
                        // entries above.
                        if (isWithPattern42())
                        {

                                // Unlike the three listing copies above, this one is built with
                                // false as third argument.
                                VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus aPtrnICSStatusChecker = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus(null, null, false);
                                List pcICS = aPtrnICSStatusChecker.getPatternsChecked();
                                for (int i = 0; i < pcICS.size(); i++)
                                {
                                        String s = (String)pcICS.get(i);
                                        // Appended without a suffix, matching the unchanged IDs
                                        // that the final else of transformPatternIntoCase returns.
                                        aListOfPatterns.addElement(s);
                                }
                        }

      // Example size: the 11 fixed entries, then 15 and 16 from the two Ref helpers, then the
      // SR-on-instance entries and, with pattern 42 on, the scope-status ones.
      return aListOfPatterns;
  }


  @Override
   protected String internGetVersion()
  {
          return "V1.7 performed with VPLMJCheckers R2016x_build_05.07.2017";
  }

  @Override
   protected String internGetCheckerName()
  {
          // Display name only; no logic in this class reads it.
          return "Checker on implement link patterns from DELFmiFunctionInstance Instances";
  }

  @Override
   protected String internGetTypeNameOfQueriedObj()
  {
          // Plain type name, without the VPLMrel/ prefix that the connection checker in this
          // package adds when MappingManager.nameMapping() is true.
          return "DELFmiFunctionInstance";
  }

  /**
   * Looks up the message by list index. An ID absent from the list (index -1) or an index past 44
   * yields an empty string.
   */
  @Override
   protected String getNLSStringForPatternID(String aPatternID)
  {
   // find index of pattern ID in the list of patterns checked

          int indexOfPattern  = getPatternsChecked().indexOf(aPatternID);

          // Returned unchanged for every index without a case, including -1 for an ID not in the
          // list.
          String messageInString = "";


          // The cases must follow the order of internInitializePatternsChecked. Changing a helper
          // checker's pattern count requires renumbering every case after its block.
          switch(indexOfPattern) {

          // The texts for cases 0 and 1 end with a space, which is kept in the verbose output
          // before the pattern number.
          case 0:  messageInString ="Fasten Instance with NO impl. link ";break;
          case 1:  messageInString ="RemoveMaterial Instance with NO impl. link ";break;

          case 2:  messageInString ="Provide Instance with impl. link BROKEN";break;
          case 3:  messageInString ="Fasten Instance with impl. link BROKEN";break;
          case 4:  messageInString ="RemoveMaterial Instance with impl. link BROKEN";break;

          case 5:  messageInString ="Provide Instance with impl. link with SR Target  REMOVED";break;
          case 6:  messageInString ="Fasten Instance with impl. link with SR Target  REMOVED";break;
          case 7:  messageInString ="RemoveMaterial Instance with impl. link SR Target REMOVED";break;

          // Indices 8 to 10 are the PTRNCHKD_PATTERNUNDEFINED entries, and their text reports more
          // than one impl. link.
          case 8:  messageInString ="Provide Instance with more than one impl. link";break;
          case 9:  messageInString ="Fasten Instance with more than one impl. link";break;
          case 10: messageInString ="RemoveMaterial with more than one impl. link";break;

                             // pattern checker 1
          case 11: messageInString ="CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with scope link OK";break;
          // Indices 11 to 25 pair the state of the instance's impl. link with the state of the
          // CreateAssembly reference's scope link. Their order must match the Ref-Ref checker's
          // own list.
          case 12: messageInString ="CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with scope link BROKEN";break;

          case 13: messageInString ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with scope link OK";break;
          case 14: messageInString ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with scope link BROKEN";break;
          case 15: messageInString ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with NO scope link";break;

          case 16: messageInString ="CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with NO scope link";break;
          case 17: messageInString ="CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with scope link BROKEN";break;

          case 18: messageInString ="CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with scope link with SR Target REMOVED";break;

          case 19: messageInString ="CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with scope link with SR Target REMOVED";break;

          case 20: messageInString ="CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with scope link with SR Target REMOVED";break;

          case 21: messageInString ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with scope link OK";break;
          case 22: messageInString ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with NO scope link";break;
          case 23: messageInString ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with scope link BROKEN";break;
          case 24: messageInString ="CreateAssembly Instance with impl. link with SR Target REMOVED AND CreateAssembly Reference with scope link with SR Target REMOVED";break;

          case 25: messageInString ="CreateAssembly Instance with more than one impl. link OR CreateAssembly Reference with more than one scope link";break;


                           //pattern checker 2
          case 26: messageInString ="CreatePart Instance with NO impl. link AND CreatePart Reference with NO scope link";break;
          // The CreatePart block has a NO/NO entry at 26 that the CreateAssembly block lacks,
          // which accounts for its 16 entries against 15.
          case 27: messageInString ="CreatePart Instance with NO impl. link AND CreatePart Reference with scope link OK";break;
          case 28: messageInString ="CreatePart Instance with NO impl. link AND CreatePart Reference with scope link BROKEN";break;

          case 29: messageInString ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link OK";break;
          case 30: messageInString ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link BROKEN";break;
          case 31: messageInString ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with NO scope link";break;

          case 32: messageInString ="CreatePart Instance with impl. link OK AND CreatePart Reference with NO scope link";break;
          case 33: messageInString ="CreatePart Instance with impl. link OK AND CreatePart Reference with scope link BROKEN";break;


          case 34: messageInString ="CreatePart Instance with NO impl. link AND CreatePart Reference with scope link with SR Target REMOVED";break;

          case 35: messageInString ="CreatePart Instance with impl. link BROKEN AND CreatePart Reference with scope link with SR Target REMOVED";break;

          case 36: messageInString ="CreatePart Instance with impl. link OK AND CreatePart Reference with scope link with SR Target REMOVED";break;

          case 37: messageInString ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with scope link OK";break;
          case 38: messageInString ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with NO scope link";break;
          case 39: messageInString ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with scope link BROKEN";break;
          case 40: messageInString ="CreatePart Instance with impl. link with SR Target REMOVED AND CreatePart Reference with scope link with SR Target REMOVED";break;

          case 41: messageInString ="CreatePart Instance with more than one  impl. link OR CreatePart Reference with with more than one scope link";break;

                           // from pattern checker3
          case 42: messageInString ="Manufactured Item Instance with impl. link BROKEN - SR on Instance";break;
          case 43: messageInString ="Manufactured Item  Instance with impl. link out of Scope Link";break;
          case 44: messageInString ="Manufactured Item  Instance with impl. link with no upper Scope Link";break;

          default: break;
          }



          // Returns the text only; the callers append the pattern number themselves.
          return messageInString;
  }



}
