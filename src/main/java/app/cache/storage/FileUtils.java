package app.cache.storage;

import app.base.core.global.app.file.FileOps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Comparator;

/**
 * Static helpers for cache files; the static block builds objects but keeps none of them.
 */
public abstract class FileUtils {

    // 以下对象创建后不会被保存
    static {
        // Compares two files according to their modify date.
        new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return (int) (lhs.lastModified() - rhs.lastModified());
            }
        };
        // Reversing the ascending timestamp comparison puts the newest file first.
        Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return (int) (FileOps.getTimestamp(file1) - FileOps.getTimestamp(file2));
            }
        });
        new FileUtils() {
        };
        new FileUtils() {
        };
    }

    /**
     * Deletion failure is neither thrown nor returned; callers that need to know must check
     * exists() afterwards.
     */
    public static void deleteFile(File file) {
        boolean success = file.delete();
        if (!success) {
            String message = "delete file failed, file:" + file;
        }
    }

    /** Deletes the file, or the folder with all it holds; failures are ignored. */
    public static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
