package com.lanvebex.vplm.InternalServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.ClientTask;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

// This class is to be used to manage attributes of business objects in 3DSpace.

public final class i3DxAttributesMngtInternalServices {

    private static final String _ATTR_KIND = "kind";

    
    // Function to retrieve attributes of given objects.
    // Takes in entry a context, a list of object IDs, and a list of attribute names.
    // Returns a map of attributes for each object ID.
    // If an attribute is unknown from the kernel, an exception is thrown.
    // The "kind" pseudo-attribute is selected through "type.admintype" and always returns "businessobject".
    public static Map<String, Map<String, Object>> getAttributes ( Context i_Context, List<String> i_ObjectIDs, List<String> i_attributesNames) throws Exception {

        Map<String, Map<String, Object>> outAttributesMap = new HashMap<String, Map<String, Object>>();

        if ( i_Context == null || i_ObjectIDs == null || i_ObjectIDs.size() < 1 || i_attributesNames == null || i_attributesNames.size() < 1 ) {
            throw new Exception("[i3DxAttributesMngtInternalServices::getNavBusModelerAttributes] : Null or empty input arguments");
        }

        List<String> lIDs = new ArrayList<String>();
        lIDs.addAll(i_ObjectIDs);

        //search the selects to do in the DB.
        StringList selectsList = new StringList();
        for ( String attributeName : i_attributesNames ) {
            StringBuilder bufResult = new StringBuilder();        
            if ( attributeName.equals(_ATTR_KIND) ) {
                bufResult.append("type.admintype");                
            } else {
                bufResult.append(attributeName);
            }
            selectsList.add(bufResult.toString());
        }

        // Dictionary to see for each select we want to do, what attribute was passed in entry of function by user
        Map<String, String> dicoSelect2attribute = new HashMap<String, String>();
        for (int dicoIndex = 0; dicoIndex < selectsList.size(); dicoIndex++ ){
            dicoSelect2attribute.put(selectsList.get(dicoIndex),i_attributesNames.get(dicoIndex));
        }

        QueryIterator busItr = QueryParams.getParams().setIds(new StringList(lIDs.toArray(new String[0]))).setSelectStatements(selectsList).setSubstitute(false).exec(i_Context);  
        try {
            Iterator<?> itr = busItr.iterator();

            int cpt = 0;

            while(itr.hasNext()){
                BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect)itr.next();
                List<String> lSelectKeys = busSelect.getSelectKeys();
                int selectKeysCount = lSelectKeys.size();

                if( i_attributesNames.size() != selectKeysCount) {
                    Set<String> unknownSet = new HashSet<String>();

                    for (String elemSelect : (Iterable<String>)selectsList) {
                        if(!lSelectKeys.contains(elemSelect)) unknownSet.add(elemSelect); 
                    }
                    throw new Exception ("selectKeys size != i_attributesNames size ==> the following attributes are unknown from the kernel for business objects : " + Arrays.toString(unknownSet.toArray())); 
                }
                
                Map<String, Object> attrInAttrObjMap = new HashMap<String, Object>(selectKeysCount);
    
                for (int keysIndex =0; keysIndex < selectKeysCount; keysIndex++ ){
     
                    String attrObjData=null;
                    String attrObjName=null;
                    String selectKey=selectsList.get(keysIndex); //the select executed in the DB   
     
                    attrObjName = dicoSelect2attribute.get(selectKey);
                    attrObjData = busSelect.getSelectData(lSelectKeys.get(keysIndex));
                    
                    if ( attrObjName.equals(_ATTR_KIND) ) {
                         attrInAttrObjMap.put(attrObjName,"businessobject");
                    }
                    else {
                        attrInAttrObjMap.put(attrObjName,attrObjData);
                    }
                }
                outAttributesMap.put(i_ObjectIDs.get(cpt), attrInAttrObjMap);
                cpt++;
            }
        } catch(RuntimeException ex) {
            throw new Exception(ex);
        } finally {
            busItr.close();
        }
    
        return outAttributesMap;
    }
    
    // Function to set attributes on given objects.
    // Takes in entry a context and a map with, for each business object ID, a map of attribute names and values.
    // Throws an exception if the kernel reports that one of the attributes does not exist on the object.
    public static void setAttributes ( Context i_context, Map<String, Map<String, Object>> i_attributesMap) throws Exception {

        if ( i_context == null || i_attributesMap == null || i_attributesMap.isEmpty() ) {
            throw new Exception("[i3DxAttributesMngtInternalServices::setAttributes] : Null or empty input arguments");
        }
        
        for (String iterBO : i_attributesMap.keySet()) {
            AttributeList lAttributesList = null;

            Map<String, Object> iterAttr = i_attributesMap.get(iterBO);
            ClientTaskList iniClientTask = i_context.getClientTasks();
            if (i_context.getClientTasks().isEmpty() == false) {
                i_context.clearClientTasks();
            }

            try {
                BusinessObject iterbus = new BusinessObject(iterBO);
                lAttributesList = new AttributeList();
                for (String iterAttrName : iterAttr.keySet()) {
                    lAttributesList.add(convertToAttribute(iterAttrName, iterAttr.get(iterAttrName)));
                }
                iterbus.setAttributeValues(i_context, lAttributesList);
            } catch (Exception e) {
                i_context.addClientTasks(iniClientTask);
                throw e;
            }

            ClientTaskList clientTaskList = i_context.getClientTasks();
            for (ClientTask clientTask : (List<ClientTask>) (List<?>) clientTaskList.getTypedList()) {
                String lTaskData = clientTask.getTaskData();

                if (clientTask.getReason() == ClientTask.reasonWarningMsg && lTaskData.startsWith("Business object has no attribute ")) {
                    i_context.clearClientTasks();
                    i_context.addClientTasks(clientTaskList);
                    i_context.addClientTasks(iniClientTask);
                    throw new Exception("unknown attribute");
                }
            }
            i_context.addClientTasks(iniClientTask);
        }
    }
 
    // Builds an attribute from a value: a string holding the BEL character separator, a List or an array
    // gives a multi-valued attribute, any other value gives a single value.
    private static Attribute convertToAttribute(String attrName, Object iterAttr) throws MatrixException
    {
        Attribute result = null;
        String value = null;
        StringList to_return = null;
        
        if(iterAttr instanceof String)
        {
            String[]tempValue=((String)iterAttr).split(String.valueOf('\u0007'));
        	if(tempValue.length==1) {
                value = (String)iterAttr;
            }
            else {
                to_return = new StringList();
                for(String av : tempValue)
                {
                	to_return.add(av);
                }
            }
        }
        else if(iterAttr instanceof List<?>)
        {
            to_return = new StringList();
            for(Object o : (List<?>)iterAttr)
            {
            	to_return.add(o.toString());
            }
        }
        else if(iterAttr instanceof Object[])
        {
            to_return = new StringList();
            for(Object o : (Object[])iterAttr)
            {
            	to_return.add(o.toString());
            }
        }
        else if(iterAttr instanceof Double){
             value = String.valueOf(iterAttr);
        }
        else
        {
        	value = iterAttr.toString();
        }
        if(value != null)
        {
            result = new Attribute(new AttributeType(attrName), value);        
        }
        else
        {
            result = new Attribute(new AttributeType(attrName), to_return);
        }
        
        return result;    
    }

}
