/*
 * Static helpers that turn an ad bid into device actions and tracking requests. handleAdClick
 * first fires the bid's click trackers, then routes on the bid's interact value to an in-app web
 * page, an installed app, an APK download, a deep link with a web fallback, or a WeChat mini
 * program launch. The tracking helpers gather URL lists from the bid by product type, video event,
 * deep-link event, location or call-up result. They fill in placeholder macros and pass each URL
 * to AdInfoManager.fetchUrl. Shared state is limited to the static last-click time and the per-id
 * frequency counters kept through SpUtil.
 */
package com.my.adpoymer.edimob.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.my.adpoymer.installer.AdInfoManager;
import com.my.adpoymer.installer.ApkInstaller;
import com.my.adpoymer.edimob.activity.MobAdActivity;
import com.my.adpoymer.edimob.model.AdRequestData;
import com.my.adpoymer.edimob.model.DeviceInfoUtils;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.AppObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.DptObject;
import com.my.adpoymer.edimob.model.edimob.TempEntry;
import com.my.adpoymer.edimob.model.edimob.VtsObject;
import com.my.adpoymer.edimob.view.ConfirmDialog;
import com.my.adpoymer.util.AppDownloader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdActionUtils {

    /**
     * Time of the previous isFastDoubleClick call in epoch milliseconds, shared by every caller in
     * the process; it starts at 0, so the first call always sees a huge gap and returns false.
     */
    private static long lastClickTime;

    /**
     * Returns true when called within 1500 ms of the previous call, and records the new time on
     * every call, including calls that return true; taps every 1000 ms therefore keep returning
     * true after the first.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean result = (time - lastClickTime) < 1500;
        lastClickTime = time;
        return result;
    }

    /**
     * Picks one URL list and one reporter code by productType: 1 uses dsurl ("8801"), 2 deurl
     * ("8803"), 3 instsurl ("8804"), 4 insturl ("8805") and 5 opurl ("8816"). Any other value
     * leaves the list empty and reports nothing. The event is reported before any URL is fetched,
     * even when the chosen list is null or empty.
     */
    public static void trackEventUrls(final BidObject bidObject, final int productType, final Context context) {
        AdInfoManager adInfoManager = AdInfoManager.getInstance(context);
        List<String> urls = new ArrayList<>();
        if (productType == 1) {
            urls = bidObject.getDsurl();
            AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8801");
        } else if (productType == 2) {
            urls = bidObject.getDeurl();
            AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8803");
        } else if (productType == 3) {
            urls = bidObject.getInstsurl();
            AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8804");
        } else if (productType == 4) {
            urls = bidObject.getInsturl();
            AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8805");
        } else if (productType == 5) {
            urls = bidObject.getOpurl();
            AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8816");
        }

        // The getter's list may be null, so it is checked before looping; URLs are fetched as
        // given, with no macro substitution.
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                adInfoManager.fetchUrl(urls.get(i));
            }
        }
    }



    /**
     * Raw pixel width for the current orientation, returned as a float.
     */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps a rolling 24-hour window per id in SharedPreferences under "mobfretime"+id and
     * "mobfre"+id. When the stored window start is more than 86,400,000 ms in the past, the count
     * is reset to 1 and the window restarts now. This method only reads and resets the count and
     * never increments it. It returns true while count <= limit, so with limit 3 a count of 3
     * passes and a count of 4 fails.
     */
    public static boolean isWithinFrequencyLimit(Context context, int limit, String id) {
        if (SpUtil.getLong(context,
                "mobfretime" + id) < (System.currentTimeMillis() - (1000 * 60 * 60 * 24))) {
            SpUtil.putInt(context,
                    "mobfre" + id, 1);
            SpUtil.putLong(context,
                    "mobfretime" + id, System.currentTimeMillis());
        }
        int count = SpUtil.getInt(context,
                "mobfre" + id);
        return count < (limit + 1);
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: at density 2.75,
     * 10 dp gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Click trackers fire first with the touch macros filled in, whatever the interact value, so
     * they are sent even if the action below fails. The outer catch prints and swallows any
     * exception, such as a null admObject or a missing activity, and skips the remaining steps.
     * Interact values other than 0 to 3 do nothing after tracking.
     */
    public static void handleAdClick(final Context context, final BidObject bidObject, TouchEventData touchEventData) {
        try {
            AdActionUtils.trackUrls(bidObject.getCurl(), context, touchEventData);
            int interact = bidObject.getInteract();
            if (interact == 0) {
                // interact 0 opens the landing URL inside MobAdActivity. NEW_TASK is needed
                // because the context may not be an Activity, and the TempEntry carries the space,
                // app and ad-space ids to that screen.
                Intent adIntent = new Intent(context, MobAdActivity.class);
                adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adIntent.putExtra("url", bidObject.getLaurl());
                TempEntry tempEntry = new TempEntry(bidObject.getConfig().getSpaceId(),
                        bidObject.getConfig().getAppId(), bidObject.getConfig().getAdSpaceId());
                adIntent.putExtra("tempentry", tempEntry);
                context.startActivity(adIntent);
                AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8817");
            } else if (interact == 1) {
                // interact 1 is the app case. When an app name is present, an installed app is
                // launched, otherwise the APK is downloaded, with or without a confirmation
                // dialog. A null appObject makes getAppname throw, and the outer catch handles it.
                final String landingUrl = bidObject.getLaurl();
                final AppObject appObject =
                        bidObject.getAdmObject().getAppObject();
                if (appObject.getAppname() != null) {
                    if (AdActionUtils.isAppInstalled(context,
                            appObject.getBundle())) {
                        AdActionUtils.launchApp(context, appObject.getBundle());
                        AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8816");
                    } else {
                        // downConfirm == 1 asks the user before downloading; any other value
                        // starts the download and shows the toast at once.
                        if (bidObject.getAdmObject().getOptimizeObject().getDownConfirm() == 1) {
                            final ConfirmDialog confirmDialog =
                                    new ConfirmDialog(context, bidObject);
                            if (bidObject.getAdmObject().getAppObject() != null) {
                                confirmDialog.setDialogTitle(
                                        bidObject.getAdmObject().getAppObject().getAppname());
                            } else {
                                confirmDialog.setDialogTitle(
                                        bidObject.getAdmObject().getTitle());
                            }
                            confirmDialog.setDialogTitle("应用下载安装提示！");
                            confirmDialog.setMessage("是否立即下载" + appObject.getAppname() + "?");
                            // Confirming builds the download request from bundle, app name,
                            // landing URL and bid, starts ApkInstaller.downloadApk, shows a toast
                            // and closes the dialog. Cancelling only closes it.
                            confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    AdRequestData adRequestData =
                                            new AdRequestData(appObject.getBundle(),
                                                    appObject.getAppname(), landingUrl,
                                                    bidObject);
                                    ApkInstaller.downloadApk(context, adRequestData);
                                    Toast.makeText(context, "正在下载，请耐心等待", Toast.LENGTH_SHORT)
                                            .show();
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.setNegativeButton("取消", new ConfirmDialog.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        } else {
                            AdRequestData adRequestData =
                                    new AdRequestData(appObject.getBundle(), appObject.getAppname(),
                                            landingUrl, bidObject);
                            ApkInstaller.downloadApk(context, adRequestData);
                            Toast.makeText(context, "正在下载，请耐心等待", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                } else {
                    // Without an app name, an installed bundle gets the landing URL through
                    // ACTION_VIEW, so the system picks the handler. Otherwise AppDownloader is
                    // given only the bundle name.
                    if (AdActionUtils.isAppInstalled(context, appObject.getBundle())) {
                        Uri url = Uri.parse(landingUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8816");
                    } else {
                        AppDownloader.getInstance().download(context, appObject.getBundle());
                    }
                }
            } else if (interact == 3) {
                // interact 3 is a deep link and needs an appObject; without one nothing happens
                // beyond the click trackers already sent.
                if (bidObject.getAdmObject().getAppObject() != null) {
                    try {
                        // Deep-link trackers fire in a fixed order: 101 before the intent is
                        // built, then 103 just before startActivity. If no activity can handle the
                        // URL, 103 has already been sent when 104 follows.
                        AdActionUtils.trackDptUrls(bidObject, 101, context);
                        Uri url = Uri.parse(bidObject.getLaurl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AdActionUtils.trackDptUrls(bidObject, 103, context);
                        context.startActivity(intent);
                        AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8816");
                    } catch (ActivityNotFoundException e) {
                        AdActionUtils.trackDptUrls(bidObject, 104, context);
                        Intent adIntent = new Intent(context, MobAdActivity.class);
                        adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        adIntent.putExtra("url", bidObject.getAdmObject().getAppObject()
                                .getFallback());
                        TempEntry tempEntry = new TempEntry(bidObject.getConfig().getSpaceId(),
                                bidObject.getConfig().getAppId(), bidObject.getConfig().getAdSpaceId());
                        adIntent.putExtra("tempentry", tempEntry);
                        context.startActivity(adIntent);
                        e.printStackTrace();
                        AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8817");
                    }
                }
            } else if (interact == 2) {
                // interact 2 launches a mini program. The API is created with the mini app's
                // appid, userName takes its id and path its page path, and miniprogramType 0 is
                // the release type in the OpenSDK.
                if (bidObject.getAdmObject().getMiniAppObject() != null) {
                    IWXAPI api = WXAPIFactory.createWXAPI(context,
                            bidObject.getAdmObject().getMiniAppObject().getAppid());
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = bidObject.getAdmObject().getMiniAppObject().getId();
                    req.path = bidObject.getAdmObject().getMiniAppObject().getPath();
                    req.miniprogramType = 0;
                    api.sendReq(req);

                    // Call-up trackers fire right after sendReq; its boolean result is not
                    // consulted, and the result macro is always filled with 1.
                    AdActionUtils.trackCallUpResult(context, bidObject);
                    AdEventReporter.reportAdEventNoView(context, bidObject.getConfig(), 7,"8825");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserAgent(Context context) {
        // API 17+ reads the default user agent statically. Older builds construct a WebView, which
        // Android requires on the UI thread, so a {UA} macro on those builds ties trackUrls to the
        // UI thread.
        if (Build.VERSION.SDK_INT >= 17) {
            return WebSettings.getDefaultUserAgent(context);
        } else {
            return new WebView(context).getSettings().getUserAgentString();
        }
    }

    public static void launchApp(final Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and
        // setFlags then throws; handleAdClick's catch absorbs it. setFlags replaces any flags
        // already on the intent with NEW_TASK alone.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each URL has its macros filled before fetching. The try encloses the whole loop, so an
     * exception on one URL, for example from a null touchEventData, skips the URLs after it.
     */
    public static void trackUrls(List<String> urls, Context context, TouchEventData touchEventData) {
        try {
            if (urls != null && urls.size() > 0) {
                AdInfoManager adInfoManager = AdInfoManager.getInstance(context);
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    String replacedUrl = replaceMacros(url, touchEventData, context);
                    adInfoManager.fetchUrl(replacedUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackUrlsWithPrice(List<String> urls, Context context, double price) {
        try {
            // A null list throws inside the try and nothing is fetched. String.valueOf(double)
            // always yields a decimal form: price 3 becomes "3.0" and 12.5 stays "12.5".
            AdInfoManager adInfoManager = AdInfoManager.getInstance(context);
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                String replacedUrl = replacePrice(url, price);
                adInfoManager.fetchUrl(replacedUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String replacePrice(String url, double price) {
        // String.replace substitutes every occurrence, so a URL with the placeholder twice gets
        // the price twice.
        if (url.contains("__PRICE__")) {
            url = url.replace("__PRICE__", String.valueOf(price));
        }
        return url;
    }

    public static void trackCallUpResult(Context context, BidObject bidObject) {
        AdInfoManager adInfoManager = AdInfoManager.getInstance(context);
        List<String> urls = new ArrayList<>();
        // Only the mini app's tracking list is used; without a mini app or its trackings the list
        // stays empty and nothing is fetched.
        if (bidObject.getAdmObject().getMiniAppObject() != null &&
                bidObject.getAdmObject().getMiniAppObject().getTrackings() != null ) {
            urls = bidObject.getAdmObject().getMiniAppObject().getTrackings();
        }

        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                if (url.contains("{CALL_UP_RESULT}")) {
                    url = url.replace("{CALL_UP_RESULT}", "1");
                }
                adInfoManager.fetchUrl(url);
            }
        }
    }

    /**
     * lbsc and lbp are written into {LBSC} and {LBP} as decimal text. There is no try here, so a
     * null lurl throws to the caller.
     */
    public static void trackLocationUrls(Context context, BidObject bidObject, int lbsc, int lbp) {
        AdInfoManager adInfoManager = AdInfoManager.getInstance(context);
        String url = bidObject.getLurl();
        // curl starts as the raw URL so the {LBP} check works whether or not the {LBSC}
        // replacement ran.
        String curl = url;
        if (url.contains("{LBSC}")) {
            curl = url.replace("{LBSC}", lbsc + "");
        }
        if (curl.contains("{LBP}")) {
            curl = curl.replace("{LBP}", lbp + "");
        }
        adInfoManager.fetchUrl(curl);
    }

    /**
     * p is playback position in seconds. URLs from every VtsObject whose type equals event are
     * concatenated, so several entries may match one event. Nothing here catches exceptions; a
     * null urls list in a matching entry throws from addAll to the caller.
     */
    public static void trackVideoUrls(BidObject bidObject, int event, Context context, int p, int video_duration) {
        AdInfoManager adInfoManager = AdInfoManager.getInstance(context);
        List<String> urls = new ArrayList<>();
        if (bidObject.getAdmObject() != null && bidObject.getAdmObject().getVideoObject() != null) {
            List<VtsObject> vtsObjects =
                    bidObject.getAdmObject().getVideoObject().getVtsObject();
            if (vtsObjects != null && vtsObjects.size() > 0) {
                for (int i = 0; i < vtsObjects.size(); i++) {
                    if (vtsObjects.get(i).getType() == event) {
                        urls.addAll(vtsObjects.get(i).getUrls());
                    }
                }
            }
            if (urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    if (url.contains("{PLAY_S}")) {
                        url = url.replace("{PLAY_S}", p + "");
                    }
                    if (url.contains("{PLAY_M}")) {
                        // Milliseconds are derived from seconds: p = 5 gives "5000".
                        url = url.replace("{PLAY_M}", p * 1000 + "");
                    }
                    if (url.contains("{VIDEO_TIME}")) {
                        // {VIDEO_TIME}, {END_TIME} and {PLAY_FIRST_FRAME} all receive
                        // video_duration, {BEGIN_TIME} and {STATUS} receive 0, and the remaining
                        // macros are fixed at 1.
                        url = url.replace("{VIDEO_TIME}", video_duration + "");
                    }
                    if (url.contains("{BEGIN_TIME}")) {
                        url = url.replace("{BEGIN_TIME}", 0 + "");
                    }
                    if (url.contains("{END_TIME}")) {
                        url = url.replace("{END_TIME}", video_duration + "");
                    }
                    if (url.contains("{PLAY_FIRST_FRAME}")) {
                        url = url.replace("{PLAY_FIRST_FRAME}", video_duration + "");
                    }
                    if (url.contains("{PLAY_LAST_FRAME}")) {
                        url = url.replace("{PLAY_LAST_FRAME}", 1 + "");
                    }
                    if (url.contains("{SCENE}")) {
                        url = url.replace("{SCENE}", 1 + "");
                    }
                    if (url.contains("{V_TYPE}")) {
                        url = url.replace("{V_TYPE}", 1 + "");
                    }
                    if (url.contains("{BEHAVIOR}")) {
                        url = url.replace("{BEHAVIOR}", 1 + "");
                    }
                    if (url.contains("{STATUS}")) {
                        url = url.replace("{STATUS}", 0 + "");
                    }
                    adInfoManager.fetchUrl(url);
                }
            }
        }
    }

    /**
     * Same collection as the video trackers, but matched on the appObject's DptObject types and
     * fetched without macro substitution; any exception is printed and swallowed, so callers such
     * as the deep-link path continue.
     */
    public static void trackDptUrls(BidObject bidObject, int event, Context context) {
        try {
            AdInfoManager adInfoManager = AdInfoManager.getInstance(context);
            List<String> urls = new ArrayList<>();
            if (bidObject.getAdmObject() != null && bidObject.getAdmObject().getAppObject() != null) {
                List<DptObject> dptObjects =
                        bidObject.getAdmObject().getAppObject().getDptObject();
                if (dptObjects != null && dptObjects.size() > 0) {
                    for (int i = 0; i < dptObjects.size(); i++) {
                        if (dptObjects.get(i).getType() == event) {
                            urls.addAll(dptObjects.get(i).getUrls());
                        }
                    }
                }
            }
            if (urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    adInfoManager.fetchUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each placeholder is replaced everywhere it appears, using values from touchEventData, the
     * clock, the device and the context. The clock is read separately for {TS_S} and {TS_M}, so
     * the two can straddle a second boundary. A null touchEventData throws only when a touch-based
     * placeholder is present.
     */
    private static String replaceMacros(String url, TouchEventData touchEventData, Context context) {
        if (url.contains("{DOWN_X}")) {
            url = url.replace("{DOWN_X}", String.valueOf(touchEventData.getDownX()));
        }
        if (url.contains("{DOWN_Y}")) {
            url = url.replace("{DOWN_Y}", String.valueOf(touchEventData.getDownY()));
        }
        if (url.contains("{UP_X}")) {
            url = url.replace("{UP_X}", String.valueOf(touchEventData.getUpX()));
        }
        if (url.contains("{UP_Y}")) {
            url = url.replace("{UP_Y}", String.valueOf(touchEventData.getUpY()));
        }
        if (url.contains("{TS_S}")) {
            url = url.replace("{TS_S}", System.currentTimeMillis() / 1000 + "");
        }
        if (url.contains("{TS_M}")) {
            url = url.replace("{TS_M}", System.currentTimeMillis() + "");
        }
        if (url.contains("{SLD}")) {
            url = url.replace("{SLD}", touchEventData.getTouchType() + "");
        }
        if (url.contains("{CLICK_ID}")) {
            // Each URL gets its own click id: a random UUID with dashes removed and lower-cased,
            // so 32 hex characters that differ between trackers of the same click.
            url = url.replace("{CLICK_ID}",
                    UUID.randomUUID().toString().replace("-", "").toLowerCase());
        }
        if (url.contains("{VIDEO_DUR}")) {
            url = url.replace("{VIDEO_DUR}", touchEventData.getClickCount() + "");
        }
        if (url.contains("{AD_LT_X}")) {
            url = url.replace("{AD_LT_X}", String.valueOf(touchEventData.getPressX()));
        }
        if (url.contains("{AD_LT_Y}")) {
            url = url.replace("{AD_LT_Y}", String.valueOf(touchEventData.getPressY()));
        }
        if (url.contains("{AD_RB_X}")) {
            url = url.replace("{AD_RB_X}", String.valueOf(touchEventData.getReleaseX()));
        }
        if (url.contains("{AD_RB_Y}")) {
            url = url.replace("{AD_RB_Y}", String.valueOf(touchEventData.getReleaseY()));
        }
        if (url.contains("{IP}")) {
            url = url.replace("{IP}", ScreenUtil.getIpAddress());
        }
        if (url.contains("{X_MAX_ACC}")) {
            // The acceleration and turn placeholders are filled from touchEventData's screen
            // width, screen height, signal count, sample count, dpi, orientation and timestamp, in
            // that order.
            url = url.replace("{X_MAX_ACC}", touchEventData.getScreenWidth() + "");
        }
        if (url.contains("{Y_MAX_ACC}")) {
            url = url.replace("{Y_MAX_ACC}", touchEventData.getScreenHeight() + "");
        }
        if (url.contains("{Z_MAX_ACC}")) {
            url = url.replace("{Z_MAX_ACC}", touchEventData.getSignalCount() + "");
        }
        if (url.contains("{TURN_X}")) {
            url = url.replace("{TURN_X}", touchEventData.getSampleCount() + "");
        }
        if (url.contains("{TURN_Y}")) {
            url = url.replace("{TURN_Y}", touchEventData.getDpi() + "");
        }
        if (url.contains("{TURN_Z}")) {
            url = url.replace("{TURN_Z}", touchEventData.getOrientation() + "");
        }
        if (url.contains("{TURN_TIME}")) {
            url = url.replace("{TURN_TIME}", touchEventData.getTimestamp() + "");
        }
        if (url.contains("{DOWN_PX}")) {
            url = url.replace("{DOWN_PX}", touchEventData.getWidth() + "");
        }
        if (url.contains("{DOWN_PY}")) {
            url = url.replace("{DOWN_PY}", touchEventData.getHeight() + "");
        }
        if (url.contains("{UP_PX}")) {
            url = url.replace("{UP_PX}", touchEventData.getClickX() + "");
        }
        if (url.contains("{UP_PY}")) {
            url = url.replace("{UP_PY}", touchEventData.getClickY() + "");
        }
        if (url.contains("{UA}")) {
            // The user agent is inserted as returned, without URL encoding, as are the package
            // name and coordinates below.
            url = url.replace("{UA}", getUserAgent(context) + "");
        }
        if (url.contains("{CLICKAREA}")) {
            url = url.replace("{CLICKAREA}", 1 + "");
        }
        if (url.contains("{DAPPNAME}")) {
            url = url.replace("{DAPPNAME}", context.getPackageName() + "");
        }
        if (url.contains("{LATITUDE}")) {
            // Location is looked up separately for latitude and longitude, so each placeholder
            // triggers its own DeviceInfoUtils call.
            url = url.replace("{LATITUDE}", DeviceInfoUtils.getLocation(context).latitude + "");
        }
        if (url.contains("{LONGITUD}")) {
            url = url.replace("{LONGITUD}", DeviceInfoUtils.getLocation(context).longitude + "");
        }
        return url;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty package name counts as not installed, without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so
                // such apps are reported as installed. NameNotFoundException is the normal
                // not-installed case and falls through to false.
                if (context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return false;
        }
    }
}
