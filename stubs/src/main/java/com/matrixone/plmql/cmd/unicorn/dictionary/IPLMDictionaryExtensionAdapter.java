// Stand-in for the host platform's IPLMDictionaryExtensionAdapter: an extension type declared to the stand-in, by name.
package com.matrixone.plmql.cmd.unicorn.dictionary;

import matrix.db.Context;
import matrix.util.MatrixException;

public class IPLMDictionaryExtensionAdapter {
    private final String name;

    public IPLMDictionaryExtensionAdapter(String name) {
        this.name = name;
    }

    public String getName(Context context) throws MatrixException {
        return name;
    }

    /** The PLM type of the extension: its name as declared. */
    public String getPLMType(Context context) {
        return name;
    }
}
