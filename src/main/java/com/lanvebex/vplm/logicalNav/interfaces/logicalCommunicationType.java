package com.lanvebex.vplm.logicalNav.interfaces;

/**
 * This class  encapsulates the Demultiplexer and Multiplexer type information.
 */
public final class logicalCommunicationType
{
	/**
	 * The private constructor makes Multiplexer and Demultiplexer the only instances, so they can
	 * be compared with ==.
	 */
	private logicalCommunicationType(){
	}
	
	/**
     * Logical modality of a port - Multiplexer
     */
	public static final logicalCommunicationType Multiplexer = new logicalCommunicationType();

	/**
     * Logical modality of a port - Demultiplexer
     */
	public static final logicalCommunicationType Demultiplexer = new logicalCommunicationType();

}
