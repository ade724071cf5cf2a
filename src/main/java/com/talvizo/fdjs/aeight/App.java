/*
 * Application that keeps its single instance in a static field set in onCreate. At startup it
 * starts the HTTP client, LitePal, UMConfigure pre-init and the support SDK. It also offers
 * clipboard copy and helpers that build storage paths, create each directory through
 * FileUtils.createDirectory and log the outcome.
 */
package com.talvizo.fdjs.aeight;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.talvizo.fdjs.aeight.fonts.FileUtils;
import com.talvizo.fdjs.aeight.fonts.HttpClientInit;
import com.talvizo.fdjs.aeight.support.OnlineSupport;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

@SuppressLint({"SdCardPath"})
public class App extends Application {
   private static App instance;
   private static final String TAG = App.class.getSimpleName();

   // Null until onCreate has run; getCacheTempPath and getDatabasePath read the package name
   // through it.
   public static App getInstance() {
      return instance;
   }

   // Joins the arguments with no separator, so a line reads as the label, then the path, then
   // directly whatever createDirectory returned. Null or no arguments log an empty line.
   private void logPaths(String... args) {
      StringBuilder builder = new StringBuilder();
      if (args != null && args.length > 0) {
         for (String arg : args) {
            builder.append(arg);
         }
      }

      Log.d(TAG, builder.toString());
   }

   public void copyToClipboard(String text) {
      ClipboardManager cmb = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
      cmb.setPrimaryClip(ClipData.newPlainText("text", text));
   }

   public String getHuaweiThemeFile(){
      String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/Themes";
      logPaths("getHuaweiThemeFile(): ", path, FileUtils.createDirectory(path));
      return path;
   }

   public String getDownloadPath() {
      // Builds the public Downloads directory plus "/" plus app_name; getImgPath does the same
      // under Pictures.
      String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + this.getText(R.string.app_name);
      logPaths("getDownloadPath(): ", path, FileUtils.createDirectory(path));
      return path;
   }

   public String getImgPath() {
      String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + this.getText(R.string.app_name);
      logPaths("getImgPath(): ", path, FileUtils.createDirectory(path));
      return path;
   }

   public String getCacheTempPath() {
      String path = "/data/data/" + instance.getPackageName() + "/cache/temp";
      logPaths("getCacheTempPath(): ", path, FileUtils.createDirectory(path));
      return path;
   }

   public String getDatabasePath(){
      String path = "/data/data/" + instance.getPackageName() + "/databases";
      logPaths("getDatabasePath(): ", path, FileUtils.createDirectory(path));
      return path;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Set before the init calls below so anything they reach can already use getInstance.
      instance = this;
      HttpClientInit.init(this);
      LitePal.initialize(this);
      UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", this.getString(R.string.channel));
      OnlineSupport.initTosSdk(this);
   }
}
