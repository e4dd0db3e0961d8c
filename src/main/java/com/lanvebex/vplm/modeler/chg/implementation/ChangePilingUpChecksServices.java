/*
 * Reports on the piling up of change actions (ECAs) before officialization, through outcome codes,
 * a mutable report record and one static check. The check only prints a message to standard output
 * and returns null instead of a report list, so callers must treat null as no result.
 */
package com.lanvebex.vplm.modeler.chg.implementation;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.exceptions.ObjectIsNotConfiguredException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.ConfigChangeObjectWithOperation;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigFilterable;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChangePilingUpChecksServices {

	/**
	 * Outcome codes for a report; S_OK is the only non-error value, and the others carry an E_
	 * prefix.
	 */
	public enum PilingUpIssueType
	{
		S_OK,
		E_PILED_ON_ECA,
		E_VALIDITY_DOMAIN_OVERFLOW,
		E_EXPRESSION_IS_FALSE,
		
	}
	
	public static class PilingUpCheckReport
	{
		/**
		 * Starts at S_OK, so a report that is never updated reads as having no issue.
		 */
		public PilingUpIssueType issueCode = PilingUpIssueType.S_OK;
		public IConfigFilterable concernedFilterable;
    	public IConfigChangeObject concernedEca;
		/**
		 * Created empty rather than null, so issues can be added to it directly.
		 */
		public List<ConfigChangeObjectWithOperation> piledEcaIssues = new ArrayList<ConfigChangeObjectWithOperation>();
	}
	
	public static List<PilingUpCheckReport> checkPilingUpEcasForOfficialize( 
			IConfigObjectSession session,
			HashSet<IConfigChangeObject> ecas ) throws ObjectIsNotConfiguredException, ConfigException
	{
		System.out.println("ChangePilingUpChecksServices.checkPilingUpEcasForOfficialize 23x Beta01 - doesnt work anymore - move to official Config interfaces");
		return null;
	}
    
}
