// Stand-in for the host platform's IVPLMLanguageMngt: the language catalogue service the plug-in implements.
package com.lanvebex.platform.model.Itf;

import java.util.Map;

import matrix.db.Context;

public interface IVPLMLanguageMngt {
    Map<Integer, Map<String, Object>> getAllLanguagesWithPropreties(Context context) throws Exception;

    String getLanguageInterfaceFromLanguageID(Context context, int languageCode) throws Exception;

    Integer getLanguageIDFromLanguageInterface(Context context, String languageInterface) throws Exception;

    Integer getLanguageCodeFromPID(Context context, String objectPID) throws Exception;
}
