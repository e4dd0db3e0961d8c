// Stand-in for the host platform's ChangeLogService: keeps the logged user facts in the stand-in database.
package com.lanvebex.i3dx.changelog;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class ChangeLogService {
    public Scope logUserfacts(Context context, List<Userfact> userfacts) {
        List<Userfact> log = StandInDatabase.get().state("ChangeLog", ArrayList::new);
        log.addAll(userfacts);
        return new Scope();
    }
}
