/*
 * Lays out the app's files below the internal files directory and offers small read, write, delete
 * and log helpers. Account folders follow accounts/<accountId>/. getUserDataPath takes the account
 * from ESQAccountManager, while the services paths take an explicit accountId. The services path
 * is returned as a string ending in "/", so callers append "forms/" or "<serviceId>/queue.json"
 * directly. Several getters create their folders as a side effect, and read and write use UTF-8
 * and log IO errors through Timber instead of throwing.
 */
package com.zenrivo.easysquare.util;

import android.content.Context;
import android.os.Environment;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.service.EsqService;
import com.zenrivo.easysquare.user.ESQAccount;
import com.zenrivo.easysquare.user.ESQAccountManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import timber.log.Timber;

/**
 * Where the app keeps its files: app data, per account a services folder
 * (accounts/&lt;accountId&gt;/services/, with forms/, transactions/ and one folder per service
 * holding its queue file), and small helpers to read and write them.
 */
public class FileUtils {

    public static File getAppDataPath() {
        return EasysquareApplication.getInstance().getFilesDir();
    }

    /**
     * A folder of the current account; null while nobody is logged in.
     */
    public static File getUserDataPath(String name) {
        ESQAccount account = ESQAccountManager.getInstance().getCurrentAccount();
        if (account == null) {
            return null;
        }
        // Resolves to <filesDir>/accounts/<accountId>/<name> and calls mkdirs on every call, which
        // does nothing when the folder already exists.
        File path = new File(new File(new File(getAppDataPath(), "accounts"), account.getAccountId()), name);
        path.mkdirs();
        return path;
    }

    /**
     * With create false the disk is not touched. The result always ends in "/", e.g.
     * <filesDir>/accounts/42/services/, so names can be concatenated onto it.
     */
    public static String getServicesDirectoryUrlForAccount(Context context, String accountId, boolean create) {
        File folder = new File(new File(new File(context.getFilesDir(), "accounts"), accountId), "services");
        if (create) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/";
    }

    public static String getFormsFolderName(String accountId) {
        // Creates the services folder but only returns the forms/ path below it; the forms folder
        // itself is not made here.
        return getServicesDirectoryUrlForAccount(EasysquareApplication.getInstance(), accountId, true) + "forms/";
    }

    public static String getServiceQueuePath(boolean create, Context context, EsqService service) {
        // service.getAccount() must be non-null. With create, the services and per-service folders
        // exist before the path is returned, but the queue.json file itself is not created here.
        String folder = getServicesDirectoryUrlForAccount(context, service.getAccount().getAccountId(), create) + service.getServiceId() + "/";
        if (create) {
            createFolder(folder);
        }
        return folder + "queue.json";
    }

    public static File getDownloadsFilePath() {
        File downloads = EasysquareApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so downloads then
        // go to an internal "downloads" folder instead.
        if (downloads == null) {
            downloads = new File(getAppDataPath(), "downloads");
        }
        downloads.mkdirs();
        return downloads;
    }

    public static boolean doesFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so files go straight to delete. Children are
        // removed first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readStringFromFile(String path) {
        try {
            // Reads the whole file into memory. A missing file throws NoSuchFileException, an
            // IOException, and so returns null, while a null path throws NullPointerException from
            // new File.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }

    public static void writeStringToFile(String content, String path) {
        try {
            File file = new File(path);
            // Parent folders are created so writing into a fresh account or service folder works.
            // Files.write creates or truncates the file, and errors are only logged, not reported
            // to the caller.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    public static void logFilesPathRecursive(Context context) {
        logFiles(context.getFilesDir());
    }

    /**
     * Walks depth-first, logging each path before its children.
     */
    private static void logFiles(File file) {
        Timber.d(file.getAbsolutePath());
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                logFiles(child);
            }
        }
    }
}
