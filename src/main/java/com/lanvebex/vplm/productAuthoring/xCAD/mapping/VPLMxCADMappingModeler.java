package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxProductSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;
import com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring;
import com.lanvebex.vplm.productAuthoring.services.VPLMProductConst;
import com.lanvebex.vplm.productAuthoring.services.VPLMProductDebugServices;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;
import com.matrixone.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Caches one mapping table per reference and CAD origin in _session. Tables handed out are the
 * cached instances, so caller edits are what commit writes back.
 */
public class VPLMxCADMappingModeler extends VPLMProductAuthoring
{
    /**
     * Logger
     */
    private final XLogger _xlog = XLoggerFactory.getXLogger(VPLMProductXCAD.class);    

    @Override
    protected IPLMSecurityToken getSecurityToken() { return PLMxProductSecurityToken.token; }
    
    // Maps one VPLMxCADMappingTable per father node and CADOrigin
    private Map<VPLMxCADMappingKey, VPLMxCADMappingTable> _session = new HashMap<>();

    
    /**
     * Method to load the Mapping Table (ByRef) of the product node pointed by the parameter PLMIdentifier
     * @param iReferencePLMId, the PLMIdentifier of the product node whose Mapping Table is needed
     * @param iCADOrigin, the CAD Origin
     * @return the ByRef mapping table associated to the product node of interest
     * @throws PLMxModelerException
     */
    public VPLMxCADMappingTable getMappingTable(String iReferencePLMId, String iCADOrigin) throws PLMxModelerException
    {         
        // Both arguments are required and are checked before the cache or the database is touched.
        if ((iReferencePLMId == null) || (iReferencePLMId.isEmpty()))
            throw new PLMxModelerException("VPLMxCADMappingTable", "iReferencePLMId cannot be null or empty");
        
        if ((iCADOrigin == null) || (iCADOrigin.isEmpty()))
            throw new PLMxModelerException("VPLMxCADMappingTable", "iCADOrigin cannot be null or empty");
        
        // Check whether the mapping table of the product node is already loaded 
        VPLMxCADMappingKey key = new VPLMxCADMappingKey(iReferencePLMId, iCADOrigin);
        // A cache hit returns the same instance each time, so edits made by earlier callers are
        // visible here.
        if (_session.containsKey(key))
        {
            return _session.get(key);
        }
        
        // if not, got it from the database
        // fetch the Reference entity (PLMId passed as parameter)
        PLMxReferenceEntity referenceEntity = null;
        // Only the first row is used. No row means the PLMId is unknown, which is reported as an
        // error.
        PLMxJResultSet resultSet = getProperties(new String[] { iReferencePLMId }, "XCADAssembly/XCADExtension");
        if (resultSet.next()) 
        {
            referenceEntity = (PLMxReferenceEntity) resultSet.extractEntityFromRow();
        } 
        else 
        {
            throw new PLMxModelerException("VPLMxCADMappingTable", " No Reference founded in the database with the PLMId : " + iReferencePLMId);
        }
        
        // get the xCAD Mapping Table of the product node        
        // ... create a new (empty) mapping table in case this one contains no content
        VPLMxCADMappingTable mappingTable = null;
        // Starts from an empty table so that a reference with no stored content still gets a table
        // cached under its key.
        mappingTable = new VPLMxCADMappingTable(referenceEntity, iCADOrigin);
        
        // ... get xCAD mapping table of the Reference entity
        String tmpTable = retrieveXCADMappingTables(Arrays.asList(referenceEntity), iCADOrigin).get(0);
        
        // ... translate json to local structure in case of non empty tables
        if (tmpTable != null && !tmpTable.isEmpty()) 
        {
            JSONObject json = VPLMxCADMappingJSONTranslator.toJSon(tmpTable);
            // A non-empty stream replaces the empty table with the parsed one.
            mappingTable = VPLMxCADMappingJSONTranslator.translate(json, referenceEntity, iCADOrigin);
        }
            
        // register the mapping table in the session
        _session.put(key, mappingTable);
        
        // The table is cached even when empty, so isLoaded returns true for it afterwards.
        return mappingTable;
    }
    
