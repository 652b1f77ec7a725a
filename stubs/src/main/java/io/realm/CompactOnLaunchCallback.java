// small working replacement of Realm Java's io.realm.CompactOnLaunchCallback (for the JVM). The in-memory store has no
// file to compact, so it is accepted and never called.
package io.realm;

public interface CompactOnLaunchCallback {
    boolean shouldCompact(long totalBytes, long usedBytes);
}
