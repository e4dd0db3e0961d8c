/*
 * Runs a named JPO method with a map of arguments, either directly in the caller's context or as a
 * submitted background Job. The constructor stores the target and derives a flag name for that
 * JPO. setTitle and setDescription only affect a later run. run validates the three inputs and
 * makes sure a program with the JPO name exists. It then reads the flag and picks the mode.
 */
package com.lanvebex.vplm.config.util;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.util.mql.ConfigMQL;
import com.matrixone.apps.domain.Job;

import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class ConfigJob {
	/**
	 * Joined with the JPO name to form the flag name, so jpoName "MyJPO" gives
	 * "CFG_UseJobFor_MyJPO".
	 */
	public static final String flagPrefix = "CFG_UseJobFor_";
	private String CFG_UseJob;

	private String jpoName;
	private String jpoMethod;
	private Map<String, ?> jpoArgs = null;

	private String description = "";
	private String title = "";

	public ConfigJob(String jpoName, String jpoMethod, Map<String, ?> jpoArgs) {
		try (ConfigTrace trc = ConfigTrace.getInstance("CONFIG_JOBS")) {
			this.jpoName = jpoName;
			this.jpoMethod = jpoMethod;
			this.jpoArgs = jpoArgs;
			this.CFG_UseJob = ConfigJob.flagPrefix + jpoName;

			trc.trace("Flag to activate Job mechanism: " + this.CFG_UseJob);
		}
	}

	public String run(Context context) throws Exception {
		try (ConfigTrace trc = ConfigTrace.getInstance("CONFIG_JOBS")) {

			ConfigUtil.checkNullOrEmpty(jpoName, "jpoName is null or empty");
			ConfigUtil.checkNullOrEmpty(jpoMethod, "jpoMethod is null or empty");
			// An empty map fails too, since isNullOrEmpty treats an empty Map as empty.
			ConfigUtil.checkNullOrEmpty(jpoArgs, "jpoArgs is null or empty");

			String jobId = "";

			try {
				checkAndCreateEmptyJPO(context);

				// True when an MQL expression with the flag name exists; otherwise true when an
				// environment variable or system property of that name is set to any value.
				if (getUseJobFlag(context)) {
					trc.trace("Using Jobs mode");

					String[] arrJpoArgs = JPO.packArgsRemote(jpoArgs);

					Job job = new Job(jpoName, jpoMethod, arrJpoArgs, false);
					job.setTitle(title);
					job.setDescription(description);
					job.setAllowreexecute("Yes");
					job.setActionOnCompletion("Delete");
					job.create(context);
					// The name is read after create and returned to the caller; JPO mode leaves
					// jobId as the empty string.
					jobId = job.getName();
					job.submit(context);
				} else {
					trc.trace("Using JPO mode");

					String[] packedArgs = JPO.packArgs(jpoArgs);
					JPO.invoke(context, jpoName, null, jpoMethod, packedArgs);
				}
			} catch (Exception e) {
				trc.throwException(e);
			}

			return jobId;
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void checkAndCreateEmptyJPO(Context context) {
		try (ConfigTrace trc = ConfigTrace.getInstance("CONFIG_JOBS")) {
			String list = ConfigMQL.getMQL(context).list("prog", jpoName).exec(true);
			if (ConfigUtil.isNullOrEmpty(list)) {
				trc.trace("Adding empty JPO " + jpoName);
				ConfigMQL.getMQL(context).cmd("add prog", jpoName).exec(true);
			}
		}
	}

	private boolean getUseJobFlag(Context context) {
		try (ConfigTrace trc = ConfigTrace.getInstance("CONFIG_JOBS")) {
			return ConfigUtil.checkMQLExpressionOrRuntimeFlag(context, CFG_UseJob);
		}
	}
}
