/*
 * Keeps at most 20 cached ad files ending in .ad under AdConfig.cachePath, deleting the least
 * recently modified ones. initCache creates the directory and trims to the limit. register trims
 * to one below it, so the file about to be written brings the count back to 20.
 */
package com.adsdk.adlib_android;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 下载的广告内容缓存(AdConfig.cachePath下的 <filename>.ad 文件)，按最近使用保留
 */
public final class AdFileCache {
    static final int maxFiles = 20;
    private static final String suffix = ".ad";

    public static void initCache() {
        new File(AdConfig.cachePath).mkdirs();
        trim(maxFiles);
    }

    /**
     * @return 缓存的广告内容文件，未缓存时返回null
     */
    public static File findFile(String name) {
        File file = new File(AdConfig.cachePath, name + suffix);
        return file.isFile() ? file : null;
    }

    /**
     * 登记将要写入的文件，为它删除超出上限的最久未使用的文件
     */
    public static void register(String name) {
        AdUtils.logDebug("cache:" + name);
        trim(maxFiles - 1);
    }

    private static synchronized void trim(int keep) {
        File[] files = new File(AdConfig.cachePath).listFiles((dir, n) -> n.endsWith(suffix));
        if (files == null || files.length <= keep) {
            return;
        }
        // Sorts oldest first by modification time; for example, 23 files with keep 19 deletes the
        // first 4.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - keep; i++) {
            files[i].delete();
        }
    }
}
