/*
 * Finds logical connections with an empty discipline that form dangling runs, reports them and the
 * logical ports they leave unused, and removes reported objects one error at a time. check loads
 * each such connection and the ports on its semantic-relation path into parallel lists indexed by
 * position, with _HTPort mapping a port physical id to its index. It then links connections into
 * chains through plain logical ports, merging two chains when one connection joins them. A live
 * chain with one end on a discipline port and the other on a plain logical port that has one
 * connection is marked for deletion, and one error is written per marked connection and per plain
 * port left with no connection. fix removes the object named by one such error.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRule;
import com.matrixone.vplm.dataChecker.IDCRule2;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/*****************************************************
* data cleaning for schematic lines
 *****************************************************/

public class DC_ERR_JAVA_SCHEM_CLN1 extends DCRule implements IDCRule2 
{
	
          /**
           * Per-chain lists, all indexed by chain number: end ports (port indexes), and a keep
           * flag where 1 means live, -1 means absorbed into another chain by a merge, and -2 means
           * marked for deletion.
           */
          private List<Integer> _ChainFromPort = new ArrayList<Integer>();	
          private List<Integer> _ChainToPort = new ArrayList<Integer>();	
          private List<Integer> _ChainToKeep = new ArrayList<Integer>();
          /**
           * Head and tail of each chain's singly linked list of connection indexes; the links
           * themselves are stored in _CnxNext.
           */
          private List<Integer> _ChainFirstConnection = new ArrayList<Integer>();
          private List<Integer> _ChainLastConnection = new ArrayList<Integer>();

          /**
           * These id lists are static, so every instance of the class shares them, while the
           * Integer lists beside them belong to one instance; their indexes line up only while a
           * single check runs at a time.
           */
          private static StringList _CnxId = new StringList();	
          private static StringList _CnxExtId = new StringList();	
          /**
           * Per-connection lists share one index, assigned in load order. _CnxChain holds the
           * chain number, and the from/to lists hold port indexes, never ids.
           */
          private List<Integer> _CnxChain = new ArrayList<Integer>();
          private List<Integer> _CnxFromPort = new ArrayList<Integer>();
          private List<Integer> _CnxToPort = new ArrayList<Integer>();
          /**
           * 1 once the connection belongs to a chain marked -2; these are the connections reported
           * by check.
           */
          private List<Integer> _CnxToDelete = new ArrayList<Integer>();
          /**
           * Next connection in the same chain, or -1 at the tail. Reversals during merges rewrite
           * these links in place.
           */
          private List<Integer> _CnxNext = new ArrayList<Integer>();

          /**
           * Port physical id to port index, so a port shared by several connections is registered
           * once and counted on each of them.
           */
          private Hashtable<String,Integer> _HTPort = new Hashtable<String,Integer>();
          /**
           * Parallel per-port lists; index i in each refers to the same port. Symbol name and
           * external id stay empty unless the owner lookup runs.
           */
          private static StringList _PortId = new StringList();	
          private static StringList _PortExtId = new StringList();	
          private static StringList _PortSymbolName = new StringList();	
          private static StringList _PortType = new StringList();	
          private List<Integer> _PortChain = new ArrayList<Integer>();
          /**
           * Port kind from isKindOfPort: 0 for a plain logical port, 1 for a discipline port type.
           * It becomes 2 when a plain port has more than two connections or sits at a cycle, and a
           * port marked 2 no longer carries a chain through it.
           */
          private List<Integer> _PortExtremity = new ArrayList<Integer>();
          /**
           * Number of recorded connections touching the port. Deleting a chain decrements it, and
           * a plain port that ends at 0 is reported.
           */
          private List<Integer> _PortNbConnection = new ArrayList<Integer>();
          private List<Integer> _PortNext = new ArrayList<Integer>();

          /**
           * Cache of type name to port kind (-1, 0 or 1). It is not cleared in check, so MQL type
           * lookups are done once per type for the life of the instance.
           */
          private Hashtable<String,Integer> _HTPortType = new Hashtable<String,Integer>();

          private boolean _TraceMode = false;
          private boolean _DebugMode = false;
          /**
           * Progress counters used only for trace output. check resets them at its end, so fix
           * counts its removals from zero.
           */
          int _Count;
          int _CountElement;	  
	  
	     /**
	      * Passes the error name, type name and rule parameters to the base rule, then calls the
	      * base init.
	      */
	     public void init( String iErrorName, String iTypeName, java.util.Hashtable iRuleParams ) 
	                          throws com.matrixone.vplm.dataChecker.VPMDataCheckerException {
                // Trace output is switched on here, so every later check and fix prints progress.
                _TraceMode = true;
                if(_TraceMode){
                  System.out.println(" ***** Entry init rule DC_ERR_JAVA_SCHEM_CLN1 *****");
                }
		super.setErrorName( iErrorName );
		super.setTypeName(iTypeName);
		super.setHashRuleValues(iRuleParams);
		super.init();
                if(_TraceMode){
                  System.out.println(" ***** Output init rule DC_ERR_JAVA_SCHEM_CLN1 *****");
                }
	     }
		
	    public String getErrorName() {
		 return 	 super.getErrorName();
		}
		
