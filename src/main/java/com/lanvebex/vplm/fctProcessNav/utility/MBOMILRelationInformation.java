package com.lanvebex.vplm.fctProcessNav.utility;

import com.lanvebex.vplm.fctProcessAdvNav.utility.MBOMRelationInformation;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;

import java.util.ArrayList;
import java.util.List;

/**
 * What the implement links of an MBOM object point at: one product path a link, whether it is
 * solved and synchronized, and the candidate paths to reroute it to.
 */
public class MBOMILRelationInformation extends MBOMRelationInformation {
	private final List<Boolean> statusIsEffectivitySynchronized;

	public MBOMILRelationInformation(List<PLMxEntityPath> iPointedObjectIDs, List<Boolean> iStatusIsSolved,
			List<Boolean> iStatusIsSynchronized, List<Boolean> iStatusIsEffectivitySynchronized,
			List<List<PLMxEntityPath>> iCandidateReroutePaths) {
		super(iPointedObjectIDs, iStatusIsSolved, iStatusIsSynchronized, iCandidateReroutePaths);
		statusIsEffectivitySynchronized = iStatusIsEffectivitySynchronized;
	}

	public List<Boolean> getStatusIsEffectivitySynchronized() {
		return new ArrayList<>(statusIsEffectivitySynchronized);
	}
}
