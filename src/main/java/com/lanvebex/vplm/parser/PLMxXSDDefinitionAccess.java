/*
 * Finds XSD schema files on disk and reads complexType definitions from them. getDefinition and
 * getCustoName each open a schema through getXSDAsInputStream, parse it into a CATXMLNode tree,
 * walk only the root's direct children with the private find helpers, and close the reader and
 * stream in a finally block. getXSDAsInputStream keeps each resolved file in a static map keyed by
 * schema name. On a first lookup it searches an "xsd" directory found near the class's own
 * location, then falls back to paths built from two environment variables. Both the directory and
 * the fallback path list are computed once and kept in static fields.
 */
package com.lanvebex.vplm.parser;

import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.jsystem.util.Sys;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Class given information about an entity accessing the XSD document.
 */
public class PLMxXSDDefinitionAccess 
{
    /** Logger instance. */
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(PLMxXSDDefinitionAccess.class);
	
	/** XSD root directory. */
	static private File _xsdDir = null;

	/** Map of XSD files. */
	static private Map _xsdFiles = new HashMap();

	/** Array of paths	 */
     static private String[] _concatPaths = null;
	
	  /**
     * Given an Entity and a XSD name, returns all the elements of the entity.
     * @param entityName Name of the entity (Type of the XSD definition)
     * @param xsdName Name of the XML Schema.
     * @return entities defined in the schema or null in case of error.
     */
     static public PLMxXSDDefinition getDefinition(String entityName, String xsdName)
     {    
          // result stays null unless the requested complexType is found; every failure is logged
          // and reported as null rather than thrown.
          PLMxXSDDefinition result = null;

          try 
          {
               // getXSDAsInputStream throws PLMxModelerException when no schema can be located,
               // which the catch below logs; it returns null when the environment-path fallback
               // cannot open a file.
               InputStream in = getXSDAsInputStream(xsdName);
               if (in!=null) 
               {
				    // InputStreamReader without a charset decodes with the platform default
				    // charset.
				    Reader reader = new InputStreamReader(in);
                    try
                    {
                    CATXMLNode root = CATXMLNode.createNode(reader);
                    if (root!=null) 
                    {
                         String namespace = root.getAttributeValue("targetNamespace");
                         // Only direct children of the schema root are scanned, so the imports
                         // kept by the definition are the top-level xs:import nodes.
                         Vector imports = findAllNodesFromType(root,"xs:import");
                         CATXMLNode entity = findNodeFromName(root,entityName);                         
                         if (entity!=null) 
                         {
                              result = new PLMxXSDDefinition(namespace,entityName,imports);
                              // Two layouts are handled: a direct xs:sequence under the
                              // complexType, or xs:complexContent/xs:extension/xs:sequence for a
                              // type derived from a base. The extension node is kept so getExtName
                              // can report the base type name.
                              CATXMLNode elements = findNodeFromType(entity,"xs:sequence");
                              CATXMLNode ext = null;
                              
                              if(elements==null) 
                              {
                                   CATXMLNode complex = findNodeFromType(entity,"xs:complexContent");
                                   if (complex!=null) 
                                   {
										ext = findNodeFromType(complex,"xs:extension");
										elements = findNodeFromType(ext,"xs:sequence");
                                   }  
                              }                               
                              if (elements!=null) 
                              {
									// Every child of the sequence is added in document order, so
									// the first child becomes index 0 for getElementName and
									// getElementType.
									Enumeration e = elements.getChildren();
									while(e.hasMoreElements()) 
									{
										CATXMLNode node = (CATXMLNode) e.nextElement();
										result.addElement(node);
									}
                              }                               
                              if (ext!=null)
                              {
                                   result.setExt(ext);
                              }
                         }
                         else
                         {
                              LOGGER.error("[PLMxXSDDefinitionAccess] Definition {} - entity[{}] not found", xsdName, entityName);
                         }
                    }
                    else
                    {
                         LOGGER.error("[PLMxXSDDefinitionAccess] XML Bad Format : root is null");
                    }
                    }
                    finally
                    {
                    // Closing in finally releases the file handle even when parsing or lookup
                    // throws.
                    reader.close();
                    in.close();
                    }
               }
               else
               {
                    // Reached when getXSDAsInputStream returned null, which happens after the
                    // environment-path fallback failed to open a file.
                    LOGGER.error("[PLMXSDDefinitionAccess] File {}.xsd not found.", xsdName);
               }
          }
          catch (Exception e)
          {
               LOGGER.catching(e);
          }
          return result;
     }