            /**
             * Builds the port and connection graph, forms chains, picks dangling chains and
             * orphaned ports, and writes one error per object to remove. Return-code setters only
             * act while the global code is 0, so the first failure code stays.
             */
            public void check( Context iContext, 
			    IDCWriter iErrorFileWriter ) 
			    throws VPMDataCheckerException {
                if(_TraceMode){
                  System.out.println(" ***** Entry check rule DC_ERR_JAVA_SCHEM_CLN1 *****");
                }
                // Restarts the progress counters because fix from an earlier run may have advanced
                // them.
                _Count= 0;
                _CountElement= 0;
                // A new run starts from empty lists, the static ones included.
                for (List<?> l : java.util.Arrays.asList(_ChainFromPort, _ChainToPort, _ChainToKeep, _ChainFirstConnection, _ChainLastConnection, _CnxId, _CnxExtId, _CnxChain, _CnxFromPort, _CnxToPort, _CnxToDelete, _CnxNext, _PortId, _PortExtId, _PortSymbolName, _PortType, _PortChain, _PortExtremity, _PortNbConnection, _PortNext))
                  l.clear();
                // Only the port map is reset; _HTPortType keeps its cached type kinds.
                _HTPort.clear();

		// Without a writer nothing can be reported, so the run stops before any database access
		// with global code 12.
		if ( null == iErrorFileWriter ) {
		   if ( 0 == VPMDataChecker.getGlobalRc() )
		      VPMDataChecker.setGlobalRc(12);
	           throw new VPMDataCheckerException("no file opened for writing");			
		}
                // When DC_ODT_TNR is set and non-empty, only ports whose owner name begins with
                // its value are kept.
                String aDC_ODT_TNR = System.getenv("DC_ODT_TNR");
                Boolean Has_ODT = ((null != aDC_ODT_TNR) && (aDC_ODT_TNR.length() > 0))?true:false;


                int aNbPort = 0;
                int aNbCnx = 0;
                int aLog2 = 0;
                int aLog3 = 0;
                int aPhys2 = 0;
                int aPhys3 = 0;
                int aLog2New = 0;
                int aLog2Old = 0;
                int aLog3New = 0;
                int aLog3Old = 0;
                int aValid = 0;
                int aNbDelete = 0;
		
		String L_ExternalId = "";
		String aSymbolName = "";
		 
                // Path selects return one value per path element, in the same order, so index j of
                // the id list and of the type list describe the same element.
                String aAttrPathId = "paths[SemanticRelation].path.element.physicalid";
                String aAttrPathType = "paths[SemanticRelation].path.element.type";
                String pE = "attribute[PLMEntity.PLM_ExternalID]";
                StringList aSelect = new StringList(4);
                aSelect.addElement("physicalid");
                aSelect.addElement(pE);
                aSelect.addElement(aAttrPathId);
                aSelect.addElement(aAttrPathType);
                // Name of the object that owns the port through the V_Owner relationship, used for
                // the DC_ODT_TNR prefix test.
                String rE = "to[VPLMrel/PLMPort/V_Owner].from.name";
                StringList aSelect2 = new StringList(2);
                aSelect2.addElement(pE);
                aSelect2.addElement(rE);

                QueryIterator aQuery = null;
		 
                MQLCommand L_MQLComand = null;




                try {		  
                  // If no transaction is active after the read start, a second start is tried
                  // before giving up.
                  startReadTransaction(iContext);
                  if (!iContext.isTransactionActive()) {
                    iContext.start(false);
                    if (!iContext.isTransactionActive()) {
                      // The context is shut down and set to null, so the finally block skips the
                      // commit for it.
                      if (null != iContext && iContext.isConnected())
                        iContext.shutdown();
                      iContext = null;
                      // Code 22 marks the failed transaction start; the MatrixException thrown
                      // below is caught further down, where code 26 no longer replaces it.
                      if ( 0 == VPMDataChecker.getGlobalRc() )
                        VPMDataChecker.setGlobalRc(22);
                      MatrixException e = new MatrixException();
                      e.addMessage("**************************************************************************\n");
                      e.addMessage("****** WARNING: Application server resources may be too low!!       ******\n");
                      e.addMessage("****** WARNING: It is impossible to start a new transaction.        ******\n");
                      e.addMessage("****** WARNING: Try to increase application server init parameters. ******\n");
                      e.addMessage("**************************************************************************\n");
                      e.printStackTrace();
                      throw e;
                    }
                  }
                  Query aMPortQuery = new Query();
                  aMPortQuery.setBusinessObjectType("RFLVPMLogicalConnection");
                  // Only connections whose PLMEntity.V_discipline attribute is empty are analysed.
                  aMPortQuery.setWhereExpression("attribute[PLMEntity.V_discipline] == \"\"");
                  // Iterates in pages of 6000 objects; the iterator is closed in the finally
                  // block.
                  aQuery = aMPortQuery.getIterator(iContext,aSelect,(short)6000,new StringList(),false);
                  while (aQuery.hasNext()) {
                    BusinessObjectWithSelect aBO = (BusinessObjectWithSelect)aQuery.next();
                    if (null != aBO ) {
                      String aCnxId = aBO.getSelectData("physicalid");
                      String aCnxExtId = aBO.getSelectData(pE);
                      StringList aExtremity = aBO.getSelectDataList(aAttrPathId);
                      StringList aType = aBO.getSelectDataList(aAttrPathType);
                      // A connection whose path lists cannot be read is skipped and takes no part
                      // in any chain.
                      if ((aExtremity != null) && (aType != null)) {

                        int aNbLinked = 0;
                        int aPortSource=-1;
                        int aPortTarget=-1;

                        for (int j=0; j < aExtremity.size(); j++) {
                          String aPortId = (String)aExtremity.get(j);
                          String aPortType = (String)aType.get(j);
                          // Returns -1 for path elements that are not logical ports, so other path
                          // elements are ignored.
                          Integer lPT = isKindOfPort(iContext, aPortType);
                          int lPortType = lPT.intValue();
                          if (lPortType != -1) {
                            aNbLinked++;
                            int aExtInd = -1;
                            // The map lookup is skipped while no port has been registered yet,
                            // because the map is then empty.
                            if (_PortChain.size() > 0) {
                              Integer L_I = _HTPort.get(aPortId);
                              if (L_I != null) {
                                aExtInd = L_I.intValue();
                              }
                            }
                            if (aExtInd == -1) {
                              // With DC_ODT_TNR set, a new port starts as invalid and becomes
                              // valid only if the owner lookup below succeeds and matches.
                              aValid = Has_ODT ? 0 : 1;
                              L_ExternalId = "";
                              aSymbolName = "";
                              // The owner lookup runs for the DC_ODT_TNR filter or for debug
                              // output; otherwise the port is accepted with empty names.
                              if (Has_ODT || _DebugMode) {
                                // recuperation des infos sur l'element associee au lien
                                BusinessObjectWithSelectList  aBOList = BusinessObject.getSelectBusinessObjectData(iContext,new String[]{aPortId},aSelect2);
                                if (aBOList != null) {
                                  if (aBOList.size() == 1) {
                                    BusinessObjectWithSelect aPortBO = (BusinessObjectWithSelect)aBOList.get(0);
                                    L_ExternalId = aPortBO.getSelectData(pE);
                                    aSymbolName = aPortBO.getSelectData(rE);
                                    if ( ! Has_ODT )
                                      aValid = 1;
                                    else {
                                      // Prefix test: with DC_ODT_TNR "AB", an owner named "AB_12"
                                      // gives 0 and is kept, while "X_AB" gives 2 and is rejected.
                                      int P = aSymbolName.indexOf(aDC_ODT_TNR);
                                      if (P == 0)
                                        aValid = 1;
                                      else
                                        aValid = 0;
                                    }
                                  }
                                }
                              }
                              else
                                aValid = 1;
                              // A rejected port is not registered and keeps index -1, which leaves
                              // that end of the connection unset.
                              if (aValid == 1) {
                                _PortId.add(aPortId);
                                _PortExtId.add(L_ExternalId);
                                _PortSymbolName.add(aSymbolName);
                                _PortType.add(aPortType);
                                _PortChain.add(-1);
                                _PortExtremity.add(lPortType);
                                _PortNbConnection.add(0);
                                aExtInd = _PortChain.size() - 1;
                                _HTPort.put(aPortId,aExtInd);
                              }
                            }
                            // The first port on the path becomes the source and each later port
                            // overwrites the target, so with three ports the last one wins.
                            if (aNbLinked == 1)
                              aPortSource = aExtInd;
                            else
                              aPortTarget = aExtInd;
                          }
                        }

                        // A connection is recorded only when both ends are registered ports. A
                        // port registered here whose connection is dropped keeps a count of 0.
                        if ((aPortSource >= 0) && (aPortTarget >= 0)) {
                          int aNbSrc = _PortNbConnection.get(aPortSource).intValue() + 1;
                          _PortNbConnection.set(aPortSource,aNbSrc);
                          // A plain port with a third connection becomes kind 2, so no chain runs
                          // through it; for example counts 1, 2 and 3 keep kind 0, 0, then switch
                          // to 2.
                          if ((aNbSrc > 2) && (_PortExtremity.get(aPortSource).intValue() == 0))
                            _PortExtremity.set(aPortSource,2);
                          int aNbTgt = _PortNbConnection.get(aPortTarget).intValue() + 1;
                          _PortNbConnection.set(aPortTarget,aNbTgt);
                          if ((aNbTgt > 2) && (_PortExtremity.get(aPortTarget).intValue() == 0))
                            _PortExtremity.set(aPortTarget,2);

                          // Appends to every per-connection list at once, keeping their indexes
                          // equal to the connection's position.
                          _CnxId.add(aCnxId);
                          _CnxExtId.add(aCnxExtId);
                          _CnxChain.add(-1);
                          _CnxFromPort.add(aPortSource);
                          _CnxToPort.add(aPortTarget);
                          _CnxToDelete.add(0);
                          _CnxNext.add(-1);

                          if (_DebugMode) {
                            int aNumCnx = _CnxId.size() - 1;
                            System.out.println("-------Connection " + aNumCnx + " Id " + aCnxExtId);
                            System.out.println("--From Port ind " + aPortSource + " ext " + _PortExtremity.get(aPortSource) + " nb " + _PortNbConnection.get(aPortSource) + " Type " + (String)_PortType.get(aPortSource) + " Id " + (String)_PortExtId.get(aPortSource));
                            System.out.println("--To Port   ind " + aPortTarget + " ext " + _PortExtremity.get(aPortTarget) + " nb " + _PortNbConnection.get(aPortTarget) + " Type " + (String)_PortType.get(aPortTarget) + " Id " + (String)_PortExtId.get(aPortTarget));
                          }
                          // Every 5000 loaded connections a running total is printed; the
                          // remainder is added once loading ends.
                          if(_TraceMode){
                            _Count++;
                            if(_Count==5000){
                              _CountElement +=5000;
                              _Count=0;
                              System.out.println(" number of loaded connections " + _CountElement);
                            }
                          }
                        }
                      }
                    }
                  }
                  if(_TraceMode){
                    _CountElement +=_Count;
                    System.out.println(" starting chains construction " + _CountElement+ " connections to analyse ");
                    _Count=0;
                    _CountElement= 0;
                  }
                  // Chains are built in load order. Each connection starts a chain, extends one at
                  // an end, or joins two.
                  for (int j=0; j < _CnxChain.size(); j++) {
                    int aPortSource = _CnxFromPort.get(j).intValue();
                    int aPortTarget = _CnxToPort.get(j).intValue();
                    int aSource = -1;
                    int aTarget = -1;

                    // Only a plain port (kind 0) can pass its chain on; at kinds 1 and 2 a chain
                    // stops, even though _PortChain is still written for them.
                    if (_PortExtremity.get(aPortSource).intValue() == 0)
                      aSource = _PortChain.get(aPortSource).intValue();
                    if (_PortExtremity.get(aPortTarget).intValue() == 0) {
                      aTarget = _PortChain.get(aPortTarget).intValue();
                      // Both ends already in the same chain would close a loop. Both ports are set
                      // to kind 2 and the connection starts its own chain, so no cycle enters the
                      // linked lists.
                      if ((aTarget != -1) && (aSource == aTarget)) {
                        aSource = -1;
                        aTarget = -1;
                        _PortExtremity.set(aPortSource,2);
                        _PortExtremity.set(aPortTarget,2);
                        if (_DebugMode)
                          System.out.println("   WARNING cycle artificially opened");
                      }
                    }

                    // Both ends are free, so the connection becomes a chain of one, whose head,
                    // tail and both end ports come from this connection.
                    if (aSource == -1) {
                      if (aTarget == -1) {
                        // cnx non liee
                        _ChainFromPort.add(aPortSource);
                        _ChainToPort.add(aPortTarget);
                        _ChainToKeep.add(1);
                        _ChainFirstConnection.add(j);
                        _ChainLastConnection.add(j);

                        // nouvelle chaine
                        int aNewChain = _ChainFromPort.size() - 1;
                        _PortChain.set(aPortSource,aNewChain);
                        _PortChain.set(aPortTarget,aNewChain);
                        _CnxChain.set(j,aNewChain);
                        if (_DebugMode)
                          System.out.println(j + " new chain " + aNewChain + " from " + aPortSource + "(" +_PortExtremity.get(aPortSource) + ") to " + aPortTarget + "(" + _PortExtremity.get(aPortTarget) + ")");
                      }
                      else {
                        // portTarget dans une chaine
                        _CnxChain.set(j,aTarget);
                        _PortChain.set(aPortSource,aTarget);

                        // A plain port in a chain is one of its two ends. If it is the from end,
                        // the connection becomes the new head and its source the new from port;
                        // otherwise it is appended at the tail.
                        if (_ChainFromPort.get(aTarget).intValue() == aPortTarget){
                          _CnxNext.set(j,_ChainFirstConnection.get(aTarget));
                          _ChainFirstConnection.set(aTarget,j);
                          _ChainFromPort.set(aTarget,aPortSource);
                        }
                        else {
                          _CnxNext.set(_ChainLastConnection.get(aTarget),j);
                          _ChainLastConnection.set(aTarget,j);
                          _ChainToPort.set(aTarget,aPortSource);
                        }
                        if (_DebugMode) {
                          int aFrom = _ChainFromPort.get(aTarget).intValue();
                          int aTo = _ChainToPort.get(aTarget).intValue();
                          System.out.println(j + " added to chain " + aTarget + " from " + aFrom + "(" + _PortExtremity.get(aFrom) + ") to " + aTo + "(" + _PortExtremity.get(aTo) + ")");
                        }
                      }
                    }
                    else {
                      // portSource dans une chaine
                      _CnxChain.set(j,aSource);

                      // Mirror of the previous case: the chain is extended at whichever end
                      // matches aPortSource, and the free target becomes that end port.
                      if (aTarget == -1) {
                        // target libre
                        _PortChain.set(aPortTarget,aSource);
                        // Matching the from end prepends the connection; otherwise it is linked
                        // after the current tail.
                        if (_ChainFromPort.get(aSource).intValue() == aPortSource) {
                          _CnxNext.set(j,_ChainFirstConnection.get(aSource));
                          _ChainFirstConnection.set(aSource,j);
                          _ChainFromPort.set(aSource,aPortTarget);
                        }
                        else {
                          _CnxNext.set(_ChainLastConnection.get(aSource),j);
                          _ChainLastConnection.set(aSource,j);
                          _ChainToPort.set(aSource,aPortTarget);
                        }

                        if (_DebugMode) {
                          int aFrom = _ChainFromPort.get(aSource).intValue();
                          int aTo = _ChainToPort.get(aSource).intValue();
                          System.out.println(j + " added to chain " + aSource + " from " + aFrom + "(" + _PortExtremity.get(aFrom) + ") to " + aTo + "(" + _PortExtremity.get(aTo) + ")");
                        }
                      }
                      else {
                        // aTarget dans une chaine
                        if (_ChainToPort.get(aSource).intValue() == aPortSource) {
                          // Both ends lie in different chains, and the target chain is merged into
                          // the source chain. In this branch the connection extends the source
                          // chain's tail.
                          _CnxNext.set(_ChainLastConnection.get(aSource),j);  // ajoute le courant à la fin source
                          // The target chain starts at aPortTarget, so its list follows the
                          // connection unchanged and its tail and end port become the source
                          // chain's.
                          if (_ChainFromPort.get(aTarget).intValue() == aPortTarget) {
                            _CnxNext.set(j,_ChainFirstConnection.get(aTarget));  // ajoute premiere target à la suite du courant

                            _ChainLastConnection.set(aSource,_ChainLastConnection.get(aTarget));  // dernier point de la chaine chaine source
                            _ChainToPort.set(aSource,_ChainToPort.get(aTarget));
                          }
                          else if (_ChainToPort.get(aTarget).intValue() == aPortTarget) {
                            // The target chain ends at aPortTarget, so its list must be reversed
                            // before it can follow the connection.
                            _CnxNext.set(j,_ChainLastConnection.get(aTarget));  // ajoute derniere target à la suite du courant
                            // remplissage derniere target et premiere target
                            _ChainLastConnection.set(aSource,_ChainFirstConnection.get(aTarget));  // premier point de la chaine chaine source
                            _ChainToPort.set(aSource,_ChainFromPort.get(aTarget));

                            ArrayList aList = new ArrayList();
                            // Collects the target list and reverses its links. For target list
                            // 4→7→9: next[9]=7, next[7]=4, head becomes 9, next[4]=-1, so the
                            // merged chain reads …→j→9→7→4.
                            for (int i=_ChainFirstConnection.get(aTarget).intValue(); i >= 0; i = _CnxNext.get(i).intValue()) {
                              aList.add(i);
                            }
                            for (int i = aList.size()-1; i>0; i--) {
                              int l = ((Integer)aList.get(i)).intValue();
                              _CnxNext.set(l,(Integer)aList.get(i-1)); 
                            }
                            _ChainFirstConnection.set(aTarget,(Integer)aList.get(aList.size()-1));
                            int l = ((Integer)aList.get(0)).intValue();
                            _CnxNext.set(l,-1);  
                          }
                        }
                        else {
                          // The connection sits at the source chain's from end, so it is placed
                          // before the current head and the target list goes in front of it.
                          _CnxNext.set(j,_ChainFirstConnection.get(aSource));  // ajoute premiere source à la suite du courant
                          if (_ChainFromPort.get(aTarget).intValue() == aPortTarget) {
                            // ajoute premiere target à la fin source et ajoute derniere source à la suite de la premiere target
                            _ChainFirstConnection.set(aSource,_ChainLastConnection.get(aTarget));  // premier point de la chaine chaine source
                            // The target chain also starts at its joining port, so its list runs
                            // backwards in the result, and its far end becomes the source chain's
                            // from port.
                            _ChainFromPort.set(aSource,_ChainToPort.get(aTarget));

                            ArrayList aList = new ArrayList();
                            // The list starts with j so the reversal points the old target head at
                            // j. For target 4→7→9 and j=12: next[4]=12, next[7]=4, next[9]=7,
                            // giving 9→7→4→12→(old head).
                            aList.add(j);
                            for (int i=_ChainFirstConnection.get(aTarget).intValue(); i >= 0; i = _CnxNext.get(i).intValue())
                              aList.add(i);
                            for (int i = 1; i < aList.size(); i++) {
                              int l = ((Integer)aList.get(i)).intValue();
                              _CnxNext.set(l,(Integer)aList.get(i-1)); 
                            }
                            _ChainFirstConnection.set(aTarget,(Integer)aList.get(aList.size()-1));
                          }
                          else if (_ChainToPort.get(aTarget).intValue() == aPortTarget) {
                            // ajoute la premiere target à la fin de la derniere source
                            _CnxNext.set(_ChainLastConnection.get(aTarget),j);  // ajoute le courant à la fin de la chaine target
                            // remplissage de la chaine source
                            _ChainFirstConnection.set(aSource,_ChainFirstConnection.get(aTarget));  // premier point de la chaine chaine source
                            // The target chain ends at its joining port, so it is linked before j
                            // unchanged and its head and from port become the source chain's.
                            _ChainFromPort.set(aSource,_ChainFromPort.get(aTarget));
                          }
                        }

                        // parcours de la chaine target et reattachement à la chaine source
                        for (int i=_ChainFirstConnection.get(aTarget).intValue(); (i >= 0) && (i != j); i = _CnxNext.get(i).intValue()) {
                          // Walks from the target chain's head, now reordered, and stops at j or
                          // at the end of the list, so only former target connections and their
                          // ports are moved to the source chain.
                          _CnxChain.set(i,aSource);
                          _PortChain.set(_CnxFromPort.get(i),aSource);
                          _PortChain.set(_CnxToPort.get(i),aSource);
                        }
                        // The absorbed chain keeps its stale entries but is flagged -1, so the
                        // deletion pass and the debug dump skip its list.
                        _ChainToKeep.set(aTarget,-1);

                        if (_DebugMode) {
                          int aFrom = _ChainFromPort.get(aSource).intValue();
                          int aTo = _ChainToPort.get(aSource).intValue();
                          System.out.println(j + " concatenated chains " + aSource + " and chain " + aTarget + " from " + aFrom + "(" + _PortExtremity.get(aFrom) + ") to " + aTo + "(" + _PortExtremity.get(aTo) + ")");
                        }
                      }
                    }
                    if(_TraceMode){
                      _Count++;
                      if(_Count==1000){
                        _CountElement +=1000;
                        _Count=0;
                        System.out.println(" number of analysed connections " + _CountElement);
                      }
                    }
                    
                  }
                  // fin traitement chaine
                  // chaines pendantes : port physique d'un cote, port logique libre de l'autre
                  if ((_ChainToKeep != null) && (_ChainToKeep.size() > 0)) {
                    // Scans live chains only; absorbed (-1) entries are stale.
                    for (int j=0; j < _ChainFromPort.size(); j++) {
                      if (_ChainToKeep.get(j).intValue() == 1) {
                        int aSource = _ChainFromPort.get(j).intValue();
                        int aTarget = _ChainToPort.get(j).intValue();
                        // Dangling chain: one end a discipline port, the other a plain port with
                        // one connection. For example A(kind 1)–B–C with C having a single
                        // connection is marked, while a chain ending on a kind-2 junction is kept.
                        if ((_PortExtremity.get(aSource).intValue() == 0) && (_PortExtremity.get(aTarget).intValue() == 1) && (_PortNbConnection.get(aSource).intValue() == 1) 
                           || (_PortExtremity.get(aSource).intValue() == 1) && (_PortExtremity.get(aTarget).intValue() == 0) && (_PortNbConnection.get(aTarget).intValue() == 1))
                        {
                          // Marking the chain -2 stops it from being rechecked; its connections
                          // are flagged for reporting below.
                          _ChainToKeep.set(j,-2);
                          // parcours de la chaine à supprimer
                          for (int i=_ChainFirstConnection.get(j).intValue(); i >= 0; i = _CnxNext.get(i).intValue()) {
                            // Each removed connection decrements both end ports. For A–B, B–C the
                            // counts go A 1→0, B 2→0, C 1→0, so B and C qualify as orphaned plain
                            // ports and A, of kind 1, does not.
                            _CnxToDelete.set(i,1);
                            int k = _CnxFromPort.get(i).intValue();
                            int aNbSrc = _PortNbConnection.get(k).intValue();
                            _PortNbConnection.set(k,aNbSrc-1);
                            k = _CnxToPort.get(i).intValue();
                            int aNbTgt = _PortNbConnection.get(k).intValue();
                            _PortNbConnection.set(k,aNbTgt-1);
                          }
                        }
                      }
                    }

                    // Debug only: prints list sizes, which should match within each group, then
                    // each chain and its connections.
                    if (_DebugMode) {
                      System.out.println("Chain " + _ChainFromPort.size() + " " + _ChainToPort.size() + " " + _ChainToKeep.size() + " " + _ChainFirstConnection.size() + " " + _ChainLastConnection.size());
                      System.out.println("Cnx " + _CnxId.size() + " " + _CnxExtId.size() + " " + _CnxChain.size() + " " + _CnxFromPort.size() + " " + _CnxToPort.size() + " " + _CnxToDelete.size() + " " + _CnxNext.size());
                      System.out.println("Port " + _PortId.size() + " " + _PortExtId.size() + " " + _PortType.size() +  " " + _PortChain.size() + " " + _PortExtremity.size() + " " + _PortNbConnection.size());
                      // dump pour debug chaine
                      for (int j=0; j < _ChainFromPort.size(); j++) {
                        int aSource = _ChainFromPort.get(j).intValue();
                        int aTarget = _ChainToPort.get(j).intValue();
                        if (_ChainToKeep.get(j).intValue() != -1) {
                          for (int i=_ChainFirstConnection.get(j).intValue(); i >= 0; i = _CnxNext.get(i).intValue()) {
                            // A connection listed in a live chain but tagged with another chain
                            // number shows a break in the merge bookkeeping.
                            if (_CnxChain.get(i).intValue() != j)
                              System.out.println("**ERROR inconsistent chain on connection " + i + " chain " + _CnxChain.get(i) + " expected " + j);
                            _CnxFromPort.get(i).intValue();
                          }
                        }

                        String aState = "";
                        if (_ChainToKeep.get(j).intValue() == -2)
                          aState = " to delete";
                        else if (_ChainToKeep.get(j).intValue() == -1)
                          aState = " ignored";
                        System.out.println("chain " + j + " Start " + aSource + "(" + _PortExtremity.get(aSource) + ") End " + aTarget + "(" + _PortExtremity.get(aTarget) + ") " + aState);
                        if (_ChainToKeep.get(j).intValue() != -1) {
                          for (int i=_ChainFirstConnection.get(j).intValue(); i >= 0; i = _CnxNext.get(i).intValue()) {
                            if (_CnxChain.get(i).intValue() == j)
                              System.out.println("   cnx " + i + " Chain " + _CnxChain.get(i) + " Start " + _CnxFromPort.get(i) + "(" + _PortExtremity.get(_CnxFromPort.get(i)) + ") End " + _CnxToPort.get(i) + "(" + _PortExtremity.get(_CnxToPort.get(i)) + ")");
                          }
                        }
                      }

                      System.out.println("   DUMP CONNECTIONS");
                      for(int i=0; i < _CnxChain.size(); i++) {
                        int aChain = _CnxChain.get(i).intValue();
                        if (aChain != -2) {
                          String aDelete = "";
                          if (_CnxToDelete.get(i).intValue() == 1)
                            aDelete = " to delete";
                          System.out.println("cnx " + i + " Chain " + aChain + " Start " + _CnxFromPort.get(i) + " End " + _CnxToPort.get(i) + " Id " + (String)_CnxExtId.get(i) + aDelete);
                        }
                      }

                      System.out.println("   DUMP PORTS");
                      for(int i=0; i < _PortChain.size(); i++) {
                        String aDelete = "";
                        if ((_PortNbConnection.get(i).intValue() == 0) && (_PortExtremity.get(i).intValue() == 0))
                          aDelete = " to delete";
                        System.out.println("port " + i + " Chain " + _PortChain.get(i) + " Ext " + _PortExtremity.get(i) + " Symb " + (String)_PortSymbolName.get(i) + " Type " + (String)_PortType.get(i) + " Id " + (String)_PortExtId.get(i) + aDelete);
                        if ((_PortNbConnection.get(i).intValue() > 2) && (_PortExtremity.get(i).intValue() == 0))
                          System.out.println("WARNING : port " + i + " has more than two adjacent connections");
                      }
                    }

                    // Reporting only runs when at least one chain was built. Each error names the
                    // object by physical id and type.
                    String aRuleName = "DC_ERR_JAVA_SCHEM_CLN1";
                    String aElementType = "RFLVPMLogicalConnection";
                    AdminObjectKind aType = AdminObjectKind.TYPE;
                    // Reports every connection flagged by a deleted chain and counts it in
                    // aNbDelete.
                    for(int j=0; j < _CnxChain.size(); j++) {
                      if (_CnxChain.get(j).intValue() != -2) {
                        if (_CnxToDelete.get(j).intValue() == 1) {
                          aNbDelete++;
                          if(_DebugMode)
                            System.out.println("Delete cnx " + j + " Chain " + _CnxChain.get(j) + " Start " + _CnxFromPort.get(j) + " End " + _CnxToPort.get(j) + " Id " + (String)_CnxExtId.get(j));
                          // Reports the connection's physical id, not its external id, so fix can
                          // load it directly.
                          iErrorFileWriter.writeError(aRuleName,(String)_CnxId.get(j),aElementType,aType);
                        }
                      }
                    }

                    aElementType = "RFLVPMLogicalPort";
                    // A plain port with no remaining connection is reported, whether a deleted
                    // chain emptied it or its connection was never recorded.
                    for(int j=0; j < _PortChain.size(); j++) {
                      if ((_PortNbConnection.get(j).intValue() == 0) && (_PortExtremity.get(j).intValue() == 0)) {
                        L_MQLComand = new MQLCommand();
                        // Checks that the port still exists; a failed print is only logged and the
                        // port is not reported.
                        if (!L_MQLComand.executeCommand(iContext, "print bus $1 select $2;", new String[] {(String)_PortId.get(j), "name"})) {
                          System.out.println("Unexisting port linked to a broken relation " + (String)_PortId.get(j));
                        }
                        else {
                          aNbDelete++;
                          if(_DebugMode)
                            System.out.println("Delete port " + j + " Chain " + _PortChain.get(j) + " Ext " + _PortExtremity.get(j) + " Symb " + (String)_PortSymbolName.get(j) + " Id " + (String)_PortExtId.get(j));
                          iErrorFileWriter.writeError(aRuleName,(String)_PortId.get(j),aElementType,aType);
                        }
                      }
                    }
                  }
                  else
                    if(_TraceMode)
                      System.out.println("   NO CHAIN FOUND");

                  
                }
                catch (MatrixException e)
                {
                  // Code 26 covers database errors during loading or reporting; the exception is
                  // rethrown as the checker's own type.
                  if ( 0 == VPMDataChecker.getGlobalRc() )
                     VPMDataChecker.setGlobalRc(26);
                  e.printStackTrace(System.err);
                  throw new VPMDataCheckerException(e.getMessage());
                }
                catch (VPMDataCheckerException e) {
                  if ( 0 == VPMDataChecker.getGlobalRc() )
                     VPMDataChecker.setGlobalRc(26);

                  throw e;
                }
                finally {
                   // Runs on success and failure: closes the query iterator, then commits the
                   // transaction when the context is still set.
                   try {
                     if(aQuery != null)
                       aQuery.close();	 
                      if(iContext != null)
                        iContext.commitWithCheck();
                   }
                   catch(MatrixException me){
                      // A failed close or commit sets code 30 if none is set yet and throws,
                      // replacing any exception already in flight.
                      if ( 0 == VPMDataChecker.getGlobalRc() )
                         VPMDataChecker.setGlobalRc(30);
                      me.printStackTrace(System.err);
                      throw new VPMDataCheckerException(me.getMessage());
                   }
                }

                if(_TraceMode){
                  System.out.println(" ***** Output check rule DC_ERR_JAVA_SCHEM_CLN1 " + _CnxChain.size() + " connections analysed " + _PortChain.size() + " ports  nb elements to delete " + aNbDelete + " *****"); 
                }
                // Resets the counters so the progress totals in fix start at zero.
                _Count= 0;
                _CountElement= 0;
            }
	 /**
	  * Removes the business object named in one error written by check, printing a running total
	  * every 1000 calls.
	  */
	 public void fix(   Context iContext, 
	                        DCError iError
			 ) throws VPMDataCheckerException {
          if(_TraceMode){
            _Count++;
            if(_Count==1000){
              _CountElement+=1000;
              _Count=0;
              System.out.println(" ***** fix rule DC_ERR_JAVA_SCHEM_CLN1 number of deleted objects " + _CountElement); 
            }
          }
          // A null error sets global code 40 if none is set yet and stops the fix run.
          if (iError == null) {
            if ( VPMDataChecker.getGlobalRc() == 0)
              VPMDataChecker.setGlobalRc(40);
            throw new VPMDataCheckerException("DC_ERR_JAVA_SCHEM_CLN1");
          }
          try{
            String sType = "";
            String sName = "";
            if(_TraceMode){
              sType = iError.type;
              sName = iError.objectId;
              System.out.println("Removing business object : " + sName +" of type "  + sType);
            }
            // The object is loaded by the physical id that check wrote as the error's object id.
            BusinessObject L_MBO= new BusinessObject(iError.objectId);
  	    L_MBO.remove(iContext);
  	
          }catch (MatrixException me) {
   	    // A removal failure is printed and not rethrown, so the remaining errors can still be
   	    // fixed.
   	    System.out.println(" object not found : " + iError.objectId+" of type "  + iError.type);
          }
	 }

