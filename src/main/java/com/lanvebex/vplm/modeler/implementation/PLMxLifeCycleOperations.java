/*
 * Carries out lifecycle requests on PLM objects: locking and unlocking, revising, cloning, reading
 * and applying maturity transitions, and updating public attributes. Each request becomes an
 * operation object, which is either committed through commitTrans or recorded through addInLog;
 * both helpers come from the abstract modeler base. Single-item lock and unlock commit by default,
 * and the array forms loop over the single-item helpers. newVersion and clone check the entity
 * type, then pass the work to overloads that take an extra leading argument, which is set to null
 * here. getTransitions needs _modelerKeyAccess to be set. applyTransition looks up the core access
 * modeler at call time to read the object's CE stamp.
 */
package com.lanvebex.vplm.modeler.implementation;

import com.lanvebex.PLMJCoreProvider.interfaces.PLMJCoreAccessItf;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxObjectMaturity;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.PLMxLifeCycleSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.operation.PLMxOperationApplyTrans;
import com.lanvebex.vplm.operation.PLMxOperationLockUnlock;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;
import com.lanvebex.vplm.provider.PLMxProviderServices;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class 
PLMxLifeCycleOperations extends PLMCoreAbstractModeler implements ILifeCycleOperations 
{
    /**
     * Records exceptions that getTransitions and applyTransition swallow, and the one
     * updatePublicAttributes wraps before rethrowing.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
    
    @Override
    public CommitReport lock(PLMIDInterface plmidi) throws PLMxModelerException
    {
        // Delegates to the private helper with commit set to true.
        return lock(plmidi,true);
    }
    
    private CommitReport lock(PLMIDInterface plmidi,boolean commit) throws PLMxModelerException
    {
        try
        {
            // The true flag selects locking; unlock builds the same operation with false.
            PLMxOperationLockUnlock plmxoperationlock=new PLMxOperationLockUnlock(plmidi,true);
            return commitTrans(plmxoperationlock,commit);
        }
        catch(Exception e)
        {
            // Any failure, including one raised inside commitTrans, is rethrown as a
            // PLMxModelerException with code "001".
            throw new PLMxModelerException(e,"LifeCycleOperations : Lock","001");
        }
    }
    
    @Override
    public CommitReport[] lock(PLMIDInterface[] plmidis) throws PLMxModelerException
    {
        return lock(plmidis,true);
    }
    
    @Override
    public CommitReport[] lock(PLMIDInterface[] plmidis,boolean commit) throws PLMxModelerException
    {
        Vector vector=new Vector();
        int i;
        // Walks the input from last to first, so the reports come back in reverse order: for [a,
        // b, c], element 0 is c's report. An exception on one item stops the loop, after the later
        // items have already been processed.
        for(i=plmidis.length-1;i>=0;i--) {
            vector.add(lock(plmidis[i],commit));
        }
        return (CommitReport[])vector.toArray(new CommitReport[vector.size()]);
    }
    
    
    @Override
    public CommitReport unlock(PLMIDInterface plmidi) throws PLMxModelerException
    {
        return unlock(plmidi,true);
    }
    
    private CommitReport unlock(PLMIDInterface plmidi,boolean commit) throws PLMxModelerException
    {
        try
        {
            PLMxOperationLockUnlock plmxoperationlock=new PLMxOperationLockUnlock(plmidi,false);
            return commitTrans(plmxoperationlock,commit);
        }
        catch(Exception e)
        {
            // Wrapped with the same code "001" as lock; only the message text tells the two apart.
            throw new PLMxModelerException(e,"LifeCycleOperations : Unlock","001");
        }
    }
    
    @Override
    public CommitReport[] unlock(PLMIDInterface[] plmidis) throws PLMxModelerException
    {
        return unlock(plmidis,true);
    }
    
    @Override
    public CommitReport[] unlock(PLMIDInterface[] plmidis,boolean commit) throws PLMxModelerException
    {
        Vector vector=new Vector();
        int i;
        // Reverse order here too, so for [a, b], element 0 of the result is b's report.
        for(i=plmidis.length-1;i>=0;i--) {
            vector.add(unlock(plmidis[i],commit));
        }
        return (CommitReport[])vector.toArray(new CommitReport[vector.size()]);
    }
    
    
    @Override
    public String newVersion(PLMxEntityDef plmdef) throws PLMxModelerException
    {
        
        // Accepts only Reference or Representation entities. A null plmdef fails both instanceof
        // tests and also throws code "001".
        if((!(plmdef instanceof PLMxReferenceEntity) && (!(plmdef instanceof PLMxRepresentationEntity))))
        {
            throw new PLMxModelerException("LifeCycleOperations : New Version","001");
        }
        return newVersion(null, plmdef);
    }
    
    @Override
    public String[] newVersion(PLMxEntityDef[] plmdefs) throws PLMxModelerException
    {
           // Unlike the single-item form, no type check is done here on each element.
           return newVersion(null, plmdefs);
    }
    
    @Override
    public String[] newVersion(PLMxEntityDef[] plmdefs,boolean commit) throws PLMxModelerException
    {
        return newVersion(null, plmdefs, commit);
    }
    
    
    @Override
    public String clone(PLMxEntityDef plmdef,String suffix) throws PLMxModelerException
    {
        
        // Same type check as newVersion, so a null plmdef is rejected as well.
        if((!(plmdef instanceof PLMxReferenceEntity) && (!(plmdef instanceof PLMxRepresentationEntity))))
        {
            throw new PLMxModelerException("LifeCycleOperations : Clone","001");
        }
        return clone(null, plmdef, suffix);
    }
    
    @Override
    public String[] clone(PLMxEntityDef[] plmdefs,String[] suffixes) throws PLMxModelerException
    {
        return clone(null, plmdefs, suffixes);
    }
    
    @Override
    public String[] clone(PLMxEntityDef[] plmdefs,String[] suffixes,boolean commit) throws PLMxModelerException
    {
        return clone(null, plmdefs, suffixes, commit);
    }
    
    @Override
    public PLMxObjectMaturity getTransitions(PLMIDInterface plmidi)
    throws PLMxModelerException
    {
        PLMxObjectMaturity plmxlifecyclemodeler=null;
        
        // Precondition: this field must be set before transitions can be read.
        if(_modelerKeyAccess==null) {
            throw(new PLMxModelerException("PLMLifeCycleModeler", "ErrorModelerKeyAccess_null"));
        }
        PLMJCoreAccessItf plmxccess=PLMxProviderServices.getPLMxProvider(this,_modelerKeyAccess);
        try
        {
            // If the provider fails, the exception is only logged and the method returns null, so
            // callers must handle a null maturity.
            String[] transitions=plmxccess.getAvailableTransitions(null,plmidi.toPLMQLFormat());
            plmxlifecyclemodeler=new PLMxObjectMaturity(plmidi,"",transitions);
        }
        catch(Exception exception)
        {
            _log.catching(exception);
        }
        return(plmxlifecyclemodeler);
    }
    
    
    public String getModelerName()
    {
        return("LIFE CYCLE OPERATIONS");
    }
    
    public String getModelerPackageName()
    {
        return("Life Cycle Operations Modeler");
    }
    
    protected IPLMSecurityToken getSecurityToken()
    {
        // Every instance returns the same static token.
        return(PLMxLifeCycleSecurityToken.token);
    }
    
    @Override
    public PLMIDInterface applyTransition(PLMIDInterface plmidiapplyonmodel_iop,String name)
    {
        IPLMxCoreAccess plmcoreaccess_e = null;
        try 
        {
            // Looks up the core access modeler by its class name. If the lookup or the cast fails,
            // the error is logged and null is returned.
            Object pobject = getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
            plmcoreaccess_e = (IPLMxCoreAccess)pobject;
            
        }
        catch(Exception e)
        {
            _log.catching(e);
            return null;
        }
        
        try 
        {
            //Get CE-Stamp
            PLMxJResultSet plmxresultset =  plmcoreaccess_e.getProperties(plmidiapplyonmodel_iop.toPLMQLFormat());
            plmxresultset.next();
            String ce = plmxresultset.extractEntityFromRow().getCEStamp();
            PLMxOperationApplyTrans plmxoperationapplytrans = new PLMxOperationApplyTrans(plmidiapplyonmodel_iop,name,ce);
            // Returns the input identifier once the operation is added to the log, and null when
            // addInLog refuses it.
            if (!addInLog(plmxoperationapplytrans)) return null;
            return plmidiapplyonmodel_iop;
        } 
        catch(Exception e)
        {
            _log.catching(e);
            return null;
        }
    }
    
    
    @Override
    public PLMxEntityDef updatePublicAttributes(PLMxEntityDef plmdef) throws PLMxModelerException
    {
        Map modifed_attributes = plmdef.getModifiedAttributes();
        // A null modified-attributes map is rejected with code "001".
        if (modifed_attributes == null) throw new PLMxModelerException("LifeCycleOperations : updatePublicAttributes","001");
        
        Set<String> input_attributes = modifed_attributes.keySet();
        Set<String> ext_list = new HashSet<String>();
        for (String attribute_name:input_attributes)
        {
            // For an extension-qualified name such as "Ext(A).color", the dot is at index 6, so
            // "Ext(A)" is taken and ".Ext(A)" is added. Extension names with no dot are ignored.
            if (attribute_name.startsWith("Ext("))
            {
                String res = "";
                int index = attribute_name.indexOf('.');
                if (index != -1)
                {
                    res = attribute_name.substring(0,index);
                    ext_list.add("."+res);
                }
            }
        }
        // With no extensions, a single empty suffix makes the loop below query the base type
        // exactly once.
        if (ext_list.size()==0) ext_list.add("");
        
        String raw_type = plmdef.getPLMType();
        // The type must hold a slash. For "P/T", index is 1, the first argument becomes "P" plus
        // the suffix and the second becomes "T". With no slash, index is -1 and substring throws.
        int index =raw_type.indexOf("/");
        
        Set<String> common_properties = new HashSet<String>();
        Context ctx = this.getContext();
        for (String ext:ext_list)
        {
            // The union of read/write attributes over the base type and every extension is the set
            // of names the caller may change.
            common_properties.addAll(PLMCoreDictionaryServices.getReadWriteAttributes(ctx,raw_type.substring(0, index)+ext,raw_type.substring(index+1, raw_type.length())));
        }
        
        // Whatever remains was modified but is not read/write in any of the queried types.
        input_attributes.removeAll(common_properties);
        
        // Any attribute left is not a read/write attribute of the type
        if (!input_attributes.isEmpty())
        {
            StringBuffer buffer = new StringBuffer();
            Iterator<String> iter = input_attributes.iterator();
            while (iter.hasNext())
            {
                buffer.append(iter.next()+", ");
            }
            int length = buffer.length();
            // Removes only the comma at length-2: "a, b, " becomes "a, b " with a trailing space
            // left in the message.
            buffer.delete(length-2, length-1); // Deletion of last ','
            throw new PLMxModelerException("LifeCycleOperations : updatePublicAttributes","002 - Invalid Public Attribute(s) : "+buffer.toString());
        }
        
        try
        {
            PLMxOperationUpdateAttributes plmopupdateattr = new PLMxOperationUpdateAttributes(ctx,plmdef);
            // The modified list is cleared only after the operation is accepted into the log. On a
            // null return or an exception, the list is kept.
            if (!addInLog(plmopupdateattr)) return null;
            plmdef.clearModifiedAttributesList();
            return plmdef;
        }
        catch (Exception e)
        {
            _log.catching(e);
            // Failures while building or logging the operation are logged, then rethrown with code
            // "003".
            throw new PLMxModelerException(e,"LifeCycleOperations : updatePublicAttributes","003");
        }
    }
    
}
