package com.lanvebex.vplm.functionalNav.interfaces;

/** Multiplexer : More than one source, One destination
 *	Demultiplexer : One Source, more than one destination */
public final class functionalCommunicationType
{
	/**
	 * The private constructor limits instances to the two constants, so comparing with == is
	 * enough.
	 */
	private functionalCommunicationType() {};
	public static final functionalCommunicationType Multiplexer = new functionalCommunicationType();
	public static final functionalCommunicationType Demultiplexer = new functionalCommunicationType();
}
