package com.lanvebex.vplm.data.stream;

import com.lanvebex.vplm.data.interfaces.IPLMStreamData;

import java.io.OutputStream;

/**
 * Stream storage for input/output streams SPI for writing/reading streams
 */
public interface PLMxStreamStorage {
	
	/**
	 * open un raw Stream or inexistent  
	 * @param iStoreName Store name
	 * @throws PLMxStreamException
	 */
	public void open(String iStoreName) throws PLMxStreamException;
	
	/**
	 * @return stored stream list size 
	 * @throws PLMxStreamException if no indexed stream exist or nor opened 
	 */
	public int getIndexsize() throws PLMxStreamException;
	
	/**
	 * open un raw Stream at index iIndex  
	 * @param output Outputstream
	 * @param iIndex index in Stream Storage
	 * @throws PLMxStreamException if no indexed stream exist or nor opened 
	 */
	public void readStream(OutputStream output,int iIndex) throws PLMxStreamException;
	
	/**
	 * read a raw Stream at index iIndex  
	 * @param iIndex index in Stream Storage
	 * @throws PLMxStreamException if no indexed stream exist or nor opened 
	 */
	public byte[] readStream(int iIndex) throws PLMxStreamException;

	
	/**
	 * close current Stream Store as new one will require a new One and new filename.
	 * @throws PLMxStreamException
	 */
	public void close() throws PLMxStreamException;
	
	/**
	 * close current Stream Store. 
	 * @param iAbort if set to true we try to clear complete store as no one could be read otherwise after that
	 * @throws PLMxStreamException
	 */
	public void close(boolean iAbort) throws PLMxStreamException;

	/**
	 * Write a Stream in the current Stream Storage
	 * @param input
	 * @param iOffSet
	 */
	public void writeStream(IPLMStreamData input ,boolean iOffSet) throws PLMxStreamException;


} // end of class PLMxStreamStorage
