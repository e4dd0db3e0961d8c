// Stand-in for the host platform's background Job: created as a "Job" object of the stand-in database; submitting it is kept as a command.
package com.matrixone.apps.domain;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class Job {
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private String name;

    public Job(String program, String method, String[] args, boolean unused) {
        attributes.put("Program Name", program);
        attributes.put("Method Name", method);
    }

    public void setTitle(String title) {
        attributes.put("Title", title);
    }

    public void setDescription(String description) {
        attributes.put("description", description);
    }

    public void setAllowreexecute(String value) {
        attributes.put("Allow Reexecute", value);
    }

    public void setActionOnCompletion(String value) {
        attributes.put("Action On Completion", value);
    }

    public void create(Context context) throws Exception {
        StandInDatabase.Obj obj = StandInDatabase.get().createObject("Job", "Job-" + StandInDatabase.newId(), "", "", "Job");
        obj.attributes.putAll(attributes);
        name = obj.name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only records a "submit job" command; the program and method are never run here, whereas the
     * platform's job runs them in the background.
     */
    public void submit(Context context) throws Exception {
        StandInDatabase.get().keepCommand("submit job " + name);
    }
}