	/**
     * Give the actual name of the type based on the super's one.
     * @param superName the supertype name.
     * @param xsdName the XML Schema name.
     * @return the subtype name.
     */
     static public String getCustoName(String superName, String xsdName)
     {
          // Result is the name of the first top-level complexType extending superName, or null if
          // none matches or an error occurs.
          String result = null;
          try
          {
               InputStream in = getXSDAsInputStream(xsdName);
               if (in!=null)
               {
					Reader reader = new InputStreamReader(in);
                    try
                    {
                    CATXMLNode root = CATXMLNode.createNode(reader);
                    if (root!=null)
                    {
						result = findNodeFromExtName(root, superName);
                    }
                    else
                    {
						LOGGER.error("PLMxXSDDefinitionAccess] XML Bad Format : root is null");
                    }
                    }
                    finally
                    {
                    reader.close();
                    in.close();
                    }
               }
               else
               {
                    LOGGER.error("[PLMXSDDefinitionAccess] File {}.xsd not found.", xsdName);
               }
          }
          catch (Exception e)
          {
			  LOGGER.catching(e);
          }

          return result;
     }

	/**
	 * Find node in a node with respect to a given type
	 * @param node CATXMLNode
	 * @param tag tag of the node to find.
	 * @return Found node or null if none
	 */
     static private CATXMLNode findNodeFromType(CATXMLNode node,String tag) 
     {
          // Returns the first direct child whose tag equals the given tag exactly, prefix
          // included: a schema written with "xsd:sequence" does not match "xs:sequence".
          // Grandchildren are never inspected.
          CATXMLNode result = null;
          Enumeration en = node.getChildren();
          while(en.hasMoreElements() && result==null) 
          {
               CATXMLNode entity = (CATXMLNode) en.nextElement();
               if (entity.getTag().equals(tag)) 
               {
                    result = entity;
               }
          }        
          
          return result;
     }

	/**
	 * Find all node in a node with respect to a given type
	 * @param node CATXMLNode
	 * @param tag tag of the node to find.
	 * @return Vector of found nodes, empty if none
	 */
     static private Vector findAllNodesFromType(CATXMLNode node,String tag) 
     {
          // Never returns null; with no matching child the vector is empty, and matches keep
          // document order.
          Vector result = new Vector();
          Enumeration en = node.getChildren();
          while(en.hasMoreElements()) 
          {
               CATXMLNode entity = (CATXMLNode) en.nextElement();
               if (entity.getTag().equals(tag)) 
               {
                    result.add(entity);
               }
          }
          return result;
     }

	/**
	 * Find node with respect to name.
	 * @param root CATXMLNode
	 * @param entityName The entity to search.
	 * @return The node CATXMLNode.
	 */
     static private CATXMLNode findNodeFromName(CATXMLNode root,String entityName) 
     {
          // Only top-level xs:complexType nodes are considered, and the first one whose name
          // attribute equals entityName is returned.
          CATXMLNode result = null;
          Enumeration en = root.getChildren();
          while(en.hasMoreElements() && result==null) 
          {
               CATXMLNode entity = (CATXMLNode) en.nextElement();
               if (entity.getTag().equals("xs:complexType")) {
                    if (entity.getAttributeValue("name").equals(entityName)) {
                         result = entity;
                    }
               }
          }
          return result;
     }