    /**
     * Method to load the Mapping Table (ByRef) of the product node passed as parameter
     * @param iReference, the product node whose Mapping Table is needed
     * @param iCADOrigin, the CAD Origin
     * @return the ByRef mapping table associated to the product node of interest
     * @throws PLMxModelerException
     */
    public VPLMxCADMappingTable getMappingTable(PLMxReferenceEntity iReference, String iCADOrigin) throws PLMxModelerException
    {         
        // Check whether the mapping table of the product node is already loaded 
        VPLMxCADMappingKey key = new VPLMxCADMappingKey(iReference,iCADOrigin);
        // Same cache and load steps as the PLMId overload, but the given entity is used as is and
        // not fetched from the database.
        if (_session.containsKey(key))
        {
            return _session.get(key);
        }
        
        // if not, got it from the database
        // use the Reference entity passed as parameter
        PLMxReferenceEntity referenceEntity = null;
        
        referenceEntity = iReference;
                        
        // get the xCAD Mapping Table of the product node        
        // ... create a new (empty) mapping table in case this one contains no content
        VPLMxCADMappingTable mappingTable = null;
        mappingTable = new VPLMxCADMappingTable(referenceEntity, iCADOrigin);
        
        // ... get xCAD mapping table of the Reference entity
        String tmpTable = retrieveXCADMappingTables(Arrays.asList(referenceEntity), iCADOrigin).get(0);
        
        // ... translate json to local structure in case of non empty tables
        if (tmpTable != null && !tmpTable.isEmpty()) 
        {
            JSONObject json = VPLMxCADMappingJSONTranslator.toJSon(tmpTable);
            mappingTable = VPLMxCADMappingJSONTranslator.translate(json, referenceEntity, iCADOrigin);
        }
            
        // register the mapping table in the session
        _session.put(key, mappingTable);
        
        return mappingTable;
    }
    
    /**
     * Method to load and register the Mapping Table of a list of product Nodes. 
     * Load using a bulk call in order to reduce loading time compared to the single product node method.
     * Only non empty Mapping Tables are registered in the session.
     * To check whether a Reference mapping table has been loaded, please used the method {@link #isLoaded(String, String)}
     * @param iReferenceList, the list of product node whose the mapping table is needed
     * @param iCADOrigin, the CAD Origin
     * @throws PLMxModelerException
     */
    public void loadMappingTables(List<PLMxReferenceEntity> iReferenceList, String iCADOrigin) throws PLMxModelerException
    {
        // Get only the reference that have not been yet loaded
        List<PLMxReferenceEntity> refToLoad = new LinkedList<>();
        // Skips pairs already in the session, so tables edited in memory are never overwritten by
        // database content.
        for (PLMxReferenceEntity entity : iReferenceList)
        {
            if (!_session.containsKey(new VPLMxCADMappingKey(entity, iCADOrigin)))
                refToLoad.add(entity);
        }
        // load mapping tables
        List<String> mappingTables = retrieveXCADMappingTables(refToLoad, iCADOrigin);
        // Index i pairs each reference with its stream. This relies on retrieveXCADMappingTables
        // returning one entry per input reference, in input order.
        for (int i = 0; i < refToLoad.size(); i++)
        {
            // Unlike getMappingTable, null or empty streams are not cached here, so isLoaded stays
            // false for those references.
            if ((mappingTables.get(i) != null) && (!mappingTables.get(i).isEmpty()))
            {
                JSONObject json = VPLMxCADMappingJSONTranslator.toJSon(mappingTables.get(i));
                VPLMxCADMappingTable mappingTable = VPLMxCADMappingJSONTranslator.translate(json, refToLoad.get(i), iCADOrigin);
                VPLMxCADMappingKey key = new VPLMxCADMappingKey(refToLoad.get(i), iCADOrigin);
                _session.put(key, mappingTable);
            }
        }
    }
       
