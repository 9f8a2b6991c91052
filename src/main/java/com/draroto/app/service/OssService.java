package com.draroto.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.draroto.app.api.OkHttpManager;
import com.draroto.app.utils.ToastUtil;

/**
 * Uploads local files to an OSS bucket with the credentials of app_get_sts_conf. Progress is
 * reported from the upload thread (in percent), success and failure on the main thread.
 */
public class OssService {
    private static final String TAG = "OssService";

    private final Context mContext;
    private final String mAccessKeyId;
    private final String mAccessKeySecret;
    private final String mEndpoint;
    private final String mBucketName;
    private final String mSecurityToken;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OSS mOss;
    private ProgressCallback mProgressCallback;

    public OssService(Context context, String accessKeyId, String accessKeySecret, String endpoint,
                      String bucketName, String securityToken) {
        mContext = context;
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
        mEndpoint = endpoint;
        mBucketName = bucketName;
        mSecurityToken = securityToken;
    }

    public void initOSSClient() {
        OSSCredentialProvider provider = TextUtils.isEmpty(mSecurityToken)
                ? new OSSPlainTextAKSKCredentialProvider(mAccessKeyId, mAccessKeySecret)
                : new OSSStsTokenCredentialProvider(mAccessKeyId, mAccessKeySecret, mSecurityToken);
        mOss = new OSSClient(mContext.getApplicationContext(), OkHttpManager.toServer(mEndpoint), provider);
    }

    public void beginupload(final Context context, final String objectKey, String localPath) {
        PutObjectRequest request = new PutObjectRequest(mBucketName, objectKey, localPath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (mProgressCallback != null && totalSize > 0) {
                    mProgressCallback.onProgressCallback(currentSize * 100.0 / totalSize);
                }
            }
        });
        mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressCallback != null) {
                            mProgressCallback.onSuccess(request, result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                Log.e(TAG, "upload failed: " + objectKey,
                        clientException != null ? clientException : serviceException);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, "上传失败", Gravity.CENTER);
                        if (mProgressCallback != null) {
                            mProgressCallback.onFailure();
                        }
                    }
                });
            }
        });
    }

    public void setProgressCallback(ProgressCallback callback) {
        mProgressCallback = callback;
    }

    public interface ProgressCallback {
        void onProgressCallback(double progress);

        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure();
    }
}
