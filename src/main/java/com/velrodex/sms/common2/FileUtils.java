package com.velrodex.sms.common2;

import android.database.sqlite.SQLiteDatabase;

import com.velrodex.sms.ui.base.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** File copy, read, write and delete helpers. */
public class FileUtils {

    private static final String TAG = "FileUtils";

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies everything from {@code in} to {@code out} and returns the byte count; neither stream is closed. */
    public static long copy(OutputStream out, InputStream in) throws IOException {
        byte[] buf = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    public static long writeStream(OutputStream out, InputStream in) throws IOException {
        return copy(out, in);
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) return false;
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(out, in);
            return true;
        } catch (IOException e) {
            AppLog.logInfoError(TAG, "copyFile " + src + " -> " + dest, e);
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        return src != null && dest != null && copyFile(new File(src), new File(dest));
    }

    /** Copies the directory tree {@code src} into {@code dest}. */
    public static void copyDirectory(String src, String dest) {
        File from = new File(src);
        File[] children = from.listFiles();
        if (children == null) return;
        new File(dest).mkdirs();
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) copyDirectory(child.getPath(), target.getPath());
            else copyFile(child, target);
        }
    }

    public static void moveFile(File src, File dest) {
        if (src == null || dest == null) return;
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        if (!src.renameTo(dest) && copyFile(src, dest)) {
            src.delete();
        }
    }

    public static void deleteFile(String path) {
        if (path != null) new File(path).delete();
    }

    /** Deletes a file or a whole directory tree. */
    public static void deletePath(String path) {
        if (path != null) deleteRecursive(new File(path));
    }

    private static void deleteRecursive(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteRecursive(c);
        }
        f.delete();
    }

    /** Reads the file from byte {@code offset} on, in {@code charset} (UTF-8 when null); null when it cannot be read. */
    public static String readFile(File file, int offset, String charset) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            if (offset > 0) in.skip(offset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(out, in);
            return new String(out.toByteArray(), charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
        } catch (IOException e) {
            AppLog.logInfoError(TAG, "readFile " + file, e);
            return null;
        }
    }

    public static String readFile(String path) {
        return path == null ? null : readFile(new File(path), 0, null);
    }

    public static String readFileAsString(File file, int offset, String charset) {
        return readFile(file, offset, charset);
    }

    public static String readFileText(String path) {
        return readFile(path);
    }

    public static String readFileToString(String path) {
        return readFile(path);
    }

    public static String readString(String path) {
        return readFile(path);
    }

    public static void writeStringToFile(String path, String content) {
        File f = new File(path);
        File parent = f.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.logInfoError(TAG, "writeStringToFile " + path, e);
        }
    }

    /** Writes the stream to the file (appending when asked) and closes the stream. */
    public static boolean saveStreamToFile(File file, InputStream in, boolean append) {
        if (file == null || in == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream src = in; OutputStream out = new FileOutputStream(file, append)) {
            copy(out, src);
            return true;
        } catch (IOException e) {
            AppLog.logInfoError(TAG, "saveStreamToFile " + file, e);
            return false;
        }
    }

    /** The file can be read and written through java.io (not only through a content provider). */
    public static boolean isDirectlyAccessible(File file) {
        if (file == null) return false;
        File dir = file.isDirectory() ? file : file.getParentFile();
        return dir != null && (dir.exists() || dir.mkdirs()) && dir.canWrite();
    }

    /** The file opens as an SQLite database. */
    public static boolean isValidDatabase(String path) {
        if (!exists(path)) return false;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            return db.isOpen();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
