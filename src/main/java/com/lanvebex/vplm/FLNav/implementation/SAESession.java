/*
 * Wraps a database context and the PLM modeler session derived from it, and runs one transaction
 * around opening, committing and closing that session. open starts the transaction and the
 * session. commit pushes changes and records failures as ISAECommitError entries. close aborts the
 * transaction, while a closing commit commits it. Modelers are cached by service name until the
 * session closes, and the typing mode is read from the dictionary once and then reused.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.commit.CommitRecord;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class SAESession implements ISAESession {

	/**
	 * Commit error built from either a failed commit record or a modeler exception; in the
	 * exception case the PLM identifier stays null.
	 */
	public class SAECommitError implements ISAECommitError{
		
		private String _PLMID;
		private String _errorId;
		private String _message;
		
		public SAECommitError( CommitRecord record ){
			_PLMID 		= record.getPLMObjectIdentifier();
			_errorId 	= record.getErrorCode();
			_message 	= record.getDebugInfos();
			// Only the first line of the debug text is kept, so "bad\nmore" becomes "bad"; a
			// newline at index 0 leaves the text whole.
			if( _message != null ){
				int pos;
				if( (pos = _message.indexOf('\n')) > 0 ){
					_message = _message.substring(0, pos );
				}
			}
		}
		
		public SAECommitError( PLMxModelerException ex ){
			_errorId 	= ex.getMsgId();
			_message 	= ex.getLocalizedMessage();
		}
		
		public String getPLMID(){
			return _PLMID;
		}
		
		public String getErrorId(){
			return _errorId;
		}
		
		public String getMessage(){
			return _message;
		}
		
	}
	
	private Context					_context 	= null;
	private PLMCoreModelerSession	_session 	= null;
	private boolean					_isOpened 	= false;
	private boolean					_isUpdate 	= false;

	private Map<String,IPLMCoreAbstractModeler> _modelers = new HashMap<String,IPLMCoreAbstractModeler>();

	private Boolean					_isNewTyping = null;
	
	private List<ISAECommitError>	_errors 	= new ArrayList<ISAECommitError>();

	public SAESession(Context ctx) throws PLMxModelerException {
		
		try {
			// A null application or one not containing "VPLM" is replaced by "VPLM". An
			// exception is rethrown as a modeler exception.
			if( ctx.getApplication()==null || !ctx.getApplication().contains( "VPLM")){
				ctx.setApplication( "VPLM");
			}
		} catch (Exception ex) {
			throw new PLMxModelerException( getClass().getName(),ex.getMessage());
		}
		
		_context 	= ctx;
		// The modeler session is derived only after the application has been forced to include
		// VPLM.
		_session 	= PLMCoreModelerSession.getPLMCoreModelerSessionFromContext( _context );
	}

	@Override
	public Context getContext() {
		return _context;
	}
	
	public PLMCoreModelerSession getPLMSession(){
		return _session;
	}
	
	@Override
	public IPLMxCoreAccess getPLMAccess(){
		IPLMxCoreAccess access = null;
		try {
			// A failure is printed and yields null, so callers must check the result.
			access = _session.getVPLMAccess();
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return access;
	}
	
	public ISAECommitError[] getErrors(){
		return _errors.toArray( new ISAECommitError[_errors.size()]);
	}
	
	public String  getLastError(){
		// Gives an empty string when there are no errors, otherwise the message of the newest
		// error, which may itself be null.
		return (_errors.isEmpty())?"":_errors.get(_errors.size()-1).getMessage();
	}	
	
	@Override
	public boolean open( boolean doUpdate ) {
		
		// Calling open on an already open session does nothing and returns false, as does any
		// failure.
		if( !_isOpened ){
			boolean started = false;
			try {
				ContextUtil.startTransaction( _context, doUpdate ); 
				// The flag lets a failure in openSession abort the transaction; a failure in
				// startTransaction leaves nothing to abort.
				started = true;
				_session.openSession();
				_isUpdate 	= doUpdate;
				_isOpened 	= true;
				// Errors from earlier work are cleared only when an open succeeds.
				_errors.clear();
				return true;
			} catch (Exception ex) {
				if( started ){
					ContextUtil.abortTransaction( _context );
				}
				ex.printStackTrace();
			}
		}
		
		return false;
	}

	@Override
	public void close() {
		try {
			// The session closes before the transaction is aborted, so uncommitted changes are
			// dropped; a failed closeSession still resets the state and aborts.
			_session.closeSession( true );
		} catch (PLMxModelerException e) {
			e.printStackTrace();
		}
		_isOpened = false;
		_modelers.clear();
		
		ContextUtil.abortTransaction( _context ); 		
	}
	
	public boolean commit(boolean closeAtEnd) {
		boolean retour = true;
		try {
			CommitReport cr = _session.commitSession(closeAtEnd);
			if( cr != null ){
				CommitRecord[] records = cr.getErrorRecords();
				// Any error record makes the result false, and errors pile up across commits until
				// the next successful open.
				if( records != null && records.length > 0 ){
					retour 	= false;
					for(CommitRecord cri : records ){
						_errors.add( new SAECommitError(cri) ); 
					}
				}
			}			
			// The transaction is committed only when the session is closed here; without
			// closeAtEnd it stays open for further work.
			if( closeAtEnd ){
				//	session is closed
				_isOpened = false;
				_modelers.clear();

				ContextUtil.commitTransaction( _context ); 
			}
		} catch (PLMxModelerException e ) {
			retour 	= false;
			_errors.add( new SAECommitError(e) );
		} catch (FrameworkException e) {
			retour 	= false;
			e.printStackTrace();
		}

		return retour;
	}	
	
	@Override
	public boolean isOpened(){
		return _isOpened;
	}
	
	public boolean isUpdate(){
		return _isUpdate;
	}	

	@Override
	public IPLMCoreAbstractModeler getModeler( String servicename ){
		// A failed lookup returns null without caching it, so the next call tries again.
		IPLMCoreAbstractModeler modeler = _modelers.get( servicename );
		
		if( modeler == null ){
			try {
				modeler = _session.getModeler( servicename );
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			} 
			_modelers.put(servicename, modeler);
		}
		
		return modeler;
	}
	
	@Override
	public boolean isNewTyping(){
		// A missing dictionary or a lookup error counts as not activated, and that false is
		// cached, so the check is not repeated.
		if( _isNewTyping == null ){
			IPLMDictionaryPublicItf dic = (new IPLMDictionaryPublicFactory()).getDictionary();
			if( dic != null ){
				try {
					_isNewTyping = dic.isNewTypingActivated( _context );
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
			if( _isNewTyping == null ){
				_isNewTyping = false;
			}
		}
			
		return _isNewTyping;
	}
}