	/**
	 * Find a type from a supertype
	 * @param root CATXMLNode
	 * @param entityName The entity to search.
	 * @return The entity name.
	 */
     static private String findNodeFromExtName(CATXMLNode root, String entityName)
     {
          // Three nested loops: top-level complexTypes, then the first xs:complexContent child of
          // each, then that node's children. Setting found stops the outer loop and setting
          // context stops the middle loop after the first complexContent, even if it held no
          // matching extension.
          CATXMLNode found  = null;
          String     result = null;
          
          Enumeration en = root.getChildren();
          while (en.hasMoreElements() && found == null)
          {
               CATXMLNode entity = (CATXMLNode) en.nextElement();               
               if (entity.getTag().equals("xs:complexType"))
               {
                    String         name    = entity.getAttributeValue("name");
                    CATXMLNode     context = null;
                    Enumeration     en2     = entity.getChildren();                    
                    
                    while (en2.hasMoreElements() && context == null)
                    {
                         CATXMLNode child = (CATXMLNode) en2.nextElement();
                         
                         if (child.getTag().equals("xs:complexContent"))
                         {    
                              context = child;
                              Enumeration     en3     = context.getChildren();  
                              
                              while (en3.hasMoreElements() && result==null)
                              {
                                   CATXMLNode base = (CATXMLNode) en3.nextElement();
                                   // The base attribute is compared verbatim with its prefix,
                                   // unlike getExtName which strips it: superName "ns:Part"
                                   // matches base="ns:Part" but not base="Part".
                                   if (base.getTag().equals("xs:extension") && base.getAttributeValue("base").equals(entityName))
                                   {
                                   		result = name;
                                   		found = entity;
                                   }
                              }                    
                         }
                    }                    
               }
          }
          return result;
     }

	
	/**
	 * Retrieve XSD Directory.
	 *
	 */
     static private void retrieveXSDDir()
     {
          // We compute automatically the root directory, finding the resources directory based on the class loading mechanism.
          URL url = PLMxXSDDefinitionAccess.class.getResource("PLMxXSDDefinitionAccess.class");
          // depth is passed to containsFile: 2 looks for "resources" among the grandchildren of
          // the current directory, 1 among its direct children.
          int depth = 2;
          if (url==null) 
          {
               // Not found ? Maybe we are in the jar, trying this
               url = PLMxXSDDefinitionAccess.class.getResource("/../lib/");
               depth = 2;
               if (url==null) {
                    LOGGER.error("[PLMXSDDefinitionAccess] Impossible to find root directory.");
               }
          }
          File file = null; 
          String s = url.getFile();
          try
          {
               // '+' is escaped first because URLDecoder turns '+' into a space; a path segment
               // "a+b" therefore decodes back to "a+b" while "%20" still becomes a space.
               s = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
          }
          catch (UnsupportedEncodingException uee)
          {
               LOGGER.catching(uee);
          }
          
		  // A class loaded from a jar yields a URL file part such as "file:/opt/app.jar!/com/...";
		  // substring(5, endjar) drops "file:" and the entry, leaving "/opt/app.jar", and depth
		  // becomes 1.
		  int endjar = s.indexOf("!");
		  if(endjar!=-1) 
		  {		
				s = s.substring(5,endjar); // 5 is to remove file: at the beginning.
				file = new File(s);
				depth = 1;  
		  } else
		  {
				file = new File(s);                    
		  }
		 
          //We go up until 5 times which should have resources.
          int index = 0;
          File dir  = file;
          // Climbs at most five levels, stopping when the directory does not exist or containsFile
          // finds "resources"; on success file is reassigned to that resources directory.
          while (index<5 && dir.exists() && (file = containsFile(dir,"resources", depth))==null) 
          {
               dir = dir.getParentFile();
               index++;
          }    
          
          if (index<5 && dir.exists()) 
          {
               // Only a direct child named "xsd" of the resources directory is taken; if there is
               // none, _xsdDir stays null and getXSDAsInputStream throws FileNotFoundException.
               File[] list = file.listFiles();               
               for (int i=0;i<list.length;i++) 
               { 
                 String nameFound = list[i].getName();
                 if (nameFound.equals("xsd")) 
                 {
                       _xsdDir = list[i];
                 } 
               }
               return ;
          } 
          else 
          {
               LOGGER.error("[PLMXSDDefinitionAccess] Directory 'resources' not found.");
          }
          return;
     } 
     

	/**
	 * Search for file.
     * @param dir directory to search in.
     * @param filename fil name to search for.
     * @param num depth to search into
     * @return File object.
	 */
     static private File containsFile(File dir, String filename, int num) 
     {
          File res = null;
          // Each recursion level lowers n; while n is above 0 every entry is descended into
          // depth-first, and at the last level names are compared. With num 2, dir/x/resources
          // matches but dir/resources does not.
          int  n = num-1;
          File[] list = dir.listFiles();
          // listFiles returns null for a plain file or unreadable directory, which is treated as
          // empty so a file passed as dir yields null.
          int len = list==null ? 0 : list.length;
          for (int i=0;i<len;i++) {
               if (n>0) 
               {
                    res = containsFile(list[i],filename, n);
                    if (res!=null) return res;
               } 
               else 
               {
                    String nameFound = list[i].getName();
                    if (nameFound.equals(filename)) return list[i];
               }                    
          }
          return res;   
     }

