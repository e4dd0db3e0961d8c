// Stand-in for the host platform's PLMIDSet: a knowledge value holding a set of PLM ids, in the order added.
package com.lanvebex.EKLEngine.common.lib;

import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweValue;
import com.matrixone.plmql.cmd.PLMID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class PLMIDSet extends StandInKweValue {
    private final List<PLMID> ids = new ArrayList<>();
    private Context context;

    public PLMIDSet() {
        super(KweInterfacesServices.type("PLMIDSet"), null);
    }

    public PLMIDSet(Context context) {
        this();
        this.context = context;
    }

    /** The set is its own value. */
    @Override
    public Object getImplementationObject() {
        return this;
    }

    public void addPLMID(PLMID id) {
        if (indexOf(id) < 0)
            ids.add(id);
    }

    public void removesPLMID(PLMID id) {
        int i = indexOf(id);
        if (i >= 0)
            ids.remove(i);
    }

    private int indexOf(PLMID id) {
        for (int i = 0; i < ids.size(); i++)
            if (ids.get(i).toPLMQLFormat().equals(id.toPLMQLFormat()))
                return i;
        return -1;
    }

    public Iterator<PLMID> getIterator() {
        return ids.iterator();
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public IKweValue getPLMIDSetValue() {
        return this;
    }

    /** The set prints as its ids (it is its own value). */
    @Override
    public String asString() {
        return getPLMIDSetAsInputFormat();
    }

    /** The ids in their PLMQL text form, comma separated. */
    public String getPLMIDSetAsInputFormat() {
        return String.join(",", toStringTable());
    }

    public String[] toStringTable() {
        String[] table = new String[ids.size()];
        for (int i = 0; i < table.length; i++)
            table[i] = ids.get(i).toPLMQLFormat();
        return table;
    }
}
