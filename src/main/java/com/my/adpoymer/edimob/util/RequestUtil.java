package com.my.adpoymer.edimob.util;

import android.content.Context;
import android.os.Build;

import com.my.adpoymer.edimob.model.DeviceInfoUtils;
import com.my.adpoymer.edimob.model.GeoLocation;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 竞价请求体
 */
public class RequestUtil {

    /**
     * The bid request for one ad space: the app, one impression of the given size and the device.
     *
     * @param appId     对应后台应用 appId
     * @param adSpaceId 对应后台广告位ID
     * @param uuid      the runtime id of this request
     */
    public static String buildRequestJson(Context context, String appId, String adSpaceId, String uuid, int width, int height) {
        JSONObject request = new JSONObject();
        try {
            request.put("id", UUID.randomUUID().toString().replace("-", ""));
            request.put("uuid", uuid);

            JSONObject app = new JSONObject();
            app.put("id", appId);
            app.put("bundle", context.getPackageName());
            app.put("ver", DeviceInfoUtils.getAppVersionName(context, context.getPackageName()));
            request.put("app", app);

            JSONObject imp = new JSONObject();
            imp.put("id", "1");
            imp.put("tagid", adSpaceId);
            imp.put("w", width);
            imp.put("h", height);
            request.put("imp", new JSONArray().put(imp));

            int[] screen = ScreenUtil.getScreenSize(context);
            JSONObject device = new JSONObject();
            device.put("os", "android");
            device.put("osv", Build.VERSION.RELEASE);
            device.put("make", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("w", screen[0]);
            device.put("h", screen[1]);
            device.put("ip", ScreenUtil.getIpAddress());
            device.put("connectiontype", ScreenUtil.getNetworkType(context));
            device.put("carrier", ScreenUtil.getCarrierType(context));
            device.put("language", DeviceInfoUtils.getLocale(context));
            device.put("tz", DeviceInfoUtils.getTimeZoneOffset());
            GeoLocation location = DeviceInfoUtils.getLocation(context);
            JSONObject geo = new JSONObject();
            geo.put("lat", location.latitude);
            geo.put("lon", location.longitude);
            device.put("geo", geo);
            request.put("device", device);

            // the installed apps that the white list asks about (both lists are kept by AdInfoManager and MobAdEntrance)
            JSONArray installed = new JSONArray();
            String white = SpUtil.getString(context, "white_packages_json");
            String local = SpUtil.getString(context, "localnames");
            if (white != null && white.length() > 0 && local != null && local.length() > 0) {
                JSONArray whitePackages = new JSONObject(white).optJSONArray("pks");
                JSONArray localPackages = new JSONObject(local).optJSONArray("localappname");
                if (whitePackages != null && localPackages != null) {
                    for (int i = 0; i < whitePackages.length(); i++) {
                        String name = whitePackages.optString(i);
                        for (int j = 0; j < localPackages.length(); j++) {
                            if (name.equals(localPackages.optString(j))) {
                                installed.put(name);
                                break;
                            }
                        }
                    }
                }
            }
            request.put("pks", installed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request.toString();
    }
}
