package com.cy.yyjia.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIOUtils {

    /**
     * Copies the stream into the file (parent folders are made, an old file is replaced) and
     * closes the stream. Returns false when anything fails.
     */
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            // The result of mkdirs is not checked. If the folder cannot be made, opening the file
            // throws below and the method returns false.
            file.getParentFile().mkdirs();
        }
        // Naming the caller's stream here closes it on every path. A path that is a directory
        // fails to open, so false is returned (see the download into the cache directory in
        // GameRulesTest). A copy that fails midway leaves a partial file behind.
        try (InputStream in = is; OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
