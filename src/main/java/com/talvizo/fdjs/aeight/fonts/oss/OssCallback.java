/*
 * Receives an asynchronous OSS result; implementing onProgress is optional, since its default
 * ignores the sizes.
 */
package com.talvizo.fdjs.aeight.fonts.oss;

/**
 * OSS请求回调
 */
public interface OssCallback<T> {
    default void onProgress(long currentSize, long totalSize) {
    }

    void onResult(T result);
}
