/*
 * Static helpers that read and write whole files as bytes, strings, serialized objects or copied
 * streams. Each call opens its own stream, closes it in a finally block with
 * ObjectUtils.closeQuietly, and reports failure by returning null or false instead of throwing.
 * Most failures are also logged through CommLogUtils.d. The path overloads pass through
 * FileUtils.createFileIfNotExists before reading or writing.
 */
package com.q1.common.util;

import static com.q1.common.constant.Constants.BUFFER_SIZE;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileIOUtils {

    private FileIOUtils() {

    }

    public static byte[] readBytes(String path) {
        return readBytes(FileUtils.createFileIfNotExists(path));
    }

    private static byte[] readBytes(File src) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new BufferedInputStream(new FileInputStream(src));
            baos = new ByteArrayOutputStream();
            byte b[] = new byte[BUFFER_SIZE];
            int len;
            // Copies in BUFFER_SIZE chunks until read returns -1 at end of file; an empty file
            // gives an empty array, not null.
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            CommLogUtils.d("readBytes failed: " + e.getMessage());
            return null;
        } finally {
            ObjectUtils.closeQuietly(is);
            ObjectUtils.closeQuietly(baos);
        }
    }

    public static <T> T readObject(String path) {
        return readObject(FileUtils.createFileIfNotExists(path));
    }

    /**
     * Any failure returns null without logging. That includes an empty file, which the
     * ObjectInputStream constructor rejects for lacking a stream header. CacheManager checks for
     * this null and starts with a new list.
     */
    public static <T> T readObject(File src) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(src));
            // Unchecked cast: a stored object of another type fails only where the caller uses the
            // result, not here.
            return (T) ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            ObjectUtils.closeQuietly(ois);
        }
    }

    public static <T> boolean writeObject(T t, File dst) {
        ObjectOutputStream oos = null;
        try {
            // Opened without append, so the destination is truncated and holds only this one
            // object.
            oos = new ObjectOutputStream(new FileOutputStream(dst));
            oos.writeObject(t);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            ObjectUtils.closeQuietly(oos);
        }
    }


    public static String readString(String path) {
        return readString(FileUtils.createFileIfNotExists(path));
    }

    private static String readString(File src) {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(src));
            byte b[] = new byte[BUFFER_SIZE];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = is.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            // Decodes with the platform default charset, matching the bytes that writeString
            // produces through getBytes().
            return bos.toString();
        } catch (Exception e) {
            CommLogUtils.d("readString failed: " + e.getMessage());
            return null;
        } finally {
            ObjectUtils.closeQuietly(is);
        }
    }

    public static boolean writeString(String path, String content) {
        return writeBytes(FileUtils.createFileIfNotExists(path), content.getBytes(), false);
    }

    public static boolean writeString(File dst, String content) {
        return writeBytes(dst, content.getBytes(), false);
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        return writeBytes(FileUtils.createFileIfNotExists(path), bytes, false);
    }

    public static boolean writeBytes(File dst, byte[] bytes) {
        return writeBytes(dst, bytes, false);
    }

    private static boolean writeBytes(File dst, byte[] bytes, boolean append) {
        BufferedOutputStream bos = null;
        try {
            // append false, which every public overload passes, truncates the file before writing.
            bos = new BufferedOutputStream(new FileOutputStream(dst, append));
            bos.write(bytes, 0, bytes.length);
            return true;
        } catch (Exception e) {
            CommLogUtils.d("writeBytes failed: " + e.getMessage());
            return false;
        } finally {
            ObjectUtils.closeQuietly(bos);
        }
    }

    public static boolean writeIS(String path, InputStream is) {
        return writeIS(FileUtils.createFileIfNotExists(path), is, false);
    }

    public static boolean writeIS(File dst, InputStream is) {
        return writeIS(dst, is, false);
    }

    public static boolean writeIS(File dst, InputStream is, boolean append) {
        if (is == null) {
            return false;
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(dst, append));

            byte b[] = new byte[BUFFER_SIZE];//1M
            int len;
            while ((len = is.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            return true;
        } catch (Exception e) {
            CommLogUtils.d("writeIS failed: " + e.getMessage());
            return false;
        } finally {
            // Closes the caller's input stream too, whether or not the copy succeeded; only a null
            // stream returns earlier without a close.
            ObjectUtils.closeQuietly(is);
            ObjectUtils.closeQuietly(bos);
        }
    }
}
