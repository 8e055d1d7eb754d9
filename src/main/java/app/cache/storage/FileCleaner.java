/*
 * Defines a cleaner as a check plus an action on a folder. CompositeFileCleaner bundles several:
 * shouldClean is true if any child accepts the folder, and clean runs, in list order, only those
 * children that accept it.
 */
package app.cache.storage;

import java.io.File;
import java.util.Collections;
import java.util.List;

public interface FileCleaner {

    boolean shouldClean(File dir);

    void clean(File file);

    /**
     * Composite {@link FileCleaner}
     */
    class CompositeFileCleaner implements FileCleaner {

        public final List<FileCleaner> cleaners;

        public CompositeFileCleaner(List<FileCleaner> cleaners) {
            // This is a read-only view of the builder's list, not a copy.
            this.cleaners = Collections.unmodifiableList(cleaners);
        }

        @Override
        public boolean shouldClean(File dir) {
            for (FileCleaner cleaner : cleaners) {
                if (cleaner.shouldClean(dir)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void clean(File file) {
            for (FileCleaner cleaner : cleaners) {
                if (cleaner.shouldClean(file)) {
                    cleaner.clean(file);
                }
            }
        }
    }

}
