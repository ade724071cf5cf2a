/*
 * Holds two process-wide LiveData values, a font file and a loading flag, reached through
 * INSTANCE. The fields are static, so every call to either getter returns the same object, and
 * each starts with no value until something posts one.
 */
package com.talvizo.fdjs.aeight.fonts;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

/**
 * 全局单例，持有字体文件和加载状态
 */
public final class FontLiveDataHolder {

    public static final FontLiveDataHolder INSTANCE = new FontLiveDataHolder();

    private static final MutableLiveData<File> fontFileData = new MutableLiveData<>();

    private static final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    private FontLiveDataHolder() {
    }

    public final MutableLiveData<File> getFontFileData() {
        return fontFileData;
    }

    public final MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }
}
