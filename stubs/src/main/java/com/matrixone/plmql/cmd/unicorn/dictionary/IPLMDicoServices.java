// Stand-in for the host platform's IPLMDicoServices: dictionary answers from the stand-in database.
package com.matrixone.plmql.cmd.unicorn.dictionary;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class IPLMDicoServices {
    /** True when the PLM type is held as relationships: the stand-in database has relationships of this type. */
    public static boolean isPLMTypeMappedOnRel(Context context, String plmType) {
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (r.type.equals(plmType))
                return true;
        return false;
    }

    /** True when the PLM type ("M/T" or "T") is the other or derives from it, by the types declared to the stand-in. */
    public static boolean isAKindOf(Context context, String plmType, String ancestor) {
        return plmType != null && StandInDatabase.get().isKindOf(extractPLMCoreTypeName(plmType), extractPLMCoreTypeName(ancestor));
    }

    /** The type name without its modeler prefix: "M/T" gives "T". */
    public static String extractPLMCoreTypeName(String plmType) {
        return plmType.substring(plmType.indexOf('/') + 1);
    }

    /** The core dictionary entity of a PLM type ("M/T" or "T"); an unknown type is refused. */
    public static com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreEntityItf retrieveDicoEntityFromType(Context context,
            String plmType) throws matrix.util.MatrixException {
        String type = extractPLMCoreTypeName(plmType);
        if (!StandInDatabase.get().hasType(type))
            throw new matrix.util.MatrixException("Unknown type " + plmType);
        return new com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreEntityItf(type);
    }

    /** The extension type of this name, or null when the stand-in knows no such type. */
    public static IPLMDictionaryExtensionAdapter PLMType2DicoExtensionType(Context context, String extension)
            throws matrix.util.MatrixException {
        return StandInDatabase.get().hasType(extension) ? new IPLMDictionaryExtensionAdapter(extension) : null;
    }

    /** The M1 type of a PLM type: the type name without its modeler prefix, when the stand-in knows it. */
    public static String PLMType2M1Type(Context context, String plmType) throws matrix.util.MatrixException {
        String type = extractPLMCoreTypeName(plmType);
        if (!StandInDatabase.get().hasType(type))
            throw new matrix.util.MatrixException("Unknown type " + plmType);
        return type;
    }

    public static IPLMDictionaryExtensionAdapter getExtensionAdapter(com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryExtensionType extension) {
        return new IPLMDictionaryExtensionAdapter(extension.getName(null));
    }
}
