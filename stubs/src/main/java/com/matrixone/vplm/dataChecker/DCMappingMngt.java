// Stand-in for the host platform's DCMappingMngt: maps a database type or relationship name to the dictionary type declared under that name.
package com.matrixone.vplm.dataChecker;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

public class DCMappingMngt {
    /** The dictionary type of this database type, or null when none is declared. */
    public static IVPLMCoreDictionaryType mapM1Type(String m1Type) {
        return VPLMCoreDictionaryFactory.createInstance().getDictionary().getType(VPMDataChecker.getCtx(), m1Type);
    }

    /** The dictionary type of this relationship type, or null when none is declared. */
    public static IVPLMCoreDictionaryType mapM1Rel(String m1Rel) {
        return mapM1Type(m1Rel);
    }
}
