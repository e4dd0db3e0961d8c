package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.PathWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Base of the configuration objects: an id in a config session, loaded level by level.
 * Levels are bit masks; a level is loaded once all its bits are in _currentLoadingLevel.
 */
public abstract class ConfigObject implements IConfigObject {

	protected final IConfigObjectSession _currentConfigSession;

	protected final Context _context;

	protected int _currentLoadingLevel = 0;

	private final String _id;

	protected ConfigObject(IConfigObjectSession session, String id) throws ConfigException {
		if (session == null || id == null || id.isEmpty())
			throw new ConfigException("Config object needs a session and an id");
		_currentConfigSession = session;
		_context = session.getContext();
		_id = id;
		session.registerObjectInSession(this);
	}

	public String getId() {
		return _id;
	}

	public boolean equals(IConfigObject object) {
		return object != null && _id.equals(object.getId());
	}

	/** True when the asked level holds the level and the level is not loaded yet. */
	protected boolean isDataLevelWantedAndDoWeNeedToLoadIt(int askedLevel, int level) {
		return (askedLevel & level) == level && (_currentLoadingLevel & level) != level;
	}

	/** True when the queried level is this level. */
	protected boolean compareAskedLevelToCurrentLevel(int askedLevel, int level) {
		return askedLevel == level;
	}

	/** Loads the level if not loaded yet; true when it is loaded. */
	protected boolean loadDataLevelIfRequired(int level) throws ConfigException {
		if ((_currentLoadingLevel & level) != level)
			ConfigObjectLoadingFactory.enrichConfigObjects(_currentConfigSession, new HashSet<>(Collections.singleton(this)), level);
		return (_currentLoadingLevel & level) == level;
	}

	public abstract ConfigQueryHelper buildQueryObjectForDataEnrichment(int level) throws ConfigException;

	public abstract String getAttributeForQuery(int level);

	public abstract String getIdForQuery(int level);

	public abstract boolean addWhereClause(int level, StringBuffer whereClause);

	public abstract void addObjectToQuery(ConfigQueryHelper query, int level);

	public abstract void enrichWithQueriedBoData(List<BusinessObjectWithSelect> lstResult, int level, Map<String, IConfigObject> mapOfObjects) throws ConfigException;

	public abstract void enrichWithQueriedRelData(List<RelationshipWithSelect> lstResult, int level, Map<String, IConfigObject> mapOfObjects) throws ConfigException;

	public abstract void enrichWithQueriedPathData(List<PathWithSelect> pathList, int level, Map<String, IConfigObject> mapOfObjects) throws ConfigException;

	public abstract void enrichWithQueriedExpandData(ExpansionIterator expItr, int level) throws ConfigException;

	public abstract void enrichmentReturnedNoObjects(int level) throws ConfigException;

	/**
	 * A semantic relation of the object: its path id, role, index and the pointed elements
	 * (physical ids, logical ids, types), the first one being the target. SRs sort by their index.
	 */
	protected static class SR implements Comparable<SR> {
		private final String _id;
		private final String _role;
		private final String _appIndex;
		private final String[] _pids;
		private String[] _lids;
		private final String[] _types;

		public SR(String id, String role, String appIndex, String targetPid, String targetType) {
			this(id, role, appIndex, new String[] { targetPid }, new String[] { null }, new String[] { targetType });
		}

		/** From a path read with the selects id, attribute[RoleSemantics], attribute[AppIndex], element.* */
		public SR(PathWithSelect pws) {
			this(pws.getSelectData("id"), pws.getSelectData("attribute[RoleSemantics]"), pws.getSelectData("attribute[AppIndex]"),
					array(pws.getSelectDataList("element.physicalid")), array(pws.getSelectDataList("element.logicalid")),
					array(pws.getSelectDataList("element.type")));
		}

		/** From an expanded SemanticRelation read with the paths[SemanticRelation].path.* selects. */
		public SR(RelationshipWithSelect rws) {
			this(rws.getSelectData("paths[SemanticRelation].path.id"), rws.getSelectData("paths[SemanticRelation].path.attribute[RoleSemantics]"),
					rws.getSelectData("paths[SemanticRelation].path.attribute[AppIndex]"),
					array(rws.getSelectDataList("paths[SemanticRelation].path.element.physicalid")),
					array(rws.getSelectDataList("paths[SemanticRelation].path.element.logicalid")),
					array(rws.getSelectDataList("paths[SemanticRelation].path.element.type")));
		}

		private SR(String id, String role, String appIndex, String[] pids, String[] lids, String[] types) {
			_id = id;
			_role = role;
			_appIndex = appIndex;
			_pids = pids;
			_lids = lids;
			_types = types;
		}

		private static String[] array(StringList values) {
			return values == null || values.isEmpty() ? new String[] { null } : values.toArray(new String[0]);
		}

		public static List<SR> filterByRole(List<SR> srs, String role) {
			List<SR> res = new ArrayList<SR>();
			if (srs != null)
				for (SR sr : srs)
					if (role.equals(sr.getRole()))
						res.add(sr);
			return res;
		}

		public int compareTo(SR other) {
			return Integer.compare(index(_appIndex), index(other._appIndex));
		}

		private static int index(String appIndex) {
			try {
				return Integer.parseInt(appIndex.trim());
			} catch (RuntimeException e) {
				return Integer.MAX_VALUE;
			}
		}

		public void setTargetLid(String lid) { _lids[0] = lid; }
		public String getId() { return _id; }
		public String getRole() { return _role; }
		public String getTargetPid() { return _pids[0]; }
		public String getTargetLid() { return _lids.length > 0 ? _lids[0] : null; }
		public String getTargetType() { return _types[0] == null ? "" : _types[0]; }
		public boolean hasMultiplePointedObjects() { return _pids.length > 1; }
		public String[] getPointedPids() { return _pids; }
	}
}
