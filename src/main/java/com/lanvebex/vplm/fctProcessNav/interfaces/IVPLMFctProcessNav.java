package com.lanvebex.vplm.fctProcessNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.List;

/** Navigation of manufacturing processes. */
public interface IVPLMFctProcessNav {
	/** The path implemented by an instance path, the whole path (iComplete) or its leaf; null when none. */
	public PLMxEntityDef[] getImplementedObject(PLMxRefInstanceEntity[] iPath, boolean iComplete) throws Exception;

	/** The paths implemented by a reference; null when none. */
	public PLMxEntityDef[][] getImplementedObjects(PLMxReferenceEntity iReference, boolean iComplete) throws Exception;

	public String[] getPLMObjectIdentifiers(List m1IDs) throws Exception;
}
