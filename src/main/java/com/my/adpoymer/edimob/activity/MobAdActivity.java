/*
 * Shows an ad landing page in a full-screen WebView and reports what the user does there through
 * AdEventReporter. Every report uses type 7 with a code string and is sent only when the launch
 * intent carried a TempEntry. Each event has its own boolean flag, so that code is sent at most
 * once per activity instance. Links that use http or https stay inside the WebView. Any other
 * scheme is handed to the system as an ACTION_VIEW intent so another app can open it.
 */
package com.my.adpoymer.edimob.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.my.adpoymer.R;
import com.my.adpoymer.edimob.model.edimob.TempEntry;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.view.AdEventReporter;

public class MobAdActivity extends Activity {

    private WebView webView;
    private ImageView backButton;
    /**
     * These flags latch to true on the first report of their event, which keeps repeated callbacks
     * (several page loads, redirects, repeated SSL errors) from sending the same code twice.
     */
    private boolean pageFinishedReported = false;
    private boolean urlReported = false;
    private boolean sslErrorReported = false;
    private boolean restartReporte = false;
    /**
     * Every report path checks this for null, so launching without a "tempentry" extra turns all
     * reporting off.
     */
    private TempEntry tempEntry = null;
    private AdConfig2.AdSpaceConfig adInfo;
    /**
     * Set in onPause and read in onRestart, so the restart event needs an earlier pause.
     */
    private boolean paused = false;

    @Override
    public void onBackPressed() {
        // The view is only null before onCreate has run, and then the key is ignored.
        if (webView == null) return;
        // 如果Webview能够后退到上一个页面
        if (webView.canGoBack()) {
            // Back moves through the WebView history first and closes the activity only when there
            // is no earlier page.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mob_activity_ad);
        webView = (WebView) findViewById(R.id.my_ad_webview);
        backButton = (ImageView) findViewById(R.id.my_img_web_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button sends 8820 only if no page has finished loading yet. It then
                // always sends 8822 when a TempEntry is present. Both are sent before finish().
                if (!pageFinishedReported && tempEntry != null) {
                    AdEventReporter.reportAdEventNoView(MobAdActivity.this, adInfo, 7, "8820");
                }
                if (tempEntry != null) {
                    AdEventReporter.reportAdEventNoView(MobAdActivity.this, adInfo, 7, "8822");
                }
                finish();
            }
        });
        // Settings are applied before loadUrl so the first load already uses them.
        configureWebView();
        final Intent intent = getIntent();
        // adInfo is created even when there is no intent, so the report calls always get a
        // non-null config object.
        adInfo = new AdConfig2.AdSpaceConfig();
        if (intent != null) {
            // 取出网址并显示
            webView.loadUrl(intent.getStringExtra("url"));
            tempEntry = (TempEntry) intent.getSerializableExtra("tempentry");
            // The ids are copied from TempEntry into adInfo because adInfo, not TempEntry, is what
            // every report carries.
            adInfo.setSpaceId(tempEntry.getSpaceId());
            adInfo.setAppId(tempEntry.getAppid());
            adInfo.setAdSpaceId(tempEntry.getAdspaceid());
            webView.setDrawingCacheEnabled(true);
            webView.setWebChromeClient(
                    new AdChromeClient(this, this));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can fire once per navigation, and the flag limits code 8826
                    // to the first one.
                    if (tempEntry != null && !pageFinishedReported) {
                        pageFinishedReported = true;
                        AdEventReporter.reportAdEventNoView(MobAdActivity.this, adInfo, 7, "8826");
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    if (tempEntry != null && !sslErrorReported) {
                        sslErrorReported = true;
                        AdEventReporter.reportAdEventNoView(MobAdActivity.this, adInfo, 7, "8819");
                    }
                    // The default WebViewClient handling cancels the load on an SSL error, so the
                    // page does not continue after the report.
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the first in-page http or https navigation sends 8818, and the URL is
                    // then loaded in this same WebView.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (tempEntry != null && !urlReported) {
                            urlReported = true;
                            AdEventReporter.reportAdEventNoView(MobAdActivity.this, adInfo, 7, "8818");
                        }
                        view.loadUrl(url);
                        return false; //当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
                    }else{
                        try {
                            // Schemes other than http and https go to whatever app handles them.
                            // If no app can (for example, the start call throws), the exception is
                            // printed and the link is dropped, while true still stops the WebView
                            // from loading it.
                            Intent viewIntent = new
                                    Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // the flag is set on the activity's own launch intent
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MobAdActivity.this.startActivity(viewIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true; //没有这个地址，说明应该启动其他APP，不自己处理了
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording the pause lets onRestart tell that the activity really left the foreground.
        paused = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Code 8821 is sent only on the first return after a pause, and later restarts send
        // nothing.
        if (tempEntry != null && !restartReporte && paused) {
            restartReporte = true;
            AdEventReporter.reportAdEventNoView(MobAdActivity.this, adInfo, 7, "8821");
        }
    }

    private void configureWebView() {
        // This looks up the same view id that onCreate used, so it returns the same WebView.
        webView = (WebView) findViewById(R.id.my_ad_webview);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored in the app's
        // cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir()
                .getAbsolutePath());
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { // 隐藏缩放控件
            settings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the host app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // File access is allowed, but pages loaded from file URLs still cannot read other files or
        // reach other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public class AdChromeClient extends WebChromeClient {
        private Context context;
        private MobAdActivity activity;

        public AdChromeClient(Context context, MobAdActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is passed straight to the default handling, and nothing is tracked here.
            super.onProgressChanged(view, newProgress);
        }

    }

}
