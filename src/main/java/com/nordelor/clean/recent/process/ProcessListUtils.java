/*
 * Lists running processes by scanning /proc and builds an AndroidAppProcess for each directory
 * whose name is a number. Directories whose process cannot be parsed are dropped silently, and
 * read errors are dropped after a debug log. isProcessRunning rescans /proc on every call and
 * matches by process name. The two logging helpers print nothing unless the static debug flag is
 * set.
 */
package com.nordelor.clean.recent.process;

import android.util.Log;

import com.nordelor.clean.recent.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 最近使用列表逻辑集合
 */
public class ProcessListUtils {

    /**
     * Starts false, and neither logging helper writes anything while it stays false.
     */
    private static boolean debug;

    /**
     * The pattern is passed through String.format only when arguments are supplied, so a message
     * with a literal '%' and no arguments is logged as it is.
     */
    public static void logDebug(String pattern, Object... args){
        if (debug) {
            if (args.length != 0) {
                pattern = String.format(Locale.ENGLISH, pattern, args);
            }
            Log.d("AndroidProcesses", pattern);
        }
    }

    public static void logDebugWithError(Throwable t, String pattern, Object... args){
        if (debug) {
            if (args.length != 0) {
                pattern = String.format(Locale.ENGLISH, pattern, args);
            }
            Log.d("AndroidProcesses", pattern, t);
        }
    }

    /**
     * 从文件夹中 获取进程列表
     * @return the running processes
     */
    public static List<AndroidAppProcess> listProcesses() {
        List<AndroidAppProcess> procList = new ArrayList<>();

        // Each numeric subdirectory name of /proc is taken as a pid.
        File[] files = new File("/proc").listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                int pid =0;
                try {
                    // Non-numeric entries such as "self" fail to parse and are skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    // This is not a process directory.
                    continue;
                }
                // The directory is a integer. It should be a pid folder.
                try{
                    // A directory can disappear between the listing and this read, so IOException
                    // is expected here and only logged.
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    procList.add(process);
                }catch (AndroidAppProcess.ProcessParseException e){
                } catch (IOException e){
                    logDebugWithError(e, "Error reading from /proc/%d.", pid);
                }

            }
        }

        return procList;
    }

    /**
     * 根据包名 判断是否是正在启动的进程
     * @param namespace 包名
     * @return 是否启动
     */
    public static boolean isProcessRunning(String namespace) {
        // Returns true only when a process has exactly this name and its active flag is set.
        List<AndroidAppProcess> procList = listProcesses();

        for (AndroidAppProcess proc: procList) {
            if(proc.getName().equals(namespace)){
                if(proc.active){
                    return true;
                }
            }
        }
        return false;
    }

}
