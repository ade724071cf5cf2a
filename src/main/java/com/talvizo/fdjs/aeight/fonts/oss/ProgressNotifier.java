/*
 * Offers a static progress hook whose body is empty, so calling it has no effect on the callback.
 */
package com.talvizo.fdjs.aeight.fonts.oss;

/**
 * OSS文件下载进度通知，空实现
 *
 */
public final class ProgressNotifier {

    public static void notifyProgress(final OssCallback callback, long currentSize, long totalSize) {
    }
}
