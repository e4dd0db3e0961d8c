/*
 * Identifies a checked object by PID, type and nav bus, and accepts attribute strings.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;

public interface DCObject {
	String getPID();
	
	String getType();
	
	INavBus getNavBus();
	
	void setInterface(List<String> infos);
}
