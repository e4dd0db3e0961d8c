// Stand-in for the host platform's TranslationErrorCode: why a translation service refused.
package com.lanvebex.platform.model.Itf;

public enum TranslationErrorCode {
    InvalidInputParameter, TranslationAlreadyExist, TranslationNotConnected
}