     /**
	  * Get the XSD definition file stream. 
      * @param AnXsdName The XSD name.
      * @exception PLMxModelerException 
      * @return the InputStream corresponding to the file stream.
      */
	static private InputStream getXSDAsInputStream(String AnXsdName) throws PLMxModelerException  
	{
		 // A file resolved earlier is reopened straight from the cache; if it was deleted since, a
		 // PLMxModelerException is thrown instead of searching again.
		 FileInputStream in = null;
		 File file = (File) _xsdFiles.get(AnXsdName);
		 if (file!=null) 
		 {
			  try 
			  {
				   in = new FileInputStream(file);
			  }
			  catch (FileNotFoundException fnfe)
			  {
					LOGGER.catching(fnfe);
					PLMxModelerException e =
					          new PLMxModelerException(fnfe,"PLMxXSDDefinitionAccess : getXSDAsInputStream", "An XSD file has been removed: "+file);
				   throw e;
			  }
		 }
		 else
		 {
			  // Only subdirectories pass, so the search covers the xsd directory and one level
			  // below it.
			  FileFilter dirFilter = new FileFilter() 
				  {
						public boolean accept(File file) {
							 return file.isDirectory();
						}
				  };
			  try 
			  {					   
				   if (_xsdDir==null) 
				   {
						retrieveXSDDir();
						if (_xsdDir==null) throw new FileNotFoundException("XSD directory not found");
				   }
				   File[] dirs = _xsdDir.listFiles(dirFilter);
				   int i=0;
				   // The xsd directory itself is tried first, then each immediate subdirectory in
				   // listFiles order; the first existing file wins. If none exists, current is the
				   // last candidate and opening it throws, which leads to the fallback below.
				   File current = new File(_xsdDir+File.separator+AnXsdName+".xsd");	
				   while (i<dirs.length && !current.exists()) 
				   {
						current = new File(dirs[i]+File.separator+AnXsdName+".xsd");
						i++;
				   }
				   in = new FileInputStream(current);
				   // The file is cached only after it was opened successfully.
				   _xsdFiles.put(AnXsdName,current);
			  } 
			  catch (FileNotFoundException fnfe) 
			  {
					if (in == null) 
					{
						 // The fallback path list is built once: ADL_ODT_CONCATENATION holds
						 // space-separated roots and MkmkOS_VAR a subfolder name; if either is
						 // unset or empty, a PLMxModelerException is thrown.
						 if (_concatPaths==null) 
						 {   /* Try to get from ADL_ODT_CONCATENATION */
							  String oa = Sys.getEnv("ADL_ODT_CONCATENATION");      
							  String oos = Sys.getEnv("MkmkOS_VAR");
							  if ((oa==null || oos == null) || (oa.length()==0 || oos.length()==0)) 
							  {  /* Not found of bad literal value */
									PLMxModelerException e =
								    new PLMxModelerException("PLMxXSDDefinitionAccess : getXSDAsInputStream",
									    "Impossible to find XSD definition for type [" + AnXsdName + "]");
									throw e;
							  } 
							  else 
							  {
								   LOGGER.info("CONCATENATION = {}", oa);
								   LOGGER.info("OS_VAR = {}", oos);
								   StringTokenizer tok = new StringTokenizer(oa.trim()," ",false);
								   List paths = new ArrayList();
								   while(tok.hasMoreTokens()) 
								   {
										String nt = tok.nextToken();
										// Example: roots "/a /b" with MkmkOS_VAR "x" give
										// "/a/x/resources/xsd/", its existing subdirectories, then
										// "/b/x/resources/xsd/" and its subdirectories; every
										// entry ends with a separator so the schema name is
										// appended directly.
										String npos = nt+"/"+oos+"/resources/xsd/";
										paths.add(npos);
										LOGGER.info("Added in paths : {}", npos);
										File npath = new File(npos);
										if (npath.exists()) 
										{
											 File[] dirs = npath.listFiles(dirFilter);
											 for (int i=0;i<dirs.length;i++) 
											 {
												  paths.add(dirs[i].toString()+File.separator);
                                                  LOGGER.info("Added in paths : {}", dirs[i]);
											 }
										}               
								   }
								   _concatPaths = new String[paths.size()];
								   paths.toArray(_concatPaths);
							  }
						 }                         
                         int i=0;
						 File current = null;
						 // Stops at the first existing candidate; if none exists, current is the
						 // last one tried and the open below fails.
						 while ((current==null || !current.exists()) && i<_concatPaths.length) 
						 {
                              final String newPath = _concatPaths[i] + AnXsdName + ".xsd";
                              current = new File(newPath);
                              LOGGER.info("Trying with {}", newPath);
							  i++;
						 }
						 try 
						 {
							  in = new FileInputStream(current);
							  // Cached so later calls skip both directory searches.
							  _xsdFiles.put(AnXsdName,current);
						 } 
						 catch (FileNotFoundException fnfe2) 
						 {
						 	// This failure is only logged, so the method returns null and the
						 	// callers log the schema as not found.
						 	LOGGER.catching(fnfe2);
						 }
					}                
			  } 
		 }
		 // in is null only when the environment-path fallback could not open the schema.
		 return in;   
	}
}
