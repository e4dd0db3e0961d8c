/*
 * Keeps a path of CfgDynNode entries running from a root node to the most recently added node.
 * init must run before add, because add throws while the list is null. init seeds the list with
 * one root node. add trims the tail back to the named parent and then appends the new node.
 * getNode and print only read the current path.
 */
package com.lanvebex.vplm.config.cfgdyn;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CfgDynBuffer {

	private static final String _PRGM_NAME = "CfgDynFiltering";

	private List<CfgDynNode> _nodes = null;

	public CfgDynBuffer() {
	}

	/**
	 * A second call reuses the list and clears it, so the earlier path is discarded and the root
	 * is restarted with parentId as its id.
	 */
	public void init(String parentId, String compiledForm) {
		ConfigTrace.TraceIn(_PRGM_NAME, "init");

		if (null == _nodes) {
			_nodes = new LinkedList<CfgDynNode>();
		} else {
			_nodes.clear();
		}

		_nodes.add(new CfgDynNode(parentId, compiledForm));

		ConfigTrace.TraceOut(_PRGM_NAME);
	}

	public void release() {
		if (null != _nodes) {
			_nodes.clear();
			_nodes = null;
		}
	}

	public boolean isEmpty() {

		return ((null == _nodes) || (_nodes.isEmpty()));
	}

	/**
	 * Scans from the tail, so the deepest node with a matching id wins; returns null when the
	 * buffer is released, uninitialized or has no match.
	 */
	public CfgDynNode getNode(String id) {

		CfgDynNode result = null;

		if (null != _nodes) {
			LinkedList<CfgDynNode> list = (LinkedList<CfgDynNode>) _nodes;
			Iterator<CfgDynNode> it = list.descendingIterator();
			while (it.hasNext()) {
				CfgDynNode node = it.next();
				if (id.equals(node.getId())) {
					result = node;
					break;
				}
			}
		}

		return result;
	}

	public void add(String parentId, String id, String compiledForm) {

		ConfigTrace.TraceIn(_PRGM_NAME, "add");

		if (null == _nodes) {
			ConfigTrace.TraceOut(_PRGM_NAME);
			throw new RuntimeException("Buffer is not initialized");
		}

		// A null parentId or id leaves the path unchanged without error.
		if ((null != parentId) && (null != id)) {
			LinkedList<CfgDynNode> list = (LinkedList<CfgDynNode>) _nodes;
			Iterator<CfgDynNode> it = list.descendingIterator();
			while (it.hasNext()) {
				CfgDynNode node = it.next();
				if (parentId.equals(node.getId())) {
					_nodes.add(new CfgDynNode(id, compiledForm));
					break;
				}
				// Walking back from the tail, each node met before the parent is removed: with
				// path [A,B,C], add(B, D) drops C and gives [A,B,D].
				it.remove(); // not on the path to the parent: drop it
			}

			// The list only ends empty when every node, root included, was removed because none
			// matched parentId.
			if (0 == _nodes.size()) // parent node not found
			{
				ConfigTrace.TraceOut(_PRGM_NAME);
				throw new RuntimeException("Element not found in buffer : [" + parentId + "]");
			}
		}

		ConfigTrace.TraceOut(_PRGM_NAME);
	}

	public String print() {

		StringBuffer sb = new StringBuffer("Buffer ");
		sb.append("\n\tcontains ");
		if (null != _nodes) {
			sb.append(_nodes.size() + " nodes\n");
			for (CfgDynNode node : _nodes) {
				sb.append("\t\t");
				sb.append(node.print());
				sb.append("\n");
			}
		} else {
			sb.append("0 node\n");
		}

		return sb.toString();
	}
}
