/*
 * Limits the creation, deletion and broken-link deletion of historization links to business
 * objects whose type passes an isKindOf check against DELLmiAbstractProductionEntity. The parent
 * class does the actual link work. Each method reads the type from the object's oxid and asks the
 * dictionary services whether it qualifies. If it does not, the method returns an invalidArg
 * result instead of throwing. Only CommonWebException is logged and rethrown. Entry and exit
 * tracing wraps every call.
 */
package com.lanvebex.vplm.ProcessHistoLinkManagement.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.implementation.HistorizationLinkRefRefAuth;
import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces.IProcessHistorizationLinkAuthItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ProcessHistorizationLinkAuth extends HistorizationLinkRefRefAuth implements IProcessHistorizationLinkAuthItf {
	/** Tracer managed */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * One dictionary services instance is fetched per object and shared by all three methods for
	 * their type-hierarchy checks.
	 */
	private final MdDictionaryServices _dicoServices									= MdDictionaryServices.getDictionaryServices();
	
	// TYPE
	private static final String type_DELLmiAbstractProductionEntity      = "DELLmiAbstractProductionEntity";

	@Override
	public ScopeLinkOutputInfo createHistorizationLink(Context ctx, INavBusObject busSrce, INavBusObject busDest) throws CommonWebException, Exception {
		_log.entry(ctx, busSrce, busDest);
    	 ScopeLinkOutputInfo result		= null;
    	 List<String>	errMsg          = new ArrayList<String>();
    	 try {
    		 // The cast requires busSrce to implement IOxIdentifiable. Otherwise a
    		 // ClassCastException escapes uncaught and the exit trace is skipped.
    		 String srceType = ((IOxIdentifiable)busSrce).getOxid().getType();
    		 String destType = ((IOxIdentifiable)busDest).getOxid().getType();
    		 
    		 // Both source and destination must pass the check. If either fails, the parent's
    		 // createHistorizationLink is never called.
    		 if (_dicoServices.isKindOf(ctx, srceType, type_DELLmiAbstractProductionEntity) && _dicoServices.isKindOf(ctx, destType, type_DELLmiAbstractProductionEntity)) {
    			 result = super.createHistorizationLink(ctx, busSrce, busDest);
			 } else {
				 // errMsg is still empty at this point, so the caller receives only the invalidArg
				 // status with no message text.
				 result = new ScopeLinkOutputInfo(errMsg, ScopeLinkOutputInfo.errorStatus.invalidArg);
			 }
         } catch (CommonWebException cwe) {
            // Only CommonWebException is logged before it is rethrown. Any other Exception
            // propagates unlogged and without an exit trace.
            _log.catching(cwe);
            throw cwe;
         }
       	 _log.exit(result);
       	 return result;
	}

	@SuppressWarnings("unused")
	@Override
	public ScopeLinkOutputInfo deleteHistorizationLink(Context ctx, INavBusObject busSrce, INavBusObject busDest) throws CommonWebException, Exception {
		_log.entry(ctx, busSrce, busDest);
    	 ScopeLinkOutputInfo result		= null;
    	 List<String>	errMsg          = new ArrayList<String>();
    	 try {
    		 String srceType = ((IOxIdentifiable)busSrce).getOxid().getType();
    		 String destType = ((IOxIdentifiable)busDest).getOxid().getType();
    		 
    		 // This is the same two-sided type check as for creation, so deletion is refused
    		 // unless both ends qualify.
    		 if (_dicoServices.isKindOf(ctx, srceType, type_DELLmiAbstractProductionEntity) && _dicoServices.isKindOf(ctx, destType, type_DELLmiAbstractProductionEntity)) {
    			 result = super.deleteHistorizationLink(ctx, busSrce, busDest);
			 } else {
				 result = new ScopeLinkOutputInfo(errMsg, ScopeLinkOutputInfo.errorStatus.invalidArg);
			 }
         } catch (CommonWebException cwe) {
            _log.catching(cwe);
            throw cwe;
         }
       	 _log.exit(result);
       	 return result;
	}

	@Override
	public ScopeLinkOutputInfo deleteBrokenHistorizationLink(Context ctx, INavBusObject busSrce)	throws CommonWebException, Exception {
		_log.entry(ctx, busSrce);
    	 ScopeLinkOutputInfo result		= null;
    	 List<String>	errMsg          = new ArrayList<String>();
    	 try {
    		 String srceType = ((IOxIdentifiable)busSrce).getOxid().getType();
    		 
    		 // Only the source is checked, because a broken link is removed with no destination
    		 // argument.
    		 if (_dicoServices.isKindOf(ctx, srceType, type_DELLmiAbstractProductionEntity)) {
    			 result = super.deleteBrokenHistorizationLink(ctx, busSrce);
			 } else {
				 result = new ScopeLinkOutputInfo(errMsg, ScopeLinkOutputInfo.errorStatus.invalidArg);
			 }
         } catch (CommonWebException cwe) {
            _log.catching(cwe);
            throw cwe;
         }
       	 _log.exit(result);
       	 return result;
	}
	
}
