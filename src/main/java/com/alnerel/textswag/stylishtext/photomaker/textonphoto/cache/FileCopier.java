/*
 * Copies a file into a folder under the file's own name, streaming it in 8 KB chunks. Both streams
 * close through try-with-resources, even when a read or a write throws.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /**
     * Copies the file into the folder under its own name.
     */
    public static void copy(String path, File folder) throws IOException {
        File source = new File(path);
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(folder, source.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of file, and only the bytes actually read are written,
            // so a short last chunk is copied without padding.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
