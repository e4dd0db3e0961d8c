package com.lanvebex.vplm.productAuthoring.xCAD.MCES;

import java.util.ArrayList;
import java.util.List;

/**
 * One child of a macro CE stamp that differs between the stored stamp and the 3D one: its blocks
 * read through the body sequence of the properties, and the kinds of its modification.
 */
public class MCESPOD {

	public static enum MOD_TYPES { UNDEFINED, ADD, SUB, ALT, ORDER };

	public String PID;
	public String CES;
	public String label;
	public List<MOD_TYPES> modificationType = new ArrayList<MOD_TYPES>();

	public MCESPOD(List<String> tuple, MCESProperties properties) {
		List<MCESProperties.MCES_DATA_TYPES> body = properties.getBodySequence();
		for (int i = 0; i < body.size() && i < tuple.size(); i++) {
			switch (body.get(i)) {
			case PID:   PID   = tuple.get(i); break;
			case CES:   CES   = tuple.get(i); break;
			case LABEL: label = tuple.get(i); break;
			default: break;
			}
		}
	}
}
