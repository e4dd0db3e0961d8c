/*
 * Declares how implement links, returned as connection entities, are created between a source and
 * a target entity path, and how they are deleted either by those two paths or by the link itself.
 */
package com.lanvebex.vplm.implementLinkAuthoring.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;

public interface IVPLMImplementLinkAuthoring {
    
    public PLMxConnectionEntity createImplementLink(PLMxEntityPath sourcePath , PLMxEntityPath targetPath) throws PLMxModelerException;  
    /**
     * Both delete variants return an array of connection entities, while each create overload
     * returns a single one.
     */
    public PLMxConnectionEntity[]  deleteImplementLink(PLMxEntityPath srcPath, PLMxEntityPath targetPath) throws PLMxModelerException;
    public PLMxConnectionEntity[] deleteImplementLink(PLMxConnectionEntity implementLinkId) throws PLMxModelerException; 

    /**
     * These overloads add an optional role string and a raw Hashtable of attributes whose key and
     * value types are not fixed here.
     */
    public PLMxConnectionEntity createImplementLink(PLMxEntityPath sourcePath , PLMxEntityPath targetPath, Hashtable attribs ) throws PLMxModelerException;
    public PLMxConnectionEntity createImplementLink(PLMxEntityPath sourcePath , PLMxEntityPath targetPath, String role ) throws PLMxModelerException;
    public PLMxConnectionEntity createImplementLink(PLMxEntityPath sourcePath , PLMxEntityPath targetPath, String role , Hashtable attribs ) throws PLMxModelerException;
    
}
