/*
 * Renames a file only when nothing exists at the target path, and returns false otherwise or when
 * the rename itself fails.
 */
package com.dalneno.http.util;

import java.io.File;

public class FileUtils {

    public static boolean renameFile(File input, String outputPath) {
        File outputFile = new File(outputPath);
        return !outputFile.exists() && input.renameTo(outputFile);
    }
}
