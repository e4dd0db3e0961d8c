/*
 * Tags each XCAD object's kind; reference and repreference are set by the constructors of
 * DCXCADRef and DCXCADRepRef.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.common.data;

public enum DCXCADKind {
	reference,   // XCADRef
	repreference, // XCADRepRef
	instance,
	repinstance
}
