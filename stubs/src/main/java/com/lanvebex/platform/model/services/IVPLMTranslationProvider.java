// Stand-in for the host platform's IVPLMTranslationProvider: creates the plug-in's language and translation services by name.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.Itf.IVPLMLanguageMngt;
import com.lanvebex.platform.model.Itf.IVPLMTranslationMngt;

public final class IVPLMTranslationProvider {
    private IVPLMTranslationProvider() {
    }

    public static IVPLMLanguageMngt getLanguageMngtItf() throws Exception {
        return (IVPLMLanguageMngt) Class.forName("com.lanvebex.vplm.Implementation.VPLMLanguageMngt").getDeclaredConstructor().newInstance();
    }

    public static IVPLMTranslationMngt getTranslationMngtItf() throws Exception {
        return (IVPLMTranslationMngt) Class.forName("com.lanvebex.vplm.Implementation.VPLMTranslationMngt").getDeclaredConstructor().newInstance();
    }
}
