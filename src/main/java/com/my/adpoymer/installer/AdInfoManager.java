/*
 * Fetches an ad-info payload for an ad space and, on the same call, refreshes a cached package
 * list once its saved copy is older than a stored number of hours. loadAdInfo enqueues an
 * encrypted request on the shared RequestDispatcher and forwards the reply to the caller's
 * callbacks. It then reads two SharedPreferences values written by requestWhitePackages to decide
 * whether to refetch. requestWhitePackages stores the raw JSON, the save time and the refresh
 * interval taken from the parsed config. fetchUrl fires a plain GET on HttpClient's executor and
 * discards the outcome.
 */
package com.my.adpoymer.installer;

import android.content.Context;

import com.my.adpoymer.edimob.model.PackageFilterConfig;
import com.my.adpoymer.edimob.util.RequestUtil;
import com.my.adpoymer.http.ByteRequest;
import com.my.adpoymer.http.ResponseCallback;
import com.my.adpoymer.http.RequestDispatcher;
import com.my.adpoymer.http.ResponseResult;
import com.my.adpoymer.http.StringRequest;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.network.ErrorCallback;
import com.my.adpoymer.network.HttpClient;
import com.my.adpoymer.network.ResultCallback;
import com.my.adpoymer.network.ServerAddress;
import com.my.adpoymer.util.SpUtil;

import java.util.Map;

public class AdInfoManager {
    /**
     * Shared instance created on the first getInstance call; later calls ignore their Context
     * argument.
     */
    public static AdInfoManager instance;
    public HttpClient httpClient;
    // 单例模式
    public static AdInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdInfoManager(context);
        }
        return instance;
    }

    public AdInfoManager(Context context) {

        httpClient = HttpClient.getInstance(context);
    }

    public void requestWhitePackages(final Context context) {
        StringRequest request = new StringRequest(new ResponseCallback<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                // Only a 200 reply is parsed; any other code leaves the stored values as they
                // were, so the save time stays old and the next loadAdInfo asks again.
                if (result.code == 200) {
                    try {
                        // If parsing throws, none of the three puts below run, so the stored
                        // interval, time and JSON are never left out of step with each other.
                        PackageFilterConfig packageFilterConfig = JsonUtils.fromJson(result.message, PackageFilterConfig.class);
                        // The refresh interval in hours is taken from getNetworkType of the parsed
                        // config and stored under the key that loadAdInfo reads back as its
                        // threshold.
                        SpUtil.putInt(context, "white_packages_time", packageFilterConfig.getNetworkType());
                        SpUtil.put(context, "white_packages_save_time", System.currentTimeMillis());
                        SpUtil.put(context, "white_packages_json", result.message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.withPrefix(ServerAddress.resolve("https://api.edimob.com/api/v3/pks/white"));
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * 请求地址
     *
     * @param url 地址
     */
    public void fetchUrl(final String url) {
        // Fixed to "get" with no params or headers, so RequestTask.run routes it to sendGet and
        // base64Params is never consulted.
        String method = "get";
        Map<String, String> headers = null;
        Map<String, String> params = null;
        Boolean base64Params = false;
        // The result is discarded; sendGet calls onResult even after a failure, passing null or
        // the URL itself.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(String data) {
            }
        };

        // 失败回调
        ErrorCallback errorCallback = new ErrorCallback() {

            @Override
            public void onError(String data) {

            }
        };
        // Submitted to HttpClient's single-thread executor, so it waits behind any task already
        // queued there.
        httpClient.getExecutor().execute(httpClient.createTask(url, method, params, headers, base64Params, resultCallback, errorCallback));

    }

    /**
     * 基本信息
     *
     * @param resultCallback 返回数据通知
     * @param errorCallback  请求错误通知
     */
    public void loadAdInfo(final Context context,
                           final ResultCallback resultCallback,
                           final ErrorCallback errorCallback,
                           String spaceId, String appId, String spaceKey, String ip, int style, int osType) {

        ByteRequest request = new ByteRequest(new ResponseCallback<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                // Non-200 codes reach the caller as the status number in text form, for example
                // "404".
                if (result.code == 200) {
                    resultCallback.onResult(result.message);
                } else {
                    errorCallback.onError(result.code + "");
                }
            }
        });
        request.withPrefix(ServerAddress.resolve("https://api.edimob.com/sdk/v3/ad/info/")).withPath("87260394").
                withEncryptedBody(RequestUtil.buildRequestJson(context, appId, spaceKey, ip, style, osType));
        // The refresh check below runs right after enqueueing and does not depend on whether the
        // ad request succeeds.
        RequestDispatcher.getInstance().enqueue(request);
        // 判断保存的包名时间，如果超过配置的小时数，重新请求
        long lastSaveTime = SpUtil.getLong(context, "white_packages_save_time");
        // With no stored interval the default 0 puts the cutoff at the current time, so any
        // earlier save time triggers a refetch on every call.
        int threshold = SpUtil.getInt(context, "white_packages_time", 0);
        // Converts hours to milliseconds: a threshold of 6 gives 6 * 3,600,000 = 21,600,000 ms, so
        // a save made more than six hours ago falls below the cutoff.
        long newData = System.currentTimeMillis() - threshold * 60 * 60 * 1000;
        if (lastSaveTime < newData) {
            requestWhitePackages(context);
        }

    }


}
