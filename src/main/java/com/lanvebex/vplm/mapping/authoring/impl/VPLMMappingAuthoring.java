/*
 * Builds and stores one CATMpgReference mapping record that links a source object (identifier,
 * version, stamp) to a target object (version, major id, stamp, physical id). createMappingElement
 * fills a factory template one attribute at a time and then calls doCreate, which returns the new
 * record's physical id. toHex turns the source version into the hex text stored on the record.
 */
package com.lanvebex.vplm.mapping.authoring.impl;

import com.lanvebex.i3dx.lwc.LWCTemplate;
import com.lanvebex.i3dx.lwc.LWCTemplateFactory;
import com.lanvebex.vplm.mapping.authoring.interfaces.IVPLMMappingAuthoring;
import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraMappingServices;

import java.math.BigInteger;
import java.util.UUID;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMMappingAuthoring implements IVPLMMappingAuthoring {
	
	/**
	 * Provider name passed to the encoder that turns the source identifier into its stored form.
	 */
	private final String _ProviderName = "PBY";
	
	private static final XLogger LOGGER = XLoggerFactory.getXLogger(VPLMMappingAuthoring.class);
	
	private final String odtUUID  = System.getenv("ADL_ODT_UUID");

	@Override
	public String createMappingElement(
			Context context, Mapping_ContextName iContextName, String iSourceIdentifier, String iSourceVersion,
			String iSourceStamp,String iM1VersionID,String iM1MajorID,String iV6Stamp,String iV6Physicalid
			) throws Exception {
		LOGGER.entry("createMappingElement","iSourceIdentifier=",iSourceIdentifier,"iSourceVersion=",iSourceVersion,"iSourceStamp=",iSourceStamp,"iM1VersionID=",iM1VersionID,"iM1MajorID=",iM1MajorID,"iV6Stamp",iV6Stamp,"iV6Physicalid=",iV6Physicalid);
		LWCTemplateFactory theFac = new LWCTemplateFactory();		 
		LWCTemplate monmap;
		Object oPropertyMapping = null;
		monmap = theFac.createReference(context,"CATMpgReference");
		monmap.setPolicy("VPLM_Replication");
		// A random UUID suffix gives each created record a distinct name, even for repeated calls
		// with the same inputs.
		monmap.setName("POWERBY_" + UUID.randomUUID());
		monmap.setVault("vplm");
		System.out.println("Create Mapping obj: V_ContextName[" + iContextName.toString() + "]");
		monmap.setAttributeValue(context,
							"CATMpgReference.V_ContextName",
							iContextName.toString());
		
		String stableIdLikeSourceIdentifier =  XPGAdaptorInfraMappingServices.EncodeStableIdLikeSourceIdentifier(iSourceIdentifier, _ProviderName);
		LOGGER.debug("Create Mapping obj: V_SourceIdentifier[" + stableIdLikeSourceIdentifier + "]");
		monmap.setAttributeValue(context,
				"CATMpgReference.V_SourceIdentifier",
				stableIdLikeSourceIdentifier);
		
		// The same hex string is written to both V_SourceVersion and V_NonM1MajorID.
		String hexSrcVersion = toHex(iSourceVersion); 
		LOGGER.debug("Create Mapping obj: V_SourceVersion[" + hexSrcVersion + "]");
		monmap.setAttributeValue(context,
				"CATMpgReference.V_SourceVersion",
				hexSrcVersion);
		
		// Pas sur si le NonM1MajorId serait pas le meme que le SOurceVersion en hexa
		monmap.setAttributeValue(context,
				"CATMpgReference.V_NonM1MajorID",
				hexSrcVersion);
		
		
		LOGGER.debug("Create Mapping obj: V_TargetVersion[" + iM1VersionID + "]");
		monmap.setAttributeValue(context,
				"CATMpgReference.V_TargetVersion",
				iM1VersionID);
		
		LOGGER.debug("Create Mapping obj: V_M1MajorID[" + iM1MajorID + "]");
		monmap.setAttributeValue(context,
				"CATMpgReference.V_M1MajorID",
				iM1MajorID);
		monmap.setAttributeValue(context,
				"CATMpgReference.V_Master",
				"1");

		monmap.setAttributeValue(context,
				"CATMpgReference.V_SourceStamp",
				iSourceStamp);

		monmap.setAttributeValue(context,
				"CATMpgReference.V_TargetStamp",
				iV6Stamp);

		monmap.setAttributeValue(context,
				"CATMpgReference.V_TargetIdentifier",
				iV6Physicalid);
		
		// Must run after every attribute is set; the returned physical id identifies the new
		// record.
		String strPhysicalid = monmap.doCreate();
		
		LOGGER.debug("Physical id created ["+strPhysicalid+"]");
		LOGGER.exit(strPhysicalid);
		return strPhysicalid;
		
	}
	
	/**
	 * Reads the string's bytes in the platform default charset as a positive number and prints it
	 * as lowercase hex, zero-padded to at least 40 digits. For example, "1" is byte 0x31, giving
	 * 38 zeros then "31". Inputs over 20 bytes give longer strings, and a null argument throws.
	 */
	private String toHex(String arg) {
	   return String.format("%040x", new BigInteger(1, arg.getBytes()));
	}

}
