/*
 * Wraps one Alibaba Cloud OSS client, built the first time getInstance is called. It downloads
 * single objects from the bucket into the app's download folder and lists the objects one level
 * below a key prefix. The constructor loads a key pair from string resources and sets up a client
 * with three retries, 15-second timeouts and CRC64 checks. It keeps that client for both
 * operations. Both go through the SDK's asynchronous calls and report to an OssCallback with null
 * on failure, so callers must handle a null result.
 */
package com.talvizo.fdjs.aeight.fonts.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.talvizo.fdjs.aeight.App;
import com.talvizo.fdjs.aeight.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 云文件存储，阿里云对象存储
 */
public class OssStorage {

    private static final String TAG = "OssStorage";
    /**
     * Both key fields are static and are overwritten by loadCredentials while the singleton is
     * built. They are read once, when the credential provider is created.
     */
    public static String accessKey = "";
    public static String secretKey = "";

    /**
     * The only client the class keeps; downloadFile and listObjects both send their requests
     * through it.
     */
    private final OSS  ossClient;

    /**
     * Holder idiom: the JVM initialises InstanceHolder once, on the first getInstance call, even
     * with concurrent callers. The constructor's resource reads therefore wait until first use.
     */
    private static class InstanceHolder {
        private static final OssStorage instance = new OssStorage();
    }
    /**
     * Order matters here: loadCredentials must fill accessKey and secretKey before the provider is
     * built. The provider receives the values current at that moment, and later changes to the
     * static fields do not reach it.
     */
    private OssStorage() {

        // Loading security credentials from app string resource.
        loadCredentials();

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey);

        ClientConfiguration conf = new ClientConfiguration();
        // Failed requests are retried up to three times. Connect and socket timeouts are in
        // milliseconds, 15,000 each.
        conf.setMaxErrorRetry(3);
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setHttpDnsEnable(false);
        // CRC64 checking is on for the whole client; downloadFile also requests it for each
        // GetObjectRequest.
        conf.setCheckCRC64(true);


        // The system property oss.endpoint points the client at another server, such as a local stand-in.
        ossClient = new OSSClient(App.getInstance(), System.getProperty("oss.endpoint", "http://oss-cn-shanghai.aliyuncs.com"), credentialProvider, conf);
        //第二个客户端创建后未保存
        new OSSClient(App.getInstance(), "http://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
    }

    public static OssStorage getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Reads both values from string resources, then strips fixed substrings from each.
     * String.replace removes every occurrence, not just the first.
     */
    private void loadCredentials() {
        accessKey = App.getInstance().getString(R.string.oss_key1);
        secretKey = App.getInstance().getString(R.string.oss_key2);

        accessKey = accessKey.replace("29f","");
        accessKey = accessKey.replace("uy7","");
        secretKey = secretKey.replace("iu9","");
        secretKey = secretKey.replace("Xds","");
    }

