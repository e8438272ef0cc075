package com.velrodex.sms.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Whole-file byte reads and writes. A write creates the parent directories and replaces the file.
 */
public class ByteFiles {

    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeBytes(byte[] data, File dest) {
        try {
            File parent = dest.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Files.write(dest.toPath(), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeBytesToPath(byte[] data, String path) {
        writeBytes(data, new File(path));
    }
}
