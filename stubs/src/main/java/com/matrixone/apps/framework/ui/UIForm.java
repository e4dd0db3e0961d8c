// Stand-in for the host platform's UIForm: the host's string resources are not here, so a form header answers as itself.
package com.matrixone.apps.framework.ui;

import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;

public final class UIForm {
    private UIForm() {
    }

    public static String getFormHeaderString(Context context, String header, String objectId, String suiteKey, String language)
            throws FrameworkException {
        return header;
    }
}