    /**
     * Starts an asynchronous download of objectKey and later passes the saved file to
     * callback.onResult. The result is null if the request, the read or the write fails. A null or
     * empty key only logs a warning, and the callback is never called. Progress goes to
     * callback.onProgress as the SDK reports it. A null callback is allowed throughout.
     */
    public void downloadFile(final String objectKey, final OssCallback<File> callback) {
        OSSLog.logDebug("get start");
        if (objectKey != null && !objectKey.equals("")) {
            OSSLog.logDebug("create GetObjectRequest");
            GetObjectRequest get = new GetObjectRequest("sample-bucket", objectKey);

            get.setCRC64(OSSRequest.CRC64Config.YES);

            get.setProgressListener((request, currentSize, totalSize) -> {
                Log.d(TAG, "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (callback != null) {
                    callback.onProgress(currentSize, totalSize);
                }
            });
            OSSLog.logDebug("asyncGetObject");
            this.ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // The whole object is read into one array sized from the content length. A
                    // length of zero or less skips reading and writing, so the callback receives
                    // null.
                    long length = result.getContentLength();
                    File targetFile = null;
                    if (length > 0L) {
                        byte[] buffer = new byte[(int)length];
                        int readCount = 0;
                        // Keeps reading until readCount reaches length, then writes the buffer.
                        // Each read asks only for the bytes still missing. For example, length
                        // 1000 after a 600-byte read asks for 400 at offset 600.
                        while(true) {
                            long curLength = (long)readCount;
                            if (curLength >= length) {
                                try {
                                    // The file name keeps the key's last "/" onward, so key
                                    // "fonts/a.ttf" gives "/a.ttf" appended to getDownloadPath(). If the
                                    // key has no "/", substring(-1) throws, the exception is
                                    // logged, and null is passed on.
                                    targetFile = new File(App.getInstance().getDownloadPath() + objectKey.substring(objectKey.lastIndexOf("/")));
                                    try (OutputStream outputStream = new FileOutputStream(targetFile)) {
                                        outputStream.write(buffer);
                                    }
                                } catch (Exception e) {
                                    OSSLog.logInfo(e.toString());
                                    // A file that could not be written fails the download; a part
                                    // of it is not left to pass as downloaded.
                                    if (targetFile != null) {
                                        targetFile.delete();
                                    }
                                    targetFile = null;
                                }
                                break;
                            }
                            try {
                                int read = result.getObjectContent().read(buffer, readCount, (int)(length - (long)readCount));
                                // A stream that ends early fails the download, as a broken one does.
                                if (read < 0) {
                                    break;
                                }
                                readCount += read;
                            } catch (Exception e) {
                                OSSLog.logInfo(e.toString());
                                // A broken stream fails the download; reading it again would never end.
                                break;
                            }
                        }
                    }
                    try {
                        // Runs on every path out of the loop: a full read, an early stop or a zero
                        // length. The content stream is therefore closed before the callback
                        // fires.
                        result.getObjectContent().close();
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                    }
                    // targetFile is non-null only when all length bytes were read and written to
                    // disk.
                    if (callback != null) {
                        callback.onResult(targetFile);
                    }
                }

                // Client-side and service-side errors are handled alike; the callback gets null
                // either way.
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            Log.w("AsyncGetImage", "ObjectNull");
        }
    }

    /**
     * Lists keys under prefix and keeps only those exactly one path level below it, each named by
     * its last segment. On request failure the callback gets null. With a null callback the
     * listing is still sent, but its result is dropped.
     */
    public void listObjects(String prefix, final OssCallback<List<OssObjectEntry>> callback) {
        ListObjectsRequest request = new ListObjectsRequest();
        request.setBucketName("sample-bucket");
        request.setPrefix(prefix);
        // One request is sent and no further pages are fetched, so at most the first 500 keys are
        // considered.
        request.setMaxKeys(500);

        this.ossClient.asyncListObjects(request, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
            public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    callback.onResult(null);
                }

            }

            public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                if (callback != null) {
                    // Target segment count: "fonts/" splits to ["fonts"], giving 2. So
                    // "fonts/a.ttf" (2 segments) is kept and "fonts/sub/b.ttf" (3) is not. split
                    // drops trailing empty strings, so a folder key "fonts/" has 1 segment and is
                    // skipped.
                    int length = prefix.split("/").length + 1;
                    List<OssObjectEntry> itemList = new ArrayList();
                    List<OSSObjectSummary> summaries = result.getObjectSummaries();
                    Iterator<OSSObjectSummary> iterator = summaries.iterator();

                    while (iterator.hasNext()) {
                        OSSObjectSummary summary = iterator.next();
                        String key = summary.getKey();
                        String[] split = key.split("/");
                        if (split.length == length) {
                            OssObjectEntry entry = new OssObjectEntry();
                            // Only name and key are set; the entry's url stays unset.
                            entry.setName(split[split.length - 1]);
                            entry.setKey(key);
                            itemList.add(entry);
                        }
                    }
                    callback.onResult(itemList);
                }

            }
        });
    }
}
