package com.talvizo.fdjs.aeight.fonts;

import androidx.lifecycle.n;

import java.io.File;

/**
 * 全局单例，持有字体文件和加载状态
 */
public final class FontLiveDataHolder {

    public static final FontLiveDataHolder INSTANCE = new FontLiveDataHolder();

    /**
     * These fields are static, so every caller of the INSTANCE getters shares the same two
     * holders.
     */
    private static final n<File> fontFileData = new n<>();

    private static final n<Boolean> loadingState = new n<>();

    private FontLiveDataHolder() {
    }

    public final n<File> getFontFileData() {
        return fontFileData;
    }

    public final n<Boolean> getLoadingState() {
        return loadingState;
    }
}
