// Stand-in for the maker's storage SDK: remembers every cache folder registered (a marker file a
// folder, touched on each run) and deletes the folders no run registered for longer than the age.
package com.quavatro.ingkee.storage;

import app.cache.storage.CacheDirectory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DiscardStorageClear {
    public final CacheDirectory storage = CacheDirectory.builder("discard_storage").build();
    public final long maxAgeMillis;
    public final Set<String> live = new HashSet<>();

    public DiscardStorageClear(int age, TimeUnit unit) {
        maxAgeMillis = unit.toMillis(age);
    }

    public synchronized void discard(CacheDirectory dir) {
        live.add(dir.subDirName);
    }

    public synchronized void clearDiscarded() throws IOException {
        File markers = storage.getDir();
        long now = System.currentTimeMillis();
        File root = markers.getParentFile();
        for (String name : live) {
            try (FileWriter w = new FileWriter(new File(markers, name))) {
                w.write(new File(root, name).getAbsolutePath());
            }
        }
        File[] files = markers.listFiles();
        if (files == null) {
            return;
        }
        for (File marker : files) {
            if (!live.contains(marker.getName()) && now - marker.lastModified() > maxAgeMillis) {
                delete(new File(new String(Files.readAllBytes(marker.toPath())).trim()));
                marker.delete();
            }
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
