// small working replacement of Realm Java's io.realm.RealmConfiguration (for the JVM): directory and file name pick
// the in-memory store; the migration, compaction and UI-thread options are accepted and have nothing to do here.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {
    private final File directory;
    private final String fileName;

    private RealmConfiguration(File directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    public File getRealmDirectory() {
        return directory;
    }

    public String getPath() {
        return new File(directory, fileName).getAbsolutePath();
    }

    public static class Builder {
        private File directory;
        private final String fileName = "default.realm";

        public Builder() {
            Context context = Realm.getApplicationContext();
            if (context == null) throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            directory = context.getFilesDir();
        }

        /**
         * Unlike Realm, which also creates a missing directory and rejects one it cannot write to,
         * this stub checks only for null and for a file.
         */
        public Builder directory(File directory) {
            if (directory == null) throw new IllegalArgumentException("Non-null 'dir' required.");
            if (directory.isFile()) throw new IllegalArgumentException("'dir' is a file, not a directory: " + directory);
            this.directory = directory;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder compactOnLaunch(CompactOnLaunchCallback callback) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, fileName);
        }
    }
}
