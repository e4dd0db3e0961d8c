// Stand-in for the host platform's TranslationException: a refusal of a translation service, with its code.
package com.lanvebex.platform.model.Itf;

public class TranslationException extends Exception {
    private final TranslationErrorCode code;

    public TranslationException(TranslationErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public TranslationErrorCode getErrorCode() {
        return code;
    }
}
