/*
 * Shows an ad's app disclosure panel: app name, version and developer, plus links to a privacy
 * page, a permission list and a function description. It supports three creative types, chosen by
 * the string in suffix: "zxr" for NativeUnifiedADData, "kuaishouzxr" for KsNativeAd and
 * "qumengzxr" for IMultiAdObject. initSixView binds the panel and an in-place popup, then
 * initsixElemt fills them and opens each link inside that popup; intitInsertSixElemt binds only
 * the panel and opens each link in MyWebActivity instead. The init methods read the shared fields
 * context, suffix and mCreative, and every bound view records the last touch-down and touch-up
 * into fields. Stayvige loads per-slot settings from SpUtil, and needRe among them decides whether
 * ShowFallView starts the falling animation.
 */
package com.my.adpoymer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.network.ReportCallback;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.view.fall.FallingView;
import com.my.adpoymer.view.fall.FallingPiece.FallDrawableBuilder;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public  class AdInfoBanner {
    /**
     * Settings parsed from storage by Stayvige. It stays null until a non-empty stored entry is
     * found, and it is set before the frequency check runs.
     */
    protected  AdStatsInfo opEntry ;
    protected   boolean hasclickad = false;
    protected   Context context;
    /**
     * The ad object behind the panel. Each branch casts it to the type matching suffix, so a
     * creative whose type differs from suffix throws ClassCastException in the init methods.
     */
    protected   Object mCreative;



    /**
     * Popup container used only by initSixView and initsixElemt. The three link listeners set it
     * to VISIBLE, and my_btn_close sets it back to GONE.
     */
    protected   LinearLayout my_linear_tanchuang;
    protected   Button my_btn_close;
    protected   WebView my_tanchuang_web;
    protected   TextView my_app_name;
    protected   TextView my_app_version;
    protected   TextView my_app_version_develop;
    protected   TextView my_app_version_quanxian;
    protected   TextView my_app_version_yinsixieyi;
    protected   TextView my_app_version_gongnengjieshao;

    protected   TextView my_txt_tanchuang_title;
    protected   TextView my_quanxian_shuoming;


    protected   RelativeLayout ly_bottom_view;

    /**
     * Chooses the branch in every init method. It is compared with suffix.equals(...), so a null
     * suffix throws NullPointerException. A value matching none of the strings leaves the panel as
     * it was and sets no link listeners.
     */
    protected   String suffix;

    protected   AdConfig2.AdSpaceConfig mBean;

    /**
     * The last gesture, written by the touch listeners. The times come from
     * System.currentTimeMillis, mDownX/mDownY and mUpX/mUpY are relative to the view, and the mRaw
     * fields are screen coordinates. Each new ACTION_DOWN or ACTION_UP overwrites its own group,
     * so after a tap followed by a touch that has only gone down, the down and up fields describe
     * different gestures.
     */
    protected   long mDownTime;
    protected   float mDownX;
    protected   float mDownY;
    protected   float mRawUX;
    protected   float mRawUY;
    protected   long mUpTime;
    protected   float mUpX;
    protected   float mUpY;
    protected   float mRawDX;
    protected   float mRawDY;




    /**
     * Filled by Stayvige only after the frequency check passes; otherwise every one stays 0.
     * ShowFallView checks only needRe.
     */
    protected    int canSk=0;
    protected    int needRe=0;
    protected    int dresp=0;
    /**
     * The frequency value handed to AdActionUtils.isWithinFrequencyLimit. It starts at 1 and is
     * replaced from the stored entry whenever one parses.
     */
    private   int fre=1;
    protected   int cansc=0;
    protected   int animation=0;

    /**
     * Becomes true only in Stayvige, once the stored settings have passed the frequency check.
     * Nothing shown resets it to false.
     */
    protected boolean openfre=false;


    /**
     * Loads the stored configuration for this ad slot from the key opcode + "op_config". An empty
     * string means nothing is stored, and every field keeps its default. fre is overwritten before
     * the frequency check, even when the check fails. The other fields (canSk, needRe, dresp,
     * cansc, animation) and openfre change only when AdActionUtils.isWithinFrequencyLimit returns true. Any
     * exception is only printed, so callers cannot tell a parse failure from a missing entry. In
     * both cases openfre stays false and the counters stay 0.
     */
    protected    void Stayvige(Context context,String opcode){
        try {
            String op_config = SpUtil.getString(context, opcode + "op_config");
            if (!op_config.equals("")) {
                opEntry  = JsonUtils.fromJson(op_config, AdStatsInfo.class);
                fre = opEntry.getFre();
                boolean sss = AdActionUtils.isWithinFrequencyLimit(context, fre, opcode);
                if(sss){
                    openfre=true;
                    canSk = opEntry.getSkipCount();
                    needRe = opEntry.getActionTime();
                    dresp = opEntry.getDresp();
                    cansc = opEntry.getShowCount();
                    animation = opEntry.getResultCode();

                }
            }

        }catch ( Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Does nothing unless needRe is non-zero, which requires an earlier Stayvige call that passed
     * the frequency check and stored a non-zero action time. When it does nothing, fall_view's
     * visibility is left unchanged.
     */
    protected   void ShowFallView(Context mContext,FallingView fall_view){
        // With needRe at 0, which is also the default, no template is set and the view is not made
        // visible.
        if(needRe!=0){
            fall_view.setVisibility(View.VISIBLE);
            // Adds 20 falling copies of the money0 drawable. Each is sized 80dp square through
            // AdActionUtils.dp2px, with speed 10 and angle 10. The boolean flags are passed straight
            // through to FallDrawableBuilder.
            fall_view.setPieceTemplate(new FallDrawableBuilder(mContext.getResources().getDrawable(R.drawable.money0)).setSpeed(10,true).setSize(AdActionUtils.dp2px(mContext, 80.0f),AdActionUtils.dp2px(mContext, 80.0f),true).setAngle(10,true,true).build(),20);
        }
    }



    /**
     * Always returns false here. Because the method is protected and not final, a subclass can
     * override it with a real check.
     */
    protected boolean isScreenRecordingActive(Context context) {
        return false;
    }


    /**
     * Must run before initsixElemt, which uses the popup fields bound here: my_linear_tanchuang,
     * my_btn_close, my_tanchuang_web, my_txt_tanchuang_title and my_quanxian_shuoming.
     * findViewById returns null for an id missing from v, and that null then throws
     * NullPointerException on the first call made on it.
     */
    protected void initSixView(View v){
        this.my_app_name=v.findViewById(R.id.my_app_name);
        this.my_app_version=v.findViewById(R.id.my_app_version);
        this.my_app_version_develop=v.findViewById(R.id.my_app_version_develop);
        this.my_app_version_quanxian=v.findViewById(R.id.my_app_version_quanxian);
        this.my_app_version_yinsixieyi=v.findViewById(R.id.my_app_version_yinsixieyi);
        this.my_app_version_gongnengjieshao=v.findViewById(R.id.my_app_version_gongnengjieshao);
        this.my_txt_tanchuang_title=v.findViewById(R.id.my_txt_tanchuang_title);
        this.my_linear_tanchuang=v.findViewById(R.id.my_linear_tanchuang);
        this.my_btn_close=v.findViewById(R.id.my_btn_close);
        this.my_tanchuang_web=v.findViewById(R.id.my_tanchuang_web);
        this.my_quanxian_shuoming=v.findViewById(R.id.my_quanxian_shuoming);
        this. ly_bottom_view=v.findViewById(R.id.ly_bottom_view);
        // The privacy and description pages opened in the popup run with JavaScript on.
        my_tanchuang_web.getSettings().setJavaScriptEnabled(true);
        // Returning false from shouldOverrideUrlLoading lets this WebView load each navigation
        // itself instead of passing the link to another app.
        my_tanchuang_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        // Only ACTION_DOWN and ACTION_UP are stored; move and cancel events are ignored. The
        // listener returns false, so the event still goes on to the view's own touch and click
        // handling.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mRawDX = event.getRawX();
                        mDownY = event.getY();
                        mRawDY = event.getRawY();
                        mDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpX = event.getX();
                        mRawUX = event.getRawX();
                        mUpY = event.getY();
                        mRawUY = event.getRawY();
                        mUpTime = System.currentTimeMillis();
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Uses the creative already in mCreative. Casting context to Activity throws
     * ClassCastException when context is not an Activity. The activity is needed to post
     * permission results back to the UI thread. In each branch the bottom view is shown and
     * listeners are wired only when the creative has disclosure data; otherwise nothing changes.
     */
    protected void initsixElemt() {
        // Captured once here, so the fetch callbacks below reuse this activity.
        Activity activity = (Activity) context;
        if(suffix.equals("zxr")){
            // A null MIIT info means the creative has no disclosure data, and the panel stays in
            // its current state.
            final NativeUnifiedADAppMiitInfo appInfo= ((NativeUnifiedADData)mCreative).getAppMiitInfo();
            if(appInfo!=null){
                ly_bottom_view.setVisibility(View.VISIBLE);
                my_app_name.setText(appInfo.getAppName());
                my_app_version.setText(appInfo.getVersionName());
                my_app_version_develop.setText(appInfo.getAuthorName());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("隐私协议");
                        my_tanchuang_web.loadUrl(appInfo.getPrivacyAgreement());
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.GONE);
                        my_quanxian_shuoming.setVisibility(View.VISIBLE);
                        my_txt_tanchuang_title.setText("权限列表");
                        // Fetches the permission list from getPermissionsUrl through AdReporter
                        // and puts the returned text into my_quanxian_shuoming. Both onSuccess and
                        // onFailure write their string, so the text view shows a failure message
                        // just as it would show a result. The web view is hidden first, so only
                        // that text is visible.
                        AdReporter.getInstance(context).fetchTitles(appInfo.getPermissionsUrl(), new ReportCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // The text is posted with runOnUiThread, so setText runs on the
                                // main thread whatever thread the callback arrives on.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        my_quanxian_shuoming.setText(result);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String result) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        my_quanxian_shuoming.setText(result);

                                    }
                                });
                            }
                        });

                    }
                });

                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("功能介绍");
                        my_tanchuang_web.loadUrl(appInfo.getDescriptionUrl());
                    }
                });
                // Hides only the container. The web view keeps its last loaded page and the text
                // view keeps its last text until another link replaces them.
                my_btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.GONE);


                    }
                });
            }
        }else if(suffix.equals("kuaishouzxr")){
            // For this type, a non-null, non-empty app name counts as having disclosure data. An
            // empty name leaves the panel hidden even if the other fields are filled.
            final  KsNativeAd ksAd=(KsNativeAd)mCreative;
            // 信息流相关
            if (ksAd.getAppName() != null && !ksAd.getAppName().equals("")) {

                ly_bottom_view.setVisibility(View.VISIBLE);
                my_app_name .setText( ksAd.getAppName());
                my_app_version .setText( ksAd.getAppVersion());
                my_app_version_develop .setText( ksAd.getCorporationName());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("隐私协议");
                        my_tanchuang_web.loadUrl(ksAd.getAppPrivacyUrl());
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.GONE);
                        my_quanxian_shuoming.setVisibility(View.VISIBLE);
                        my_txt_tanchuang_title.setText("权限列表");
                        // This type supplies the permission list as text, so it is shown directly
                        // and nothing is fetched.
                        my_quanxian_shuoming.setText(ksAd.getPermissionInfo());
                    }
                });

                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("功能介绍");
                        my_tanchuang_web.loadUrl(ksAd.getIntroductionInfoUrl());
                    }
                });
                my_btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.GONE);


                    }
                });
            }

        }else if(suffix.equals("qumengzxr")){
            // Here disclosure data exists when getAppInformation() is non-null. A null result
            // skips the branch, which avoids the chained getAppInformation() calls below.
            final  IMultiAdObject qmAd=(IMultiAdObject)mCreative;
            if (qmAd.getAppInformation() != null) {
                ly_bottom_view.setVisibility(View.VISIBLE);
                // The app name comes from the ad object itself, while version, developer and all
                // three links come from getAppInformation(), which is called again on every click.
                my_app_name.setText(qmAd.getAppName());
                my_app_version.setText(qmAd.getAppInformation().getAppVersion());
                my_app_version_develop.setText(qmAd.getAppInformation().getDevelopers());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("隐私协议");
                        my_tanchuang_web.loadUrl(qmAd.getAppInformation().getPrivacyProtocolUrl());
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        // Unlike the other two types, the permission list here is a URL, so the
                        // web view is shown and the text view hidden.
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("权限列表");
                        my_tanchuang_web.loadUrl(qmAd.getAppInformation().getPermissionProtocolUrl());
                    }
                });
                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("功能介绍");
                        my_tanchuang_web.loadUrl(qmAd.getAppInformation().getFunctionDescUrl());
                    }
                });
                my_btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.GONE);
                    }
                });
            }
        }



    }


    /**
     * Stores obj into mCreative first, so the branches below cast the new object. It binds only
     * the six-element views and the bottom view, not the popup. Each link therefore starts
     * MyWebActivity with the extras url, title and type, and never touches the popup fields.
     */
    protected    void  intitInsertSixElemt(View v,Object obj){
        // Each later call replaces the creative, and listeners wired in earlier calls keep the
        // objects they captured then.
        mCreative=obj;
        this.my_app_name=v.findViewById(R.id.my_app_name);
        this.my_app_version=v.findViewById(R.id.my_app_version);
        this.my_app_version_develop=v.findViewById(R.id.my_app_version_develop);
        this.my_app_version_quanxian=v.findViewById(R.id.my_app_version_quanxian);
        this.my_app_version_yinsixieyi=v.findViewById(R.id.my_app_version_yinsixieyi);
        this.my_app_version_gongnengjieshao=v.findViewById(R.id.my_app_version_gongnengjieshao);
        // Unlike initSixView, no popup views are bound here, so the popup fields keep whatever an
        // earlier initSixView set.
        this.ly_bottom_view=v.findViewById(R.id.ly_bottom_view);



        // The per-type tests match initsixElemt: non-null MIIT info, a non-empty Kuaishou app
        // name, or non-null app information.
        if(suffix.equals("zxr")){
            final NativeUnifiedADAppMiitInfo appInfo= ((NativeUnifiedADData)mCreative).getAppMiitInfo();
            if(appInfo!=null){
                ly_bottom_view.setVisibility(View.VISIBLE);
                my_app_name.setText(appInfo.getAppName());
                my_app_version.setText(appInfo.getVersionName());
                my_app_version_develop.setText(appInfo.getAuthorName());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is started from the context field, not from v's context, so
                        // context must already be set.
                        Intent i = new Intent(context, MyWebActivity.class);
                        i.putExtra("url", appInfo.getPrivacyAgreement());
                        i.putExtra("title", "隐私协议");
                        // Across the branches, "1" marks a page loaded from url. The "zxr"
                        // permission link sends "2" with a url, the "kuaishouzxr" permission link
                        // sends "3" with desc text and no url, and the "qumengzxr" permission link
                        // sends "1".
                        i.putExtra("type", "1");
                        context.startActivity(i);
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent  i = new Intent(context, MyWebActivity.class);
                        i.putExtra("url", appInfo.getPermissionsUrl());
                        i.putExtra("title", "权限列表");
                        i.putExtra("type", "2");
                        context.startActivity(i);
                    }
                });

                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent  i = new Intent(context, MyWebActivity.class);
                        i.putExtra("url", appInfo.getDescriptionUrl());
                        i.putExtra("title", "功能介绍");
                        i.putExtra("type", "1");
                        context.startActivity(i);

                    }
                });
            }
        }else if(suffix.equals("kuaishouzxr")){
            // Shown only when getAppName is non-null and not empty, as in initsixElemt.
            final  KsNativeAd ksAd=(KsNativeAd)mCreative;
            // 信息流相关
            if (ksAd.getAppName() != null && !ksAd.getAppName().equals("")) {
                ly_bottom_view.setVisibility(View.VISIBLE);
                my_app_name .setText( ksAd.getAppName());
                my_app_version .setText( ksAd.getAppVersion());
                my_app_version_develop .setText( ksAd.getCorporationName());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent  i = new Intent(context, MyWebActivity.class);
                        i.putExtra("url", ksAd.getAppPrivacyUrl());
                        i.putExtra("title", "隐私协议");
                        i.putExtra("type", "1");
                        context.startActivity(i);
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // No url extra is added here; the permission text travels in "desc",
                        // marked with type "3".
                        Intent  i = new Intent(context, MyWebActivity.class);
                        i.putExtra("title", "权限列表");
                        i.putExtra("type", "3");
                        i.putExtra("desc", ksAd.getPermissionInfo());
                        context.startActivity(i);

                    }
                });

                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        Intent  i = new Intent(context, MyWebActivity.class);
                        i.putExtra("url", ksAd.getIntroductionInfoUrl());
                        i.putExtra("title", "功能介绍");
                        i.putExtra("type", "1");
                        context.startActivity(i);
                    }
                });

            }

        }else if(suffix.equals("qumengzxr")){
            // The cast is to IMultiAdObject, whatever the variable is called.
            final  IMultiAdObject ksAd=(IMultiAdObject)mCreative;
            // 信息流相关
            if (ksAd.getAppInformation() != null) {
                ly_bottom_view.setVisibility(View.VISIBLE);
                my_app_name.setText(ksAd.getAppName());
                my_app_version.setText(ksAd.getAppInformation().getAppVersion());
                my_app_version_develop.setText(ksAd.getAppInformation().getDevelopers());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent  i = new Intent(context, MyWebActivity.class);
                        i.putExtra("url", ksAd.getAppInformation().getPrivacyProtocolUrl());
                        i.putExtra("title", "隐私协议");
                        i.putExtra("type", "1");
                        context.startActivity(i);
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent  i = new Intent(context, MyWebActivity.class);
                        // The permission list for this type is a URL, so it is sent with type "1",
                        // the same as the other URL pages.
                        i.putExtra("url", ksAd.getAppInformation().getPermissionProtocolUrl());
                        i.putExtra("title", "权限列表");
                        i.putExtra("type", "1");
                        context.startActivity(i);

                    }
                });

                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        Intent  i = new Intent(context, MyWebActivity.class);
                        i.putExtra("url", ksAd.getAppInformation().getFunctionDescUrl());
                        i.putExtra("title", "功能介绍");
                        i.putExtra("type", "1");
                        context.startActivity(i);

                    }
                });
            }

        }


        // A View holds a single OnTouchListener, so this replaces any listener set earlier on v,
        // including one set by initSixView on the same view. The stored fields behave the same
        // either way.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mRawDX = event.getRawX();
                        mDownY = event.getY();
                        mRawDY = event.getRawY();
                        mDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpX = event.getX();
                        mRawUX = event.getRawX();
                        mUpY = event.getY();
                        mRawUY = event.getRawY();
                        mUpTime = System.currentTimeMillis();
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Sets mCreative from obj and then fills the panel like initsixElemt(), so initSixView must
     * have run first. Only "zxr" and "kuaishouzxr" are handled; a "qumengzxr" suffix leaves the
     * views untouched. context is still cast to Activity at the start even though only the "zxr"
     * permission fetch uses it.
     */
    protected void initsixElemt(Object obj) {
        Activity activity = (Activity) context;
        mCreative=obj;
        // The same MIIT null check as the other methods decides whether anything is shown.
        if(suffix.equals("zxr")){
            final NativeUnifiedADAppMiitInfo appInfo= ((NativeUnifiedADData)mCreative).getAppMiitInfo();
            if(appInfo!=null){
                ly_bottom_view.setVisibility(View.VISIBLE);
                my_app_name.setText(appInfo.getAppName());
                my_app_version.setText(appInfo.getVersionName());
                my_app_version_develop.setText(appInfo.getAuthorName());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("隐私协议");
                        my_tanchuang_web.loadUrl(appInfo.getPrivacyAgreement());
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.GONE);
                        my_quanxian_shuoming.setVisibility(View.VISIBLE);
                        my_txt_tanchuang_title.setText("权限列表");
                        // This is the same asynchronous permission fetch as in initsixElemt(). The
                        // success text and the failure text are both posted to the UI thread and
                        // shown as they are.
                        AdReporter.getInstance(context).fetchTitles(appInfo.getPermissionsUrl(), new ReportCallback() {
                            @Override
                            public void onSuccess(String result) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        my_quanxian_shuoming.setText(result);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String result) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        my_quanxian_shuoming.setText(result);
                                    }
                                });
                            }
                        });
                    }
                });
                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("功能介绍");
                        my_tanchuang_web.loadUrl(appInfo.getDescriptionUrl());
                    }
                });
                my_btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.GONE);
                    }
                });
            }
        }else if(suffix.equals("kuaishouzxr")){
            // The cast happens before the name check, so a creative that is not a KsNativeAd fails
            // here even if it has no disclosure data.
            final  KsNativeAd ksAd=(KsNativeAd)mCreative;
            if (ksAd.getAppName() != null && !ksAd.getAppName().equals("")) {
                ly_bottom_view.setVisibility(View.VISIBLE);
                my_app_name .setText( ksAd.getAppName());
                my_app_version .setText( ksAd.getAppVersion());
                my_app_version_develop .setText( ksAd.getCorporationName());
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("隐私协议");
                        my_tanchuang_web.loadUrl(ksAd.getAppPrivacyUrl());
                    }
                });
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.GONE);
                        my_quanxian_shuoming.setVisibility(View.VISIBLE);
                        my_txt_tanchuang_title.setText("权限列表");
                        // The permission text from the ad is shown directly, with the web view
                        // hidden.
                        my_quanxian_shuoming.setText(ksAd.getPermissionInfo());
                    }
                });
                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.VISIBLE);
                        my_tanchuang_web.setVisibility(View.VISIBLE);
                        my_quanxian_shuoming.setVisibility(View.GONE);
                        my_txt_tanchuang_title.setText("功能介绍");
                        my_tanchuang_web.loadUrl(ksAd.getIntroductionInfoUrl());
                    }
                });
                my_btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        my_linear_tanchuang.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

}
