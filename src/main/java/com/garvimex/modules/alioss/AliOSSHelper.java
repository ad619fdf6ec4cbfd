/*
 * Uploads a batch of local files to an OSS bucket with the Alibaba OSS Android SDK, and reports a
 * result for each object once the whole batch has finished. Callers first set the context with
 * onCreate. They then install credentials and the bucket with readyForUpload, which builds the
 * client, queue files with addUploadObject, and call startUpload. Pending uploads are kept in
 * _uploadGroups, keyed by object key. Each async completion handler removes its own key and
 * records success or failure in _uploadResults, and the handler that empties the pending map calls
 * the callback. Updates to the maps are synchronized on the helper instance.
 */
package com.garvimex.modules.alioss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AliOSSHelper {

    /**
     * Values stored against each object key in the results map that the callback receives.
     */
    public static String UPLOAD_RESULT_FAILURE = "failure";
    public static String UPLOAD_RESULT_SUCCESS = "success";
    private final static String TAG = "AliOSSHelper";

    private Context _activity;
    private AliOSSCallback _callback;

    /**
     * Fixed endpoint for every client that newOss builds; the default bucket below is replaced
     * whenever readyForUpload installs new credentials.
     */
    private String _endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
    private OSS _oss = null;
    private String _bucketName = "garvimex-res";
    /**
     * Must run before readyForUpload, because newOss takes the application context from this
     * value; it returns this so the call can be chained with setCallback.
     */
    public AliOSSHelper onCreate(Context activity) {
        Log.d(TAG, "onCreate");
        _activity = activity;
        return this;
    }

    public AliOSSHelper setCallback(AliOSSCallback callback) {
        Log.d(TAG, "setCallback");
        _callback = callback;
        return this;
    }

    /**
     * Pending uploads keyed by object key, each value a two-element list of key and then file
     * path; an entry leaves the map when its upload succeeds or fails, so an empty map means the
     * batch is done.
     */
    private HashMap<String, ArrayList<String>> _uploadGroups = new HashMap<String, ArrayList<String>>();
    private HashMap<String, ArrayList<String>> _failureUploadGroups = new HashMap<String, ArrayList<String>>();
    private HashMap<String, String> _uploadResults = new HashMap<String, String>();

    private String _accessKeyId, _accessKeySecret, _securityToken, _expiration;

    /**
     * Builds the token from the fields at call time, so the provider created in newOss gives the
     * SDK whatever setFederationTokenInfo last stored.
     */
    OSSFederationToken getFederationToken() {
        return new OSSFederationToken(_accessKeyId, _accessKeySecret, _securityToken, _expiration);
    }

    void setFederationTokenInfo(String accessKeyId, String accessKeySecret, String securityToken, String expiration, String oss_bucket) {
        _accessKeyId = accessKeyId;
        _accessKeySecret = accessKeySecret;
        _securityToken = securityToken;
        _expiration = expiration;
        _bucketName = oss_bucket;
    }

    /**
     * Replaces any previous client and requires onCreate to have set the context; every later
     * putObject goes through the client built here.
     */
    void newOss() {
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return AliOSSHelper.this.getFederationToken();
            }
        };
        _oss = new OSSClient(_activity.getApplicationContext(), _endpoint, credentialProvider);
    }

    /**
     * Index 0 holds the object key and index 1 the file path, and startUpload reads the pair in
     * that order.
     */
    ArrayList<String> createUploadGroup(String objectKey, String uploadFilePath) {
        ArrayList<String> uploadGroup = new ArrayList<String>();
        uploadGroup.add(objectKey);
        uploadGroup.add(uploadFilePath);
        return uploadGroup;
    }

    public void readyForUpload(String accessKeyId,
                                      String accessKeySecret,
                                      String securityToken,
                                      String expiration,
                               String oss_bucket) {
        Log.d(TAG, "readyForUpload");
        // Rebuilds the client only if at least one of the four token strings is not the same
        // object as the stored one, since != compares references; the bucket is stored only as
        // part of that update.
        if(_accessKeyId != accessKeyId ||
                _accessKeySecret != accessKeySecret ||
                _securityToken != securityToken ||
                _expiration != expiration) {
            setFederationTokenInfo(accessKeyId, accessKeySecret, securityToken, expiration, oss_bucket);
            newOss();
        }
    }

    /**
     * A second call with the same key replaces the earlier file path, so each key is uploaded once
     * per batch.
     */
    public void addUploadObject(String objectKey, String uploadFilePath) {
        _uploadGroups.put(objectKey, createUploadGroup(objectKey, uploadFilePath));
    }

    /**
     * Example: after keys a and b are added, this queues both puts and returns true; if a succeeds
     * and then b fails, the second handler empties _uploadGroups and the callback gets a=success
     * and b=failure.
     */
    public synchronized boolean startUpload() {
        Log.d(TAG, "startUpload");
        // With nothing queued it returns false, without clearing the previous results or invoking
        // the callback.
        if(_uploadGroups.size() <= 0) return false;
        _uploadResults.clear();

        Iterator<ArrayList<String>> objects = _uploadGroups.values().iterator();
        while(objects.hasNext()) {
            ArrayList<String> uploadGroup = objects.next();
            putObject(uploadGroup.get(0), uploadGroup.get(1));
        }
        return true;
    }

    /**
     * Hands over the helper's own results map rather than a copy, and the shown code reaches it
     * only from the handlers while they hold the helper's lock; with no callback set, the results
     * are kept but nobody is notified.
     */
    void uploadComplete() {
        if(_callback != null) {
            _callback.onUploadComplete(_uploadResults);
        }
    }

    private void putObject(String objectKey, String uploadFilePath) {
        // Uses the bucket that is current when the upload is queued; the request carries the key
        // and path that the handlers read back.
        PutObjectRequest put = new PutObjectRequest(_bucketName, objectKey, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is only logged and has no effect on the results.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossccb = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                synchronized (AliOSSHelper.this) {
                    _uploadGroups.remove(request.getObjectKey());
                    // _uploadResults is cleared when a batch starts, so the callback sees only this
                    // batch's keys.
                    _uploadResults.put(request.getObjectKey(), UPLOAD_RESULT_SUCCESS);
                    // Only the last pending upload to finish, whether it succeeds or fails,
                    // triggers the callback.
                    if(_uploadGroups.size() <= 0) {
                        uploadComplete();
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // request异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                synchronized (AliOSSHelper.this) {
                    _failureUploadGroups.put(request.getObjectKey(), createUploadGroup(request.getObjectKey(), request.getUploadFilePath()));
                    // Removing the key here, as onSuccess does, keeps the pending count accurate,
                    // so a failure still lets the batch complete.
                    _uploadGroups.remove(request.getObjectKey());
                    _uploadResults.put(request.getObjectKey(), UPLOAD_RESULT_FAILURE);
                    if(_uploadGroups.size() <= 0) {
                        uploadComplete();
                    }
                }
            }
        };
        // Runs asynchronously; the handlers above run later and update the shared maps under the
        // helper's lock, which startUpload holds while it queues the batch.
        _oss.asyncPutObject(put, ossccb);
    }
}
