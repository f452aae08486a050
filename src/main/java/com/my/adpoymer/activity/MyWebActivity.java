/*
 * Shows a full-screen page whose content is chosen by the launching intent's "type" extra: "2"
 * fetches text for the "url" extra through AdReporter and shows it in a text view, "3" shows the
 * "desc" extra as is, and any other non-null value loads the "url" extra in a WebView. The "title"
 * extra fills the header in every case. The header's back image closes the activity at once, while
 * the system back key first walks back through the WebView's history. For web pages,
 * initWebSettings runs before loadUrl so the first load already uses the JavaScript, storage and
 * zoom settings.
 */
package com.my.adpoymer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.network.ReportCallback;

public class MyWebActivity extends Activity {

    /**
     * Set in onCreate and looked up again in initWebSettings; both lookups use the same view id,
     * so they give the same view.
     */
    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private TextView descView;

    @Override
    public void onBackPressed() {
        // With no WebView the back press is swallowed, so the activity stays open.
        if (webView == null) {
            return;
        }
        // 网页中的返回
        if(webView.canGoBack()){
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mob_activity_my_ad);
        webView = findViewById(R.id.my_ad_webview);
        backButton=findViewById(R.id.my_img_web_back);
        titleView=findViewById(R.id.my_txt_web_title);
        descView=findViewById(R.id.my_txt_web_desc);
        // Closes the activity directly and skips the WebView history, unlike the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "type" extra makes equals throw; like any other exception here it is only
        // printed, and the views keep whatever visibility the layout gives them.
        try {
            Intent intent=getIntent();
            titleView.setText(intent.getStringExtra("title"));
            if(intent.getStringExtra("type").equals("2")){// 文本由 url 获取
                webView.setVisibility(View.GONE);
                descView.setVisibility(View.VISIBLE);
                // Both callbacks post to the UI thread with runOnUiThread before touching
                // descView, because views may only be changed on that thread.
                AdReporter.getInstance(this).fetchTitles(intent.getStringExtra("url"), new ReportCallback() {
                    @Override
                    public void onSuccess(final String string) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                descView.setText(string);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the error message itself is shown where the fetched
                                // text would go.
                                descView.setText(msg);
                            }
                        });
                    }
                });
            }else if(intent.getStringExtra("type").equals("3")){// 直接显示传入的文本
                webView.setVisibility(View.GONE);
                descView.setVisibility(View.VISIBLE);
                descView.setText(intent.getStringExtra("desc"));
            }else{
                webView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.GONE);
                // Must come before loadUrl, or the first page would load without JavaScript and
                // DOM storage.
                initWebSettings();
                webView.loadUrl(intent.getStringExtra("url"));
                webView.setDrawingCacheEnabled(true);
                // The chrome client only passes progress on to the default behaviour.
                webView.setWebChromeClient(new ProgressChromeClient(this, MyWebActivity.this));
            }
        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Enables JavaScript, DOM storage, the app cache in the cache directory, autoplay without a
     * gesture and fit-to-screen zoom, while blocking file URLs from reaching other files. It
     * installs a WebViewClient whose override returns the default result, so links open inside
     * this WebView instead of another app.
     */
    private void initWebSettings() {
        webView = (WebView) findViewById(R.id.my_ad_webview);
        WebSettings ws = webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);// 设置可以使用localStorage
        ws.setAllowFileAccess(true); // 允许访问文件
        ws.setAppCacheEnabled(true);// 应用可以有缓存
        ws.setAppCacheMaxSize(8 * 1024 * 1024);// 缓存最多8M;
        ws.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        ws.setAllowContentAccess(true); // 是否可访问Content Provide的资源，默认值 true
        ws.setJavaScriptCanOpenWindowsAutomatically(true); //  支持通过JS打开新窗口
        ws.setMediaPlaybackRequiresUserGesture(false); //  是否需要手势播放
        ws.setLoadWithOverviewMode(true);//缩放至屏幕大小
        ws.setBuiltInZoomControls(true);
        // Pinch zoom stays on through setBuiltInZoomControls; only the on-screen buttons are
        // hidden.
        if (Build.VERSION.SDK_INT >11 ) {
            ws.setDisplayZoomControls(false);  // 隐藏放大缩小控件
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging is on only when the FLAG_DEBUGGABLE bit is set in the app's flags,
            // so it stays off in non-debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);   // 远程调试
        }
        ws.setAllowFileAccessFromFileURLs(false); // 不允许 file URL 中的 js 访问其他本地文件
        ws.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * 自定义ChromeClient
     */
    public class ProgressChromeClient extends WebChromeClient {

        private MyWebActivity activity;
        private Context context;
        /**
         * onCreate passes the same activity for both arguments.
         */
        public ProgressChromeClient(Context context, MyWebActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }

}
