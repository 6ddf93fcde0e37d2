package com.misarel.android;

import com.misarel.android.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Reads single entries out of an apk or any other zip file.
 */
public class ZipExtractor {
    private final ZipFile zipFile;

    public ZipExtractor(String path) throws IOException {
        zipFile = new ZipFile(path);
    }

    public boolean exists(String name) {
        return zipFile.getEntry(name) != null;
    }

    public Enumeration<? extends ZipEntry> entries() {
        return zipFile.entries();
    }

    /**
     * Throws FileNotFoundException when the zip has no entry of that name.
     */
    public void extractFile(String name, String destPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(name);
        if (entry == null) {
            throw new FileNotFoundException(name + " not found in " + zipFile.getName());
        }
        extractFile(entry, destPath);
    }

    /**
     * Writes the entry to destPath, replacing the file only once the whole entry is written.
     */
    public void extractFile(ZipEntry entry, String destPath) throws IOException {
        File dest = new File(destPath);
        File tmp = new File(destPath + ".tmp");
        InputStream in = zipFile.getInputStream(entry);
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        FileUtils.ensureRename(tmp, dest);
    }

    public void close() throws IOException {
        zipFile.close();
    }
}