    /**
     * Classifies a type as -1 (not a logical port, or the first query failed), 0 (plain logical
     * port) or 1 (also a kind of one of three discipline port types), and caches the answer per
     * type name.
     */
    Integer isKindOfPort(Context iContext, String aType)  throws MatrixException {
      // A cached value skips all MQL queries for a type already seen.
      Integer aReturn = _HTPortType.get(aType);
      if (aReturn != null)
        return aReturn;

      // Port Logique
      MQLCommand aCmd = new MQLCommand();
      // With dump, the printed value is TRUE or FALSE followed by a newline, so the result is
      // compared with "TRUE\n" exactly.
      boolean L_IsOK = aCmd.executeCommand(iContext, "print type $1 select $2 dump", new String[]{ aType, "kindof[RFLVPMLogicalPort]" });
      if(L_IsOK) {
        if (aCmd.getResult().equals("TRUE\n")) {
          // The type is a logical port; it stays 0 unless one of the next three checks says TRUE.
          // A failed follow-up query also leaves 0.
          aReturn = 0;

          // Port physique
          aCmd = new MQLCommand();
          // The three discipline checks are tried in order and stop at the first TRUE, so each one
          // runs only when the ones before it returned something else.
          L_IsOK = aCmd.executeCommand(iContext, "print type $1 select $2 dump", new String[]{ aType, "kindof[Piping_Logical_Port_Entity]" });
          if(L_IsOK) {
            if (aCmd.getResult().equals("TRUE\n")) 
              aReturn = 1;
            else {
              aCmd = new MQLCommand();
              L_IsOK = aCmd.executeCommand(iContext, "print type $1 select $2 dump", new String[]{ aType, "kindof[EleLogicalPortEntity]" });
              if(L_IsOK) {
                if (aCmd.getResult().equals("TRUE\n")) 
                  aReturn = 1;
                else {
                  aCmd = new MQLCommand();
                  L_IsOK = aCmd.executeCommand(iContext, "print type $1 select $2 dump", new String[]{ aType, "kindof[HVAC_Logical_Port_Entity]" });
                  if(L_IsOK) {
                    if (aCmd.getResult().equals("TRUE\n")) 
                      aReturn = 1;
                  }
                }
              }
            }
          }
        } 
        else {
          // Types that are not logical ports give -1, so callers ignore those path elements.
          aReturn = -1;
        }
      }
      else {
        aReturn = -1;
      }
      // Every outcome is cached, including -1 from a failed query, so that type is never queried
      // again by this instance.
      _HTPortType.put(aType,aReturn);
      return aReturn;
    }
}
