/*
 * Reads one process's files under /proc/PID into a parsed value. The constructor reads cmdline,
 * status and cgroup in that order, each through read, and throws IOException when a file cannot be
 * read (for example when the process has exited) or ProcessParseException as soon as the name or
 * uid rules it out. Memory is not kept: getMemoryStats reads statm again on each call. Two
 * instances are equal when their pids match, whatever else they hold.
 */
package com.nordelor.clean.recent.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * An app's process read from /proc/PID: its name (the package, with ":suffix" for a secondary
 * process), uid, whether it is in the foreground, and its memory. Processes that are not apps'
 * (the system's, or ones without a package-like name) are refused with ProcessParseException.
 */
public class AndroidAppProcess {

    public static class ProcessParseException extends Exception {
        public ProcessParseException(int pid, String reason) {
            super("/proc/" + pid + ": " + reason);
        }
    }

    /** Figures of /proc/PID/statm, in bytes. */
    public static class MemoryStats {
        /**
         * statm counts pages; each is taken as 4096 bytes, so a resident count of 2500 gives
         * 10,240,000 bytes.
         */
        private static final long PAGE_SIZE = 4096;
        private final long size;

        MemoryStats(String statm) {
            String[] fields = statm.trim().split("\\s+");
            // The second field is the resident page count; a line with fewer than two fields gives
            // 0.
            size = fields.length > 1 ? Long.parseLong(fields[1]) * PAGE_SIZE : 0;
        }

        /** The process's resident memory. */
        public long getSize() {
            return size;
        }
    }

    public final String name;
    public final int pid;
    public final int uid;
    /** In the foreground: not in a background cgroup. */
    public final boolean active;

    public AndroidAppProcess(int pid) throws IOException, ProcessParseException {
        this.pid = pid;
        // cmdline separates its arguments with NUL; after turning them into spaces and trimming,
        // the first word is the name, e.g. "a.b:remote" from "a.b:remote\0".
        String cmdline = read(pid, "cmdline").replace('\0', ' ').trim();
        int space = cmdline.indexOf(' ');
        name = space < 0 ? cmdline : cmdline.substring(0, space);
        // An empty name, one without a dot, or one with a slash (a path to a binary) is refused.
        if (name.length() == 0 || name.indexOf('.') < 0 || name.indexOf('/') >= 0) {
            throw new ProcessParseException(pid, "not an app's process: " + name);
        }
        uid = readUid(pid);
        // Uids below FIRST_APPLICATION_UID (10000) belong to the system, not to an installed app.
        if (uid < Process.FIRST_APPLICATION_UID) {
            throw new ProcessParseException(pid, "not an app's uid: " + uid);
        }
        String cgroup = read(pid, "cgroup");
        // Active only when the cgroup text mentions neither "bg_non_interactive" nor "background".
        active = !cgroup.contains("bg_non_interactive") && !cgroup.contains("background");
    }

    public String getName() {
        return name;
    }

    /** The package: the name without a ":process" suffix. */
    public String getPackageName() {
        // "a.b:remote" gives "a.b"; a name without a colon is returned whole.
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }

    public MemoryStats getMemoryStats() throws IOException {
        return new MemoryStats(read(pid, "statm"));
    }

    public PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(getPackageName(), flags);
    }

    private static int readUid(int pid) throws IOException, ProcessParseException {
        for (String line : read(pid, "status").split("\n")) {
            if (line.startsWith("Uid:")) {
                // The Uid line lists real, effective, saved and filesystem uids; the first (real)
                // one is taken.
                return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
            }
        }
        // Reached when status has no Uid line.
        throw new ProcessParseException(pid, "no uid");
    }

    private static String read(int pid, String file) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/" + pid, file)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a newline appended.
                text.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Matches hashCode, which is the pid alone.
        return o instanceof AndroidAppProcess && ((AndroidAppProcess) o).pid == pid;
    }

    @Override
    public int hashCode() {
        return pid;
    }
}
