// Stand-in for the host platform's IVPLMTranslationMngt: the translation service the plug-in implements.
package com.lanvebex.platform.model.Itf;

import com.lanvebex.platform.model.services.TranslatedObjectsInfo;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IVPLMTranslationMngt {
    String createTranslation(Context context, TranslatedObjectsInfo object, int language_id, String policyName) throws Exception;

    void removeTranslation(Context context, String translation_id) throws Exception;

    Map<String, List<String>> getTranslations_Bulk(Context context, List<String> object_ids, List<Integer> language_ids) throws Exception;

    Map<String, List<String>> getTranslatedObjets_Bulk(Context context, List<String> translation_ids) throws Exception;

    void removeAllTranslationContent(Context context, String translation_id) throws Exception;

    void updateTranslationContent(Context context, String translation_id, TranslatedObjectsInfo object) throws Exception;

    TranslatedObjectsInfo getTranslationContent(Context context, String translation_id, String jsonstring) throws Exception;

    Map<String, Boolean> getTranslationSynchroStatus(Context context, String reference_business_object_id, String translation_id)
            throws Exception;

    String replaceByNewClonedTranslation(Context context, String reference_business_object_id, String translation_id) throws Exception;
}
