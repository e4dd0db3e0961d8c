/*
 * Expand set whose root is a node supplied by the caller: the superclass is given a null byte
 * array, and getRoot returns the stored node.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;

import matrix.db.Context;

public class PLMxJReverseExpandSet extends PLMxJExpandSet {
	PLMxJReverseExpandNode _root;

	public PLMxJReverseExpandSet(PLMxJReverseExpandNode top_most_node, String options) throws Exception {
		this(null,top_most_node, options);
	}

	public PLMxJReverseExpandSet(Context context, PLMxJReverseExpandNode top_most_node, String options) throws Exception {
		// The options string and context go to the superclass as is.
		super(context, (byte[]) null, options);
		_root = top_most_node;
	}

	public PLMJExpandNodeIF getRoot() {
		return _root;
	}
}
