/*
 * Static helpers that build a PLMID string and split its type name, render an expand tree as
 * nested EXPANDNODE XML, and print connection entities to standard output;
 * PLMxFolder.getWhereUsedInFolders uses the three type splitters to choose its query types.
 */
package com.lanvebex.vplm.modeler.folder.services;

import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VPLMJFolderServices{	
	
	/**
	 * A null or empty uid, protocol or type gives null; otherwise type "T", uid "U" and protocol
	 * "P" give "PLMIDv0(U,P,T,PLM1)".
	 */
	public static String getPLMIdentifier(String type, String uid, String protocolName){
		if(uid == null || uid.equals("") || protocolName == null || protocolName.equals("")) {
			return null;
		}
		else if(type == null || type.equals("")) {
			return null;
		}

		return "PLMIDv0(" + uid + "," + protocolName + "," + type + ",PLM1)";
	}

	/**
	 * Takes the text before the first comma and drops everything through "v0(", so
	 * "PLMIDv0(U,P,T,PLM1)" yields "U"; a string with no tokens makes nextElement throw.
	 */
	public static String getUIDfromPLMID(String plmid) 
        {
		StringTokenizer tok = new StringTokenizer(plmid, ",");
		String first = (String)tok.nextElement();
		return first.substring(first.indexOf("v0(") + 3);
	}

	/**
	 * Splits the type name at its first '/' and returns the right part, so
	 * "ENOFLD_CORE/ENOFLD_CoreReference" gives "ENOFLD_CoreReference"; with no '/',
	 * substring(0,-1) throws.
	 */
	public static String getObjectTypefromPLMID(String plmid) 
	{ 
		String objectType = PLMIDAnalyser.getTypeName(plmid);
		int where = objectType.indexOf('/');
		String oT1 = objectType.substring(0,where);
		String oT2 = objectType.substring(where+1);
                return(oT2);
	}

	/**
	 * Returns the part before the first '/', e.g. "ENOFLD_CORE", and prints it to standard output.
	 */
	public static String getModelerTypefromPLMID(String plmid) 
	{ 
		String objectType = PLMIDAnalyser.getTypeName(plmid);
		int where = objectType.indexOf('/');
		String oT1 = objectType.substring(0,where);
		String oT2 = objectType.substring(where+1);
                System.out.println("getModelerTypefromPLMID = " +oT1);
		return(oT1);
	}
        
	/**
	 * The whole "modeler/type" name, which getWhereUsedInFolders passes to getCoreType and to the
	 * first navigation relation.
	 */
	public static String getCompleteTypefromPLMID(String plmid) 
	{ return PLMIDAnalyser.getTypeName(plmid);}        

	/**
	 * QUERY SERVICES.
	 **/
	
	public static String HelloWorld()
	{
 		return "hello world, alex wuz herrrr";
	}

	// Escapes a value for use inside an XML attribute
	private static String escapeXml(Object value)
	{
		String text = String.valueOf(value);
		// '&' is replaced first so the '&' inside the entities added after it is not escaped
		// again; "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Depth-first: a node whose children enumeration is non-null opens an element, recurses into
	 * children that have enumerations, writes leaf children as self-closing elements, then closes;
	 * a null enumeration gives one self-closing element.
	 */
	public static StringBuffer ExtractTree(IPLMxExpandNode pExpandNode, StringBuffer xmlExpType){

		System.out.println("EXTRACT TREE");
            
		String name = pExpandNode.getName();

		// The "NULL" substitute only affects the console line; the XML label reads getName()
		// again, which escapeXml turns into "null".
		if(name  == null) name = "NULL";

		// root
		System.out.println("REF:" + name);


		java.util.Enumeration children = pExpandNode.getChildren();

		if(children != null){
			// A non-null but empty enumeration still yields an open and close pair with nothing
			// between.
			xmlExpType.append("<EXPANDNODE label=\""+escapeXml(pExpandNode.getName()) +"\" " + 
				"PLMID=\""+escapeXml(pExpandNode.getPLMID())+"\">");

			while (children.hasMoreElements()){

			    IPLMxExpandNode nextNode = (IPLMxExpandNode)children.nextElement();

			    java.util.Enumeration imChildren = nextNode.getChildren();

			    if(imChildren!= null){

					// The recursive call appends to the same buffer and returns it, so reassigning
					// keeps the same object.
					xmlExpType = VPLMJFolderServices.ExtractTree(nextNode, xmlExpType);
			    }else{
				xmlExpType.append("<EXPANDNODE label=\""+escapeXml(nextNode.getName()) +"\" " +
				    	"PLMID=\""+escapeXml(nextNode.getPLMID())+"\"/>");
			    }
			}
			xmlExpType.append("</EXPANDNODE>");
		}else{
		    xmlExpType.append("<EXPANDNODE label=\""+escapeXml(pExpandNode.getName()) +"\" " + 
			    	"PLMID=\""+escapeXml(pExpandNode.getPLMID())+"\"/>");
		}

		// The caller's buffer is returned after appending, so callers can chain calls or ignore
		// the result.
		return xmlExpType;
        }

	// Prints out links
        public static void DumpConnectionList(PLMxConnectionEntity[] cEset)
        {
               // Each printed line ends with an HTML line break.
               String prefix = "<br/>";

               System.out.println("============================"+prefix);
               System.out.println("=== DumpConnectionList "+prefix);
               System.out.println("============================"+prefix+prefix);

                                 for(int i=0; i< cEset.length; i++)
                                {
                                       Hashtable table = cEset[i].getAttributes();
                                       System.out.println("---> Connection ID : " + cEset[i].getPLMIdentifier() + prefix);
                                       System.out.println("---> Owner : " + cEset[i].getOwner() + prefix);
                                       System.out.println("---> VPLMControlled : " + cEset[i].isVPLMControlled() + prefix);
                                       // getAttributes must not return null here, as toString is
                                       // called on it directly.
                                       System.out.println("--->" + table.toString() + prefix);

                                       PLMxSemanticRelation[] relations = cEset[i].getRelations();
                                       // Only the relations array is null-checked; each relation's
                                       // path is read without a check.
                                       if (relations != null)
                                       {

                                               for(int j=0; j< relations.length; j++)
                                               {
                                                      System.out.println("--->---> Role : " + relations[j].getRole() + prefix);
                                                      System.out.println("--->---> Semantic : " + relations[j].getSemantic() + prefix);
                                                      PLMxEntityDef[] path = relations[j].getPath();

                                                      for(int p=0; p< path.length; p++)
                                                      {
                                                              System.out.println("--->---> Path : " + path[p].getPLMIdentifier() + prefix);
                                                              System.out.println("--->---> Type : " + path[p].getPLMType() + prefix);

                                                              Object ref = null;
																
                                                              System.out.println ("path object is :" + path[p].getClass().getSimpleName());

                                                              if (ref != null) System.out.println("-->---> Owner Ref: ");
                                                      }

                                                      System.out.println(prefix);
                                               }
                                       }
                                       System.out.println(prefix);
                               }
        }


}// end class
