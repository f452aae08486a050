/*
 * Sends ad event reports to the backend and keeps failed ones in a LocalDatabase so they can be
 * resent later in batches. reportEvent posts one encrypted event; a 200 reply triggers
 * reportCompressedActions, which sends up to ten stored offline records and deletes them once the
 * server answers 200, while any other reply stores the event. dispatchEvent stores an event
 * without sending it. reportExposures turns up to ten stored error records into entries describing
 * the device and sends them as an unencrypted body. fetchTitles downloads a JSON object and
 * returns the titles of entries whose level is at least one.
 */
package com.my.adpoymer.network;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.my.adpoymer.http.ByteRequest;
import com.my.adpoymer.http.ResponseCallback;
import com.my.adpoymer.http.RequestDispatcher;
import com.my.adpoymer.http.ResponseResult;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.AdRequest;
import com.my.adpoymer.model.AdRequestBatch;
import com.my.adpoymer.model.AdRequestInfo;
import com.my.adpoymer.util.DeviceInfoBuilder;
import com.my.adpoymer.edimob.model.DeviceInfoUtils;
import com.my.adpoymer.util.TaskExecutor;
import com.my.adpoymer.util.storage.CachedRecord;
import com.my.adpoymer.util.storage.LocalDatabase;
import com.my.adpoymer.util.storage.PendingRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReporter {
    /**
     * Shared instance created on the first getInstance call; later calls ignore their Context
     * argument.
     */
    public static AdReporter instance;
    public HttpClient httpClient;
    public static String keyString = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrsp2Sy9cqau3BZgBP94o3X7Nb+RefMElX5JT2oIaPabo6eq5Ep/hT9io8tE204fZA93CR4HXFczzxBEJWABIr8M8WKWXXpKOl/ngmDV2CcLjV70SNJ2jaj0pKnpdtfBB4ldJryXKdtEj6xuJ8F5RZW3Bq15pSHSEZCih1FEvIewIDAQAB";

    public static AdReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AdReporter(context);
        }
        return instance;
    }

    public AdReporter(Context context) {
        httpClient = HttpClient.getInstance(context);
    }

    public void reportCompressedActions(final Context context) {

        try {
            // The database is closed right after the read; the response callback reopens it
            // because the reply arrives later, after this method has returned.
            final LocalDatabase database = LocalDatabase.getInstance(context);
            database.openDatabase();
            // Reads at most ten offline records from offset 0; the delete on success uses the same
            // offset and count.
            List<CachedRecord> records = database.queryOfflineRecords(0, 10);
            database.close();
            if (records != null) {
                if (records.size() > 0) {
                    AdRequestBatch batch = new AdRequestBatch();
                    List<AdRequest> adRequests = new ArrayList<>();
                    for (CachedRecord r : records) {
                        // A record whose stored JSON cannot be parsed is left out of the batch but
                        // still lies in the 0–10 range, so it is deleted with the rest on success.
                        try {
                            AdRequest adRequest = JsonUtils.fromJson(r.getStatus(), AdRequest.class);
                            adRequests.add(adRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    batch.setAdRequests(adRequests);
                    ByteRequest request = new ByteRequest(new ResponseCallback<ResponseResult>() {
                        @Override
                        public void onResult(ResponseResult result) {
                            // Records are removed only after a 200 reply; otherwise they stay
                            // stored and are picked up by the next call.
                            if (result.code == 200) {
                                database.openDatabase();
                                database.deleteOfflineRecords(0, 10);
                                database.close();
                            }
                        }
                    });
                    // The batch is serialized to JSON and sent as an encrypted body.
                    request.withPrefix(ServerAddress.resolve("https://sdk.llyclub.cn/sdk/inner/server/v8/compress/actions/")).
                            withEncryptedBody(JsonUtils.toJson(batch));
                    RequestDispatcher.getInstance().enqueue(request);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportExposures(final Context context, String positionId) {

        try {
            final LocalDatabase database = LocalDatabase.getInstance(context);
            database.openDatabase();
            // Reads at most ten error records from offset 0; the delete on success uses the same
            // range.
            List<PendingRecord> records = database.queryErrorRecords(0, 10);
            database.close();
            List<AdRequestInfo> infos = new ArrayList<>();
            // Display size and density are read once and copied into every entry.
            WindowManager wm = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            Display display = wm.getDefaultDisplay();
            if (records != null) {
                if (records.size() > 0) {
                    for (PendingRecord r : records) {
                        AdRequestInfo adRequestInfo = new AdRequestInfo();
                        adRequestInfo.setSpaceId(positionId);
                        // Every entry repeats the same app and device fields; only the info text
                        // and local time come from the record.
                        adRequestInfo.setAppVersion("" + DeviceInfoUtils.getAppVersionCode(context, context.getPackageName()));
                        // The bundle name field is filled from Build.BRAND; the app's package name
                        // goes in its own field below.
                        adRequestInfo.setBundleName(Build.BRAND);
                        adRequestInfo.setDensity("" + displayMetrics.density);
                        adRequestInfo.setDeviceWidth(display.getWidth());
                        adRequestInfo.setDeviceHeight(display.getHeight());
                        adRequestInfo.setMake(Build.MANUFACTURER);
                        adRequestInfo.setModelName(Build.MODEL);
                        adRequestInfo.setPackageName(context.getPackageName());
                        adRequestInfo.setSdkVersion("5.2.38");
                        adRequestInfo.setOsVersion(Build.VERSION.RELEASE);
                        // The OS type is fixed at 1.
                        adRequestInfo.setOsType(1);
                        adRequestInfo.setInfo(r.getErrorMsg());
                        adRequestInfo.setLocalTime("" + r.getCreateTime());
                        infos.add(adRequestInfo);
                    }

                    ByteRequest request = new ByteRequest(new ResponseCallback<ResponseResult>() {
                        @Override
                        public void onResult(ResponseResult result) {
                            if (result.code == 200) {
                                LocalDatabase database = LocalDatabase.getInstance(context);
                                database.openDatabase();
                                database.deleteErrorRecords(0, 10);
                                database.close();
                            }
                        }
                    });
                    // Unlike the other reports, the JSON list is sent with withBody rather than
                    // withEncryptedBody.
                    request.withPrefix(ServerAddress.resolve("https://api.edimob.com/ssp/v8/exp/collect")).withBody(JsonUtils.toJson(infos));
                    RequestDispatcher.getInstance().enqueue(request);
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEvent(final Context context, final AdSpaceConfig adConfig, final int type, final int code, final String msg,
                             final float beginX, final float beginY, final float pointX, final float pointY,
                             final float endX, final float endY, final float width, final float height, final View view) {

        ByteRequest request = new ByteRequest(new ResponseCallback<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                // A successful send is also used as the moment to flush the stored backlog.
                if (result.code == 200) {
                    reportCompressedActions(context);
                } else {
                    // On failure the event is rebuilt with visibility -1 instead of the measured
                    // value and stored with the space id and current time for a later batch.
                    LocalDatabase database = LocalDatabase.getInstance(context);
                    database.openDatabase();
                    String adRequest = DeviceInfoBuilder.buildAdRequest(context, adConfig, code, msg, beginX, beginY, pointX, pointY, endX, endY, width, height, -1, type, adConfig.getSortIndex(), view);
                    database.insertRecord(adConfig.getSpaceId(), adRequest, System.currentTimeMillis());
                    database.close();
                }
            }
        });
        // For space id "S1" and type 2 the path is "S1/2".
        String path = adConfig.getSpaceId() + "/" + type;
        // 视图可见性：0 可见，4 不可见，8 隐藏，-1 未知
        int i = -1;
        // A null view, another visibility value or an exception while reading it leaves i at -1.
        try {
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    i = 0;
                } else if (view.getVisibility() == View.INVISIBLE) {
                    i = 4;
                } else if (view.getVisibility() == View.GONE) {
                    i = 8;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Types 2 and 20 update the config's last click time before the request body is built from
        // that config.
        if (type == 2 || type == 20) {
            adConfig.setLastClickTime(System.currentTimeMillis());
        }
        String customAdRequest = DeviceInfoBuilder.buildAdRequest(context, adConfig, code, msg, beginX, beginY, pointX, pointY, endX, endY, width, height, i, type, adConfig.getSortIndex(), view);
        request.withPrefix(ServerAddress.resolve("https://sdk.llyclub.cn/sdk/inner/server/v5/compress/action/")).withPath(path)
                .withEncryptedBody(customAdRequest);
        RequestDispatcher.getInstance().enqueue(request);
    }

    public void fetchTitles(final String url, final ReportCallback callback) {

        // Runs on the TaskExecutor thread, so both callback methods are called on that thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {
                    URL obj = new URL(url);
                    connection = (HttpURLConnection) obj.openConnection();
                    connection.setRequestMethod("GET");

                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 reports an empty failure message.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(connection.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();

                        // readLine drops line breaks, which leaves the JSON text intact.
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();

                        JSONObject jsonObject = new JSONObject(response.toString());
                        Iterator<String> keys = jsonObject.keys();
                        String dictString = "";

                        while (keys.hasNext()) {
                            String key = keys.next();
                            // A top-level value that is not an object throws JSONException, which
                            // fails the whole call rather than skipping that key.
                            JSONObject subObject = jsonObject.getJSONObject(key);

                            String title = subObject.optString("title", "");
                            String desc = subObject.optString("desc", "");
                            int level = subObject.optInt("level", 0);

                            // For {"a":{"title":"X","level":2},"b":{"title":"Y"}} the result is
                            // "X\n", because b falls back to level 0; titles follow the
                            // JSONObject's key order.
                            if (level >= 1) {
                                dictString = dictString + title + "\n";
                            }
                        }
                        callback.onSuccess(dictString);
                    } else {
                        callback.onFailure("");
                        System.out.println("Request failed with response code: " + responseCode);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    callback.onFailure("");
                }
            }
        });
    }

    public void reportActions(final Context context, List<AdRequest> adRequestList, String positionId) {

        try {
            AdRequestBatch adRequestBatch = new AdRequestBatch();
            adRequestBatch.setAdRequests(adRequestList);
            // The reply is ignored and nothing is stored on failure, unlike reportEvent.
            ByteRequest request = new ByteRequest(new ResponseCallback<ResponseResult>() {
                @Override
                public void onResult(ResponseResult result) {

                }
            });
            // The position id becomes the path segment and the batch is sent encrypted.
            request.withPrefix(ServerAddress.resolve("https://sdk.llyclub.cn/sdk/inner/server/v7/compress/actions/")).withPath(positionId).
                    withEncryptedBody(JsonUtils.toJson(adRequestBatch));
            RequestDispatcher.getInstance().enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dispatchEvent(final Context context, final AdSpaceConfig adConfig, final int type, final int code, final String msg,
                           final float beginX, final float beginY, final float pointX, final float pointY,
                           final float endX, final float endY, final float width, final float height, final View view) {

        // Stores the event without sending it; reportCompressedActions sends it later as part of a
        // batch.
        final LocalDatabase database = LocalDatabase.getInstance(context);
        database.openDatabase();

        // Visibility is always recorded as -1 here.
        String adRequest = DeviceInfoBuilder.buildAdRequest(context, adConfig, code, msg, beginX, beginY, pointX, pointY, endX, endY, width, height, -1, type, adConfig.getSortIndex(), view);
        database.insertRecord(adConfig.getSpaceId(), adRequest, System.currentTimeMillis());
        database.close();
    }

}
