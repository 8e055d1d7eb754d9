package app.base.core.global.app.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileOps {

    /** Empties a directory, so that File.delete() can remove it; a plain file is left as is. */
    public static void beforeDelete(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            beforeDelete(child);
            child.delete();
        }
    }

    public static long getTimestamp(File file) {
        return file.lastModified();
    }

    /** The whole file as UTF-8 text. */
    public static String readString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
