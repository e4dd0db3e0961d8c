package com.lanvebex.vplm.data.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class PLMIDAnalyser
{
    /** Return TypeName in the PLMID. This type name is an Internal Name not the PLM Name.
     * @param PLMID (PhysicalID, LogicalID, PhysicalMasterID, PLMEntityType, [Domain] PLMEntityAttribute)
     * @return Type or Relationship name  
     */
    public static String getTypeName(String PLMID)
    {
        String result=null;
        if ((PLMID!=null) && ( ( (PLMID.startsWith("PLMIDv0(") ) || (PLMID.startsWith("PLMIDv2(") ) ) )   ) 
        {
            // Both prefixes are 8 characters; the last character is taken as the closing
            // parenthesis.
            String value=PLMID.substring(8); // ...PLMIDv0(  or PLMIDv2(
            value=value.substring(0, value.length()-1); // ...)
            // At most 5 fields; the fifth keeps any remaining commas, and unfilled slots stay
            // null.
            String[] vArray=SplitStringService.split(value, ",", 5);
            // With five fields the type is the fourth, otherwise the third; e.g.
            // "PLMIDv0(p,l,m,T,a)" gives "T".
            if ( (vArray!=null) && (vArray[4]!=null) )             
            {              
                result=vArray[3];
            }
            else if (vArray!=null)
            {
                result=vArray[2];
            }            
        }
        
        return processERTypename(result);
    }
    
    private static String processERTypename(String value)
    {
        String result = value;
        if(null != result)
        {
            // Strips outer quotes, then quotes after a Class/ or RelationClass/ prefix; e.g.
            // Class/"X" becomes Class/X.
            if(result.startsWith("\"") && result.endsWith("\""))
            {
                result = result.substring(1, result.length()-1);
            }
            
            if(result.startsWith("Class/\"") && result.endsWith("\""))
            {
                result = "Class/" + result.substring("Class/\"".length(), result.length()-1);
            }
            else if(result.startsWith("RelationClass/\"") && result.endsWith("\""))
            {
                result = "RelationClass/" + result.substring("RelationClass/\"".length(), result.length()-1);
            }
        }
        return result;
    }
    
    /** Create a collection of Collection of PLMID a Collection per type in argument.
     * this method could be used when we want to decrease the size of a request (PLMQL limit)  
     *
     * @param PLMIDlist List made of PLMIDs.
     * @return if PLMIDlist!=null return a java.util.Collection else return null.
     */
    public static Collection groupByType( java.util.List PLMIDlist)
    {
        if (PLMIDlist==null) 
            return null;
        
        // A null type is a valid HashMap key, so PLMIDs without a recognised prefix share one
        // group.
        java.util.Map ClassifiedPLMIDs= new java.util.HashMap(); 
        
        Iterator it = PLMIDlist.iterator();
        while (it.hasNext())
        {
            // Elements must be Strings, otherwise the cast throws ClassCastException.
            String PLMID = (String) it.next();
            String PLMIDType=PLMIDAnalyser.getTypeName(PLMID); // for example BicycleVersion.Ext(CATBicycleVersion)
            java.util.List anotherPLMIDList = (java.util.List) ClassifiedPLMIDs.get(PLMIDType);
            if (anotherPLMIDList==null)
            {
                anotherPLMIDList=new ArrayList();
                ClassifiedPLMIDs.put(PLMIDType, anotherPLMIDList);
            }
            anotherPLMIDList.add(PLMID);
        }
        // Group order follows HashMap iteration and is not guaranteed.
        return ( ClassifiedPLMIDs.values() );
    }
    
    
    
    /** Return PhysicalID in the PLMID.
     * @param PLMID (PhysicalID, LogicalID, PhysicalMasterID, PLMEntityType, [Domain] PLMEntityAttribute)
     * @return PhysicalID  
     */
    public static String getPhysicalID(String PLMID)
    {
        String result=null;
        if ((PLMID!=null) && ( (PLMID.startsWith("PLMIDv0(") ) ||(PLMID.startsWith("PLMIDv2(") ) )   ) 
        {
            String value=PLMID.substring(8); // PLMIDv0( or PLMIDv2(
            value=value.substring(0, value.length()-1); // ...)
            String[] vArray=SplitStringService.split(value, ",", 5);
            // The physical ID is always the first field.
            result=vArray[0];
        }
        return result;
    }
    
}