    /**
     * Method to commit the changes made in the session. Commit all the mapping table saved in the session
     * @param iReferenceSet, the references whose mapping table has to be committed
     * @param iCADOrigin, the CADOrigin string
     * @return the CommitReport obtained 
     * @throws PLMxModelerException
     */
    public CommitReport commit(Set<PLMxReferenceEntity> iReferenceSet ,String iCADOrigin) throws PLMxModelerException
    {
        // Logs every requested reference, including those skipped below for having no cached
        // table.
        _xlog.info("Commit xCAD Mapping table of : "); 
        for (PLMxReferenceEntity ref : iReferenceSet) 
            _xlog.info(" - Product Node [{}]: ", VPLMProductDebugServices.identify(ref)); 
        
        List <PLMxRepresentationEntity> reps = new ArrayList<>();
                    
        for (PLMxReferenceEntity ref : iReferenceSet)
        {
            VPLMxCADMappingKey key = new VPLMxCADMappingKey(ref, iCADOrigin);    

            VPLMxCADMappingTable table = _session.get(key);
            // Only tables already in the session are written. References never loaded through this
            // modeler are ignored.
            if (table == null) continue; // This reference mapping table is not in the current commit              

            JSONObject json = VPLMxCADMappingJSONTranslator.translate(table);
            // If serialisation fails, the error is only printed and this empty string is what gets
            // saved.
            String stringJSON = "";
            try
            {
                // Indent factor 1, so the stored stream is pretty-printed JSON.
                stringJSON = json.toString(1);
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }

            // Finally, save this table
            PLMxRepresentationEntity rep = saveXCADMappingTable(ref, iCADOrigin, stringJSON);
            if (rep != null)
                reps.add(rep);
        }
        
        CommitReport oReport = null;
        try 
        {
            // Stays false when no representation was updated, so an empty commit becomes an abort.
            boolean toBeCommit = false;
            
            for (PLMxRepresentationEntity rep : reps) 
            {
                // Each updated representation must be logged as an attribute update, or
                // commitSession would not persist it.
                if (!addInLog(new PLMxOperationUpdateAttributes(rep))) 
                {
                    throw new PLMxModelerException("VPLMxCADMappingTable",
                            "Unable to add stream update operation in log.");
                }
                toBeCommit = true;
            }
            if (toBeCommit) 
            {
                oReport = commitSession();
            } 
            else 
            {
                // Nothing was logged, so the context transaction is aborted instead of committed.
                getContext().abort();
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            // Any failure, including the log failure above, is wrapped here. The method then
            // leaves before resetDataMembers, so the cached tables are kept.
            throw new PLMxModelerException(e, "VPLMxCADMappingTable",
                "Unable to commit mapping modifications.");
        }
        
        // reset the cached Mapping Tables
        resetDataMembers(); 
        
        // Null when the session was aborted because there was nothing to commit.
        return oReport;
    }
    
    /**
     * Method to query the xCAD Mapping Table List related to father node (Native Documenet Physical Id)
     * @param iFatherList, the set of father nodes
     * @param iCADOrigin, the CAD Origin
     * @return the list of xCAD Mapping Table related
     * @throws PLMxModelerException
     */
    public List<String> retrieveXCADMappingTables(List<PLMxReferenceEntity> iFatherList, String iCADOrigin) throws PLMxModelerException
    {
        // An empty list is accepted and returns an empty list.
        if(iFatherList == null)
            throw new PLMxModelerException(VPLMxCADMappingModeler.class.getName(), "Father should not be null");
        
        if(iCADOrigin == null || iCADOrigin.isEmpty())
            throw new PLMxModelerException(VPLMxCADMappingModeler.class.getName(), "CADOrigin should not be null");
                
        List<String> streamList = new ArrayList<>();
        List<String> fatherNativePhysicalIdList = new LinkedList<>();
        // get father physical ID
        for(PLMxReferenceEntity father : iFatherList)
        {
            // The query works on physical ids, which are extracted from each PLM identifier.
            fatherNativePhysicalIdList.add(PLMIDService.convertToPLMID(father.getPLMIdentifier()).getPid());
        }
        
        _xlog.debug("Retrieve Mapping Table of [{}] References with Physical Id : [{}] ", fatherNativePhysicalIdList.size(), String.join(", ",fatherNativePhysicalIdList)); 
        
        try
        {
            // fill an array with bus select queried to be pass to NavigationTemplates utility method.
            List<String> attrNameList = Arrays.asList("XCADRepExtension.V_CADFileOrigin","XCADRepExtension.V_PSMappingTable");
            // Returns, for each father id, the list of its representations reached through
            // PLMCoreRepInstance, with the two selected attributes.
            List<List<Map<String,String>>> list = NavigationTemplates.getDirectBusinessObjectsToBusinessObjects(
                    getContext(), fatherNativePhysicalIdList, "PLMCoreRepInstance", "PLMCoreRepReference", attrNameList);
            
            // build the list of table stream corresponding to the parameters iCADOrigin
            // if CADOrigin is not found, an empty entry is added in the list (note that the size of the list is equal to the parameter iFatherList)
            int refIndex = 0;
            // refIndex maps each result group back to iFatherList. This assumes the query keeps
            // the order of its input ids.
            for(List<Map <String,String>> cadOriginTableStream : list) 
            {
                PLMxReferenceEntity refOfIntertest = iFatherList.get(refIndex); 
                String tmpTableStream = null;
                
                // find representation with CAD Origin related to parameter
                boolean isNonMergeLegacyBehavior = false;
                // Only representations whose CAD origin equals iCADOrigin count. If several match,
                // the last one's table is kept.
                for(Map<String,String> aTable: cadOriginTableStream) 
                {
                    String tmpCADOrigin = aTable.get("XCADRepExtension.V_CADFileOrigin");
                    if(tmpCADOrigin != null && tmpCADOrigin.equals(iCADOrigin)) 
                    {
                        tmpTableStream = aTable.get("XCADRepExtension.V_PSMappingTable");
                        // With DEACTIVATE_XAD_FLUSH_REFS set, a matching representation with no
                        // table is an error and not a null entry.
                        if(VPLMProductConst.DEACTIVATE_XAD_FLUSH_REFS && (tmpTableStream == null || tmpTableStream.isEmpty())) 
                            throw new PLMxModelerException(VPLMxCADMappingModeler.class.getName(), "The Mapping Table with CAD Origin [" + iCADOrigin + "] for the Reference with physical id : [" + iFatherList.get(refIndex) + "] is empty");
                        if(isNonMergeLegacyBehavior)
                            _xlog.info("!! Warning !! Two xCAD Representations with the same CAD Origin under a Reference !");
                        isNonMergeLegacyBehavior = true; // if a second rep is found, the Warning above is triggered
                    }
                }
                // Exactly one entry per father. For example, fathers [A, B] where only A has a
                // matching representation give [tableA, null].
                streamList.add(tmpTableStream); // add either found Mapping Table, or null is in case no rep to this ref has the queried CADOrigin 
                // Note that at this stage, there is no information if the queried Reference is xCAD or not : the ref could be CAD no xCAD !
                if(!isNonMergeLegacyBehavior)
                    _xlog.info("No mapping file related to CADOrigin : " + iCADOrigin + " and Ref : " + VPLMProductDebugServices.identify(refOfIntertest));
                  
                refIndex=refIndex+1;
            }            
            
        } 
        catch (CommonWebException matrixException)
        {
            matrixException.printStackTrace();
            throw new PLMxModelerException(VPLMxCADMappingModeler.class.getName(), "Failed to query the xCAD Private Rep associated to the xCAD Nodes ");  
        }
        
        // To debug the PS Map Table returned by the query
        try 
        {
            // Parsing here only serves logging. A parse failure stops this loop but does not
            // change the returned list.
            int refIndex = 0;
            for(String mappingTable : streamList)
            {
                _xlog.debug("PS Mapping Table on [{}] : " , VPLMProductDebugServices.identify(iFatherList.get(refIndex)));
                if (mappingTable != null && !mappingTable.isEmpty()) 
                {
                    JSONObject json = new JSONObject(mappingTable);
                     _xlog.debug(json.toString(1)); 
                } 
                else 
                    _xlog.debug(" No Mapping Table");
                
                refIndex=refIndex+1;
            }
        } 
        catch (MatrixException e) 
        {
            e.printStackTrace();
        } 
        
        return streamList;
    }
    
    /**
     * Method to update the xCAD mapping table of the father reference and the CADOrigin set as parameter
     * @param iReference, the father reference whose the xCAD Mapping Table of the CADOrigin has to be updated
     * @param iCADOrigin, the CADOrigin
     * @param oData, the new mapping table
     * @return the xCAD representation entity updated
     * @throws PLMxModelerException
     */
    public PLMxRepresentationEntity saveXCADMappingTable(PLMxReferenceEntity iReference, String iCADOrigin, String oData) throws PLMxModelerException
    {
        // All checks run before any entity is loaded or modified.
        if(iReference == null) 
            throw new PLMxModelerException("retrieveXCADMappingStream", "Father should not be null");
        
        if (iCADOrigin == null || iCADOrigin.isEmpty()) 
        {
            throw new PLMxModelerException("retrieveXCADMappingStream", "CADOrigin should not be null");
        }
        
        if (oData == null) 
        {
            // With "" the stored value is empty text and not the word null.
            oData = ""; // in case of empty map, avoid writing a "null" string in the table
        }
        
        // get repReference private to CADOrigin
        PLMxRepresentationEntity repRef = getXCADRepFromCADOrigin(iReference, iCADOrigin);            
        // A missing representation is an error here, while getXCADRepFromCADOrigin itself returns
        // null for it.
        if (repRef == null) 
        {
            throw new PLMxModelerException("addOrUpdateXCADMappingStream","Failed to retrieve the related xCAD Private Representation associated to " +  VPLMProductDebugServices.identify(iReference));
        }
            
        // The commit is managed in the upper level
        repRef.updateAttribute("Ext(XCADAssembly/XCADRepExtension).V_PSMappingTable", oData);
        
        _xlog.debug("Update xCAD Mapping Table for CADOrigin : " + iCADOrigin + " and Ref : " +  VPLMProductDebugServices.identify(iReference) +  " with data : ");
        try 
        {
            // Parsed only for the debug log. Invalid or empty data is ignored silently, since it
            // was already written above.
            JSONObject json = new JSONObject(oData);
            _xlog.debug(json.toString(1));
        } 
        catch (MatrixException e) 
        {
        }                        
        
        return repRef;
    }
        

    /**
     * Method to retrieve the xCAD Private Representation of the product node (iReference) associated to the xCAD CAD Origin passed as parameters
     * @param iReference, the product node of interest
     * @param iCADOrigin, the xCAD CADOrigin
     * @return the xCAD Private Representation of the product node of interest that is related to the CAD Origin
     * @throws PLMxModelerException
     */
    public PLMxRepresentationEntity getXCADRepFromCADOrigin(PLMxReferenceEntity iReference, String iCADOrigin)  throws PLMxModelerException
    {
        // Check the parameters are valid
        if(iReference == null) 
            throw new PLMxModelerException("getXCADRepFromCADOrigin", "Father should not be null");
        
        if (iCADOrigin == null || iCADOrigin.isEmpty()) 
            throw new PLMxModelerException("getXCADRepFromCADOrigin", "CADOrigin should not be null");
        
        // Check if the entity is loaded with its representations
        PLMxReferenceEntity refEntity = iReference;
        // Representation instances are loaded on demand when the entity was opened without them.
        if(iReference.getRepInstances()==null)
        {
            refEntity = getInstances(iReference,true);
        }              
        
        if(refEntity == null)
            throw new PLMxModelerException("getXCADRepFromCADOrigin", "Failed to load the father reference entity"); 
        
        // Null here means no representation exists, and the caller decides whether that is an
        // error.
        if(refEntity.getRepInstances() == null || refEntity.getRepInstances().length == 0)
        {
            _xlog.debug("No xCAD Rep attached to the Reference : " + VPLMProductDebugServices.identify(iReference));
            return null;  // the Reference has no Representation attached with it (normal case)
        }
            
        // search the xCAD Rep Representation of the Reference that is associated to iCADOrigin
        PLMxRepresentationEntity refRep = null;
        PLMxRepInstanceEntity[] instances = refEntity.getRepInstances();                    
        for(PLMxRepInstanceEntity instance : instances)
        {                    
            String repRefPLMId = instance.getRepPLMIdentifier();
            
            // Note : this loading is not optimal as we test the CADOrigin of every xCAD representation related to the Reference.
            PLMxRepresentationEntity tmpRep = (PLMxRepresentationEntity) openProductEntityWithModelerAttributes(repRefPLMId,"XCADAssembly/XCADRepExtension", false);
            if(tmpRep != null){
                if (tmpRep.getAttributes().containsKey("Ext(XCADAssembly/XCADRepExtension).V_CADFileOrigin")){
                    if(((String) tmpRep.getAttributes().get("Ext(XCADAssembly/XCADRepExtension).V_CADFileOrigin")).equals(iCADOrigin))
                        refRep = tmpRep;
                    
                    // The first representation whose CAD origin matches wins, and later ones are
                    // not opened.
                    if(refRep != null)
                        break;
                    else
                        continue;
                }                    
            }
        }
        
        // Null when no representation carries this CAD origin.
        return refRep;
    }
    
    /**
     * 
     * @param iReferencePLMID
     * @param iCADOrigin
     * @return true if the Mapping Table of a product node has been loaded and registered in the session for the CADOrigin of interest (also registered when loaded with empty).
     */
    public boolean isLoaded(String iReferencePLMID, String iCADOrigin)
    {
        // Keyed by PLMId string. True also for empty tables cached by getMappingTable, but false
        // for empty tables skipped by loadMappingTables.
        VPLMxCADMappingKey key = new VPLMxCADMappingKey(iReferencePLMID, iCADOrigin);
        if (_session.containsKey(key))
            return true;

        return false;
    }
    
    /**
     * Method to reset cached data (Mapping Tables)
     */
    public void resetDataMembers() 
    {
        // A new map is assigned and the old one is not cleared, so tables already returned stay
        // usable but are no longer committed.
        _session = new HashMap<VPLMxCADMappingKey, VPLMxCADMappingTable>();
    }
}
