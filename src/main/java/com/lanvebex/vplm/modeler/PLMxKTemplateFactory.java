/*
 * A factory that turns a dictionary type name into an empty template for a reference,
 * representation, reference instance, representation instance, port or connection, and adds
 * interface extensions to those templates. Each create method resolves the name in the public
 * dictionary, checks it with isKindOf against one fixed base type, and builds the matching
 * template; any other type gets an "Operation not supported" PLMKweException. The instance methods
 * also need either a template or an entity wrapper to instantiate. Dictionary and modeler
 * exceptions are wrapped through createSimplePLMKExc, while a PLMKweException raised inside a
 * method reaches the caller unchanged. The only shared state is the static logger, and every call
 * creates its own dictionary factory.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IPLMKweFactory;
import com.lanvebex.knowledge_itfs.PLMKweException;
import com.lanvebex.knowledge_itfs.PLMKweFactoryAdapter;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

	/**
	 * Extends PLMKweFactoryAdapter. The aim of this class is to create K Templates
	 * (reference, representation, instance, rep instance, port and connection)
	 * and to add extensions to them.
	 */

	public class PLMxKTemplateFactory extends PLMKweFactoryAdapter implements IPLMKweFactory {
		/**
		 * One logger is shared by all instances; it gets an entry trace on each create method and
		 * debug lines on each branch and failure.
		 */
		private static final XLogger _logger = org.slf4j.ext.XLoggerFactory.getXLogger(PLMxKTemplateFactory.class.getName());
	
		/**
		 * Creates an empty PLMCoreReference template behaving as reference to
		 * instantiate.
		 * 
		 * @param iContext the context to use
		 * @param iType    the PLMCoreReference derived type name
		 * 
		 * @return IKweInstance a PLMxKReferenceTemplate
		 */
		@Override
		public IKweInstance createReference(Context iContext, String iType) throws PLMKweException {
			
			// Logs method entry at trace level only; there is no matching exit call, so a trace
			// shows where a call started but not where it ended.
			_logger.entry("PLMxKTemplateFactory::createReference");
			try {
	
		        IPLMDictionaryPublicClassItf ref_class = null;
				// The dictionary class is resolved from the name first, so the template is built
				// from the resolved class object rather than the raw string; a null result is
				// treated the same as a type of the wrong kind.
				ref_class = new IPLMDictionaryPublicFactory().getDictionary().getClass(iContext, iType);
				// Check whether the class is a PLMCoreReference
				if (null != ref_class && ref_class.isKindOf(iContext, "PLMCoreReference")) 
				{
					_logger.debug("Type to create is a PLMCoreReference");
					// For example, a name whose class derives from PLMCoreReference reaches this
					// line, while a name for a PLMPort-derived type fails isKindOf and falls into
					// the else branch.
					return new PLMxKReferenceTemplate(iContext, ref_class);
				} else {
					_logger.debug("Type to create is a not a PLMCoreReference");
					// This exception is thrown inside the try, so the PLMKweException clause below
					// catches it and rethrows it as is, which keeps it from being wrapped a second
					// time.
					throw createSimplePLMKExc("Operation not supported: iType is not a PLMCoreReference type");
				} 
			} catch (PLMKweException pe) {
				_logger.debug("create Reference Template failed");
				// Rethrowing unchanged keeps the original message, such as the unsupported-type
				// text, visible to the caller.
				throw (pe);
			} catch (MatrixException me) {
				_logger.debug("create Reference Template failed");
				// Dictionary access failures become a PLMKweException carrying the MatrixException
				// as its cause, since this method may only declare PLMKweException.
				throw createSimplePLMKExc("create Reference Template failed", me);
			} catch (PLMxModelerException pe) {
				_logger.debug("create Reference Template failed");
				// Exceptions raised while building the template are wrapped the same way with the
				// same message, so the cause is the only way to tell which step failed.
				throw createSimplePLMKExc("create Reference Template failed", pe);
			}
		}
	
		/**
		 * Creates an empty PLMCoreRepReference template behaving as representation to
		 * instantiate.
		 * 
		 * @param iContext the context to use
		 * @param iType    the PLMCoreRepReference derived type name
		 * 
		 * @return IKweInstance a PLMxKRepresentationTemplate
		 */
		@Override
		public IKweInstance createRepresentation(Context iContext, String iType) throws PLMKweException {
			_logger.entry("PLMxKTemplateFactory::createRepresentation");
			try {
	
		        IPLMDictionaryPublicClassItf ref_class = null;
		        // Same lookup and kind test as createReference, but the required base type is
		        // PLMCoreRepReference.
		        ref_class = new IPLMDictionaryPublicFactory().getDictionary().getClass(iContext, iType);
	
				// Check whether the class is a PLMCoreRepReference
				if (null != ref_class && ref_class.isKindOf(iContext, "PLMCoreRepReference")) 
				{
					_logger.debug("Type to create is a PLMCoreRepReference");		 
					// Only classes that pass the PLMCoreRepReference test get here, so the
					// representation template always receives a representation-kind class.
					return new PLMxKRepresentationTemplate(iContext, ref_class);
				} else {
					_logger.debug("Type to create is not a PLMCoreRepReference");
					throw createSimplePLMKExc("Operation not supported: iType is not a PLMCoreRepReference type");
				} 
			} catch (PLMKweException pe) {
				_logger.debug("create Representation Template failed");
				// The unsupported-type exception thrown above goes out through this clause without
				// extra wrapping.
				throw (pe);
			} catch (MatrixException me) {
				_logger.debug("create Representation Template failed");
				throw createSimplePLMKExc("create Representation Template failed", me);
			} catch (PLMxModelerException pe) {
				_logger.debug("create Representation Template failed");
				throw createSimplePLMKExc("create Representation Template failed", pe);
			}			
		}
	
		/**
		 * Creates an empty PLMCoreInstance template for the reference to instantiate.
		 * 
		 * @param iContext             the context to use
		 * @param iType                the PLMCoreInstance derived type name
		 * @param iParent              the parent object (not used)
		 * @param iEntityToInstantiate a reference template or a wrapped reference
		 *                             entity to instantiate
		 * 
		 * @return IKweInstance a PLMxKRefInstanceTemplate
		 */
	
		public IKweInstance createInstance(Context iContext, String iType, IKweInstance iParent,
				IKweInstance iEntityToInstantiate) throws PLMKweException {
			
			_logger.entry("PLMxKTemplateFactory::createInstance");
			
			// This argument is checked before the try, so a null input fails with its own message
			// and is not logged as a failed template creation.
			if (iEntityToInstantiate == null) {
				_logger.debug("iEntityToInstantiate is null");
				throw createSimplePLMKExc("iEntityToInstantiate is null");
			}
			// Only two input kinds are accepted: a wrapper holding a stored entity or a reference
			// template built by this factory; anything else is rejected before the dictionary is
			// consulted.
			if (!(iEntityToInstantiate instanceof PLMxKEntityWrapper)
					&& !(iEntityToInstantiate instanceof PLMxKReferenceTemplate)) {
				_logger.debug("iEntityToInstantiate is not a PLMxKEntityWrapper or a PLMxKReferenceTemplate");
				throw createSimplePLMKExc(
						"iEntityToInstantiate is not a PLMxKEntityWrapper or a PLMxKReferenceTemplate");
			}
	
			try {			
	
				IPLMDictionaryPublicRelationClassItf ref_rel_class = null;
				// Instances are relations, so the name is resolved with getRelationClass rather
				// than getClass, and the result must be a kind of PLMCoreInstance.
				ref_rel_class = new IPLMDictionaryPublicFactory().getDictionary().getRelationClass(iContext, iType);
	
				// Check whether the class is a PLMCoreInstance
				if (null != ref_rel_class && ref_rel_class.isKindOf(iContext, "PLMCoreInstance")) 
				{
					_logger.debug("Type to create is a PLMCoreInstance"); 
					if(iEntityToInstantiate instanceof PLMxReferenceTemplate) 
					{
						final PLMxReferenceTemplate refToInstantiate = (PLMxReferenceTemplate)iEntityToInstantiate;
						_logger.debug("RepToInstanciate is a PLMxRepresentationTemplate"); 
						return new PLMxKRefInstanceTemplate( iContext, ref_rel_class, refToInstantiate);
					} else 
					{
						// The wrapped entity is cast to PLMxReferenceEntity; a wrapper holding any
						// other kind of entity fails with ClassCastException, which none of the
						// catch clauses below handle, so it reaches the caller unwrapped.
						final PLMxReferenceEntity refToInstantiate = (PLMxReferenceEntity)((PLMxKEntityWrapper)iEntityToInstantiate).getWrappedEntity();
						return new PLMxKRefInstanceTemplate( iContext, ref_rel_class, refToInstantiate);
					}
				} else {
					_logger.debug("Type to create is not a PLMCoreInstance");
					// A name that resolves to a non-instance relation, or to nothing at all, ends
					// here.
					throw createSimplePLMKExc("Operation not supported: iType is not a PLMCoreInstance type");
				} 
			} catch (PLMKweException pe) {
				_logger.debug("create instance Template failed");
				throw (pe);
			} catch (MatrixException me) {
				_logger.debug("create Instance Template failed");
				// The message capitalisation differs from the PLMKweException clause, so log
				// searches for failures should not be case-sensitive.
				throw createSimplePLMKExc("create Instance Template failed", me);
			} catch (PLMxModelerException pe) {
				_logger.debug("create Instance Template failed");
				throw createSimplePLMKExc("create Instance Template failed", pe);
			}
		}
	
		/**
		 * Creates an empty PLMCoreRepInstance template for the representation to
		 * instantiate.
		 * 
		 * @param iContext             the context to use
		 * @param iType                the PLMCoreRepInstance derived type name
		 * @param iParent              the parent object (not used)
		 * @param iEntityToInstantiate a representation template or a wrapped
		 *                             representation entity to instantiate
		 * 
		 * @return IKweInstance a PLMxKRepInstanceTemplate
		 */
	
		public IKweInstance createRepInstance(Context iContext, String iType, IKweInstance iParent,
				IKweInstance iEntityToInstantiate) throws PLMKweException {
			_logger.entry("PLMxKTemplateFactory::createRepInstance");
			
			// As in createInstance, the null and type checks run outside the try and report their
			// own message.
			if (iEntityToInstantiate == null) {
				_logger.debug("iEntityToInstantiate is null");
				throw createSimplePLMKExc("iEntityToInstantiate is null");
			}
			// Accepted inputs are a representation template or an entity wrapper; reference
			// templates are rejected here even though they are valid for createInstance.
			if (!(iEntityToInstantiate instanceof PLMxKEntityWrapper)
					&& !(iEntityToInstantiate instanceof PLMxKRepresentationTemplate)) {
				_logger.debug("iEntityToInstantiate is not a PLMxKEntityWrapper or a PLMxKRepresentationTemplate");
				throw createSimplePLMKExc(
						"iEntityToInstantiate is not a PLMxKEntityWrapper or a PLMxKRepresentationTemplate");
			}
	
			try {				
	
		        IPLMDictionaryPublicRelationClassItf ref_rel_class = null; 
		        // The representation instance type is also a relation class, checked against
		        // PLMCoreRepInstance.
		        ref_rel_class = new IPLMDictionaryPublicFactory().getDictionary().getRelationClass(iContext, iType);
	
				// Check whether the class is a PLMCoreRepInstance
				if (null != ref_rel_class && ref_rel_class.isKindOf(iContext, "PLMCoreRepInstance")) 
				{
					_logger.debug("Type to create is a PLMCoreRepInstance"); 
					if(iEntityToInstantiate instanceof PLMxKRepresentationTemplate) 
					{
						final PLMxRepresentationTemplate repToInstantiate = (PLMxRepresentationTemplate)iEntityToInstantiate;
						_logger.debug("RepToInstanciate is a PLMxRepresentationTemplate"); 
						return new PLMxKRepInstanceTemplate( iContext, ref_rel_class, repToInstantiate);
					} else 
					{
						// The wrapped entity must be a PLMxRepresentationEntity; a wrapper around
						// a reference entity fails the cast and escapes as a ClassCastException.
						final PLMxRepresentationEntity repToInstantiate = (PLMxRepresentationEntity)((PLMxKEntityWrapper)iEntityToInstantiate).getWrappedEntity();
						return new PLMxKRepInstanceTemplate( iContext, ref_rel_class, repToInstantiate);
					}
		
				} else {
					_logger.debug("Type to create is not a PLMCoreRepInstance");
					throw createSimplePLMKExc("Operation not supported: iType is not a PLMCoreRepInstance type");
				} 
			} catch (PLMKweException pe) {
				_logger.debug("create Representation Instance Template failed");
				throw (pe);
			} catch (MatrixException me) {
				_logger.debug("create Representation Instance Template failed");
				throw createSimplePLMKExc("create Representation Instance Template failed", me);
			} catch (PLMxModelerException pe) {
				_logger.debug("create Representation Instance Template failed");
				throw createSimplePLMKExc("create Representation Instance Template failed", pe);
			}
		}
	
		/**
		 * Creates an empty PLMPort Template.
		 * 
		 * @param iContext the context to use
		 * @param iType    the PLMPort derived type name
		 * @param iParent  the parent object (not used)
		 * 
		 * @return IKweInstance a PLMxKPortTemplate
		 */
		@Override
		public IKweInstance createPort(Context iContext, String iType, IKweInstance iParent) throws PLMKweException {
			_logger.entry("PLMxKTemplateFactory::createPort");
			
			try {	
				
		        IPLMDictionaryPublicClassItf ref_class = null; 
				// Ports are plain classes, resolved with getClass and required to be a kind of
				// PLMPort.
				ref_class = new IPLMDictionaryPublicFactory().getDictionary().getClass(iContext, iType);
				// Check whether the class is a PLMPort
				if (null != ref_class && ref_class.isKindOf(iContext, "PLMPort")) 
				{
					_logger.debug("Type to create is a PLMPort"); 
					IKweInstance instance = new PLMxKPortTemplate(iContext, ref_class);
					return new PLMxKPortTemplate(iContext, ref_class);
				} else {
					_logger.debug("Type to create is not a PLMPort");
					// Any non-port name, for example a PLMConnection-derived type, is reported as
					// unsupported.
					throw createSimplePLMKExc("Operation not supported: iType is not a PLMPort type");
				}
			} catch (PLMKweException pe) {
				_logger.debug("create Port Instance Template failed");
				throw (pe);
			} catch (MatrixException me) {
				_logger.debug("create Port Template failed");
				throw createSimplePLMKExc("create Port Template failed", me);
			} catch (PLMxModelerException pe) {
				_logger.debug("create Port Template failed");
				throw createSimplePLMKExc("create Port Template failed", pe);
			}
	
		}
	
		/**
		 * Creates an empty PLMConnection Template.
		 * 
		 * @param iContext the context to use
		 * @param iType    the PLMConnection derived type name
		 * @param iParent  the parent object (not used)
		 * 
		 * @return IKweInstance a PLMxKConnectionTemplate
		 */
		@Override
		public IKweInstance createConnection(Context iContext, String iType, IKweInstance iParent)
				throws PLMKweException {
			_logger.entry("PLMxKTemplateFactory::createConnection");
	
			try {				
	
		        IPLMDictionaryPublicClassItf ref_class = null; 
		        // Connections follow the same pattern as ports, with PLMConnection as the base
		        // type.
		        ref_class = new IPLMDictionaryPublicFactory().getDictionary().getClass(iContext, iType);
	
				// Check whether the class is a PLMConnection
				if (null != ref_class && ref_class.isKindOf(iContext, "PLMConnection")) 
				{
					_logger.debug("Type to create is a PLMConnection"); 
					// The template receives the resolved connection class, so any extensions added
					// later are applied to that class's template.
					return new PLMxKConnectionTemplate(iContext, ref_class);
				} else {
					_logger.debug("Type to create is not a PLMConnection");
					throw createSimplePLMKExc("Operation not supported: iType is not a PLMConnection type");
				} 
			} catch (PLMKweException pe) {
				_logger.debug("create Connection Template failed");
				throw (pe);
			} catch (MatrixException me) {
				_logger.debug("create Connection Template failed");
				throw createSimplePLMKExc("create Connection Template failed", me);
			} catch (PLMxModelerException pe) {
				_logger.debug("create Connection Template failed");
				throw createSimplePLMKExc("create Connection Template failed", pe);
			}
		}
	
		/**
		 * Add an extension to an existing Template (Port, Connection, Reference,
		 * Representation,Instance or RepInstance).
		 * 
		 * @param iContext          the context to use
		 * @param iExtendableEntity an IKweInstance interface on a a PLMx Template
		 * @param iExtension        the extension type name
		 * 
		 * @return the given iExtendableEntity
		 */
		@Override
		public IKweInstance createExtension(Context iContext, IKweInstance iExtendableEntity, String iExtension)
				throws PLMKweException {
	
			try {

				// The interface is resolved once before type dispatch, and the same object is
				// passed to whichever template branch runs below.
				IPLMDictionaryPublicInterfaceItf iface = new IPLMDictionaryPublicFactory().getDictionary().getInterface(iContext, iExtension);
				IPLMDicoServices.PLMType2DicoExtensionType(iContext, iExtension);
	
				// Wrappers around stored entities can be passed to the instance methods but cannot
				// take extensions here; this PLMKweException is not caught by this method's
				// clauses and reaches the caller as is.
				if (iExtendableEntity instanceof PLMxKEntityWrapper) {
					throw createSimplePLMKExc("Operation not supported: iExtendableEntity cannot be a PLMxKEntityWrapper");
				}
	
				// Every branch below follows the same three steps: get the IKweInstance view,
				// return early if the extension name is already present, otherwise add the
				// interface.
				if (iExtendableEntity instanceof PLMxKReferenceTemplate) 
				{
					PLMxKReferenceTemplate refTemplate = (PLMxKReferenceTemplate) iExtendableEntity;
					IKweInstance kIns = refTemplate.toIKweInstance();
					// This early return makes repeated calls idempotent: asking twice for the same
					// extension name adds it once, and both calls return the same object.
					if(isAnExistingExtension(iContext, (PLMxKEntityTemplate)kIns, iExtension)) {
						return iExtendableEntity;
					}
					// The interface is added directly to the template, so the returned object is
					// the modified input rather than a copy.
					refTemplate.addExtension(null, iface);
					return iExtendableEntity;
	
				} else if (iExtendableEntity instanceof PLMxKRepresentationTemplate) 
				{
					PLMxKRepresentationTemplate repTemplate = (PLMxKRepresentationTemplate) iExtendableEntity;
					IKweInstance kIns = repTemplate.toIKweInstance();
					if(isAnExistingExtension(iContext, (PLMxKEntityTemplate)kIns, iExtension)) {
						return iExtendableEntity;
					}
					repTemplate.addExtension(null, iface);
					return iExtendableEntity;
	
				} else if (iExtendableEntity instanceof PLMxKRefInstanceTemplate) 
				{
					PLMxKRefInstanceTemplate refInstTemplate = (PLMxKRefInstanceTemplate) iExtendableEntity;
					IKweInstance kIns = refInstTemplate.toIKweInstance();
					if(isAnExistingExtension(iContext, (PLMxKEntityTemplate)kIns, iExtension)) {
						return iExtendableEntity;
					}
					refInstTemplate.addExtension(null, iface);
					return iExtendableEntity;
	
				} else if (iExtendableEntity instanceof PLMxKRepInstanceTemplate) 
				{
					PLMxKRepInstanceTemplate repInstTemplate = (PLMxKRepInstanceTemplate) iExtendableEntity;
					IKweInstance kIns = repInstTemplate.toIKweInstance();
					if(isAnExistingExtension(iContext, (PLMxKEntityTemplate)kIns, iExtension)) {
						return iExtendableEntity;
					}
					repInstTemplate.addExtension(null, iface);
					return iExtendableEntity;
	
				} else if (iExtendableEntity instanceof PLMxKPortTemplate) 
				{
					PLMxKPortTemplate portTemplate = (PLMxKPortTemplate) iExtendableEntity;
					IKweInstance kIns = portTemplate.toIKweInstance();
					if(isAnExistingExtension(iContext, (PLMxKEntityTemplate)kIns, iExtension)) {
						return iExtendableEntity;
					}
					portTemplate.addExtension(null, iface);
					return iExtendableEntity;
	
				} else if (iExtendableEntity instanceof PLMxKConnectionTemplate) 
				{
					PLMxKConnectionTemplate connectionTemplate = (PLMxKConnectionTemplate) iExtendableEntity;
					IKweInstance kIns = connectionTemplate.toIKweInstance();
					if(isAnExistingExtension(iContext, (PLMxKEntityTemplate)kIns, iExtension)) {
						return iExtendableEntity;
					}
					connectionTemplate.addExtension(null, iface);
					return iExtendableEntity;
				} else {
					// A null iExtendableEntity also lands here, because instanceof is false for
					// null.
					throw createSimplePLMKExc("Operation not supported: iExtendableEntity is not a correct type");
				}
			} catch (MatrixException me) {
				// Failures from the interface lookup or the extension type conversion are reported
				// under one message, with the MatrixException kept as the cause.
				throw createSimplePLMKExc("Add extension failed", me);
			} catch (PLMxModelerException pe) {
				throw createSimplePLMKExc("Add extension failed", pe);
			}
		}
		/**
		 * A linear scan over the template's current extensions that matches by name; the result
		 * decides whether createExtension adds anything at all.
		 */
		private boolean isAnExistingExtension(Context context, PLMxKEntityTemplate template,  String extensionName) 
		{
			// The list is raw, so every element is cast; an element that is not a
			// PLMxKEntityTemplateExtension raises ClassCastException.
			final List extensions = template.getExtensionsInternal();
		// The size is read once before the loop, and the list is not changed while the scan runs.
		int extensionNumber = extensions.size();
		  for ( int i = 0 ; i<  extensionNumber ; i++ ) 
		  {
			PLMxKEntityTemplateExtension object = (PLMxKEntityTemplateExtension)extensions.get(i);
			// The name comes straight from the extension's _extension field, so that field must be
			// set on every extension already in the list.
			String name = object._extension.getName();
			// Extensions with a null name are skipped, and the match is exact and case-sensitive:
			// an existing "ExtA" does not match a request for "extA", so that extension would
			// still be added.
			if( null != name && name.equals(extensionName)) 
			{
				_logger.debug("The extension " + extensionName + " already exists on the object. Nothing to do");
				// The scan stops at the first match, so duplicates further down the list do not
				// matter.
				return true;
			}
		  }
		  // Reached for an empty list or when nothing matches; a null extensionName also ends
		  // here, because equals(null) is false.
		  return false;
		}
	
	}
