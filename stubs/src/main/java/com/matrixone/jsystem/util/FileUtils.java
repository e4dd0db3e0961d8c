// Stand-in for the host platform's FileUtils: the temporary directory, handed on to java.io.tmpdir.
package com.matrixone.jsystem.util;

import java.io.File;

public class FileUtils {
    public static File getTempDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }
}
