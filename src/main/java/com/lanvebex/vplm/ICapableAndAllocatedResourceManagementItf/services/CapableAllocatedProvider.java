package com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.services;

import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscAuthItf;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscNavItf;

/**
 * <i> <code> 
 * CapableAllocatedProvider</code></i> provides methods to get the implementation of following 2 interface:
 * <p>
 * 1) ICapableAllocatedRscAuthItf: <code>CapableAndAllocatedResourceAuthImpl</code>
 * contains methods to:
 * <br> 1.1) create new capable resource as attach for operation . This method creates defining reference on MBOM.
 * <br>     Operation is the source and attach business object is the target where capable resource  define from EBOM side and being affected under operation
 * <br> attach capable link connect between OPerationandEBOM.
 * <br> 1.2) create new secondary capable resource : EBom( Resources being defined) orgin-> MArea,Plant, Line
 * <br> 1.3) create new secongady capable resource on BRO/usageLinks 
 * <br> 1.4) create new allocated resource WRT the target resource from ( op->tool ref Set on EBOM)
 * <br> 1.5) create allocated resources on the AP/EOT resource or Operation?
 * <br> 1.6) Add documents on the provided capable resource link
 * <br> 1.6) Remove documents from the provided capable resource link
 * <br> 1.7) set/nsetPreferredToCapableRsclLink: change the isPreferred Attribute ReferenceDesignator
 * <br> 1.8) Delete the provided capable or allocated resource link
 * 
 * This interface does the CRUD operation without openTransaction , so need to manage the transaction elsewhere.
 * <p>
 * 2) ICapableAllocatedRscNavItf: <code>CapableAndAllocatedResourceNavImpl</code>
 * contains methods to:
 * <br> 2.1) get list of List contains the list of filtered allocated and capable resource from the provided resources 
 * <br> 2.2) get preferred capable resource links for the provided node
 * <br> 2.3) get the documents of capabel resources link
 * <br> 2.4) get the connected BROs with the provided operation i.e primary capable resource links
 * <br> 2.5) get the primary EBOM resource with the provided operation or EC.
 * <br> 2.6) get the secondary EBOM resource with the provided operation or EC.
 * <br> 2.7) get the scope layer from the target i.e ,(DR/ Tool ,Capable Res)
 * <br> 2.8) get primary link From target resources
 * <br> 2.9) get secondary link From target resources
 * <br> 2.10) get Allocated link From target resources
 * <br> 2.11 ) get source
 * <br> 2.12)  get  getAllocatedFromPrimaryOrSecondary Links from ProcessCanUseCnx
 */
public class CapableAllocatedProvider {
	
	/**
	 * Both implementations are named only by string and loaded by reflection. Renaming or moving
	 * either class is not caught at compile time; it fails at the first getter call with
	 * ClassNotFoundException.
	 */
	private static final String authoringImpl = "com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation.CapableAndAllocatedResourceAuthImpl";
	private static final String navImpl= "com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation.CapableAndAllocatedResourceNavImpl";
	
	/**
	 * These are lazily created singletons shared by every caller that sees this class. They are
	 * written only inside the synchronized getters, which lock the same class monitor, so the two
	 * getters also wait on each other.
	 */
	private static ICapableAllocatedRscAuthItf authoringItf = null;
	private static ICapableAllocatedRscNavItf navItf = null;

	/**
	 * Get an <code>ICapableAllocatedRscAuthItf</code> instance.
	 * 
	 * @return An instance of a class which implements
	 *         <code>ICapableAllocatedRscAuthItf</code> interface.
	 * @exception Exception
	 */
	public synchronized static ICapableAllocatedRscAuthItf getCapableAndAllocatedResourceAuthItf() throws Exception {
		// Only the first successful call creates the instance; later calls return that same
		// object. If creation throws, the field stays null and the next call tries again.
		if (authoringItf == null) {
			try {
				// Class.newInstance needs an accessible no-argument constructor. It can pass on
				// checked exceptions from that constructor without wrapping them. The cast throws
				// ClassCastException if the loaded class does not implement the interface.
				authoringItf = (ICapableAllocatedRscAuthItf) Class
						.forName(authoringImpl)
						.newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return authoringItf;
	}
	
	
	/**
	 * Get an <code>ICapableAllocatedRscNavItf</code> instance.
	 * 
	 * @return An instance of a class which implements
	 *         <code>ICapableAllocatedRscNavItf</code> interface.
	 * @exception Exception
	 */
	public synchronized static ICapableAllocatedRscNavItf getCapableAndAllocatedResourceNavigationItf() throws Exception {
		// Same lazy pattern as the authoring getter. A failed load leaves navItf null, so the next
		// call retries the load.
		if (navItf == null) {
			try {
				// This needs an accessible no-argument constructor. The cast throws
				// ClassCastException if the class does not implement ICapableAllocatedRscNavItf.
				navItf = (ICapableAllocatedRscNavItf) Class
						.forName(navImpl)
						.newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return navItf;
	}
}
