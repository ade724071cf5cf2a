package com.base.app.lib.core;

import android.app.Application;

/**
 * The application base of the app's core library.
 */
public class BaseApplication extends Application {
}
