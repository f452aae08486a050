/*
 * Full-screen confirmation dialog for a bid's download, built from the mob_download_dialog layout.
 * Callers set the title, message and button labels and listeners before the dialog is first shown.
 * onCreate then looks up the views, copies those values into them once, and wires the clicks. When
 * the bid carries an AppObject with a non-empty developer name, an app-info row is shown. Its
 * three text buttons open a shared overlay panel that shows either a WebView page or plain
 * permission text, and a close button hides that panel again.
 */
package com.my.adpoymer.edimob.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.edimob.model.edimob.AppObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;

public class ConfirmDialog extends Dialog {
    /**
     * bidObject must be non-null, because bindListeners reads it as soon as the dialog is created.
     */
    public ConfirmDialog(Context context,BidObject bidObject) {
        super(context, R.style.mob_dialog);
        this.bidObject=bidObject;
    }

    /**
     * Held until onCreate, when refreshContent copies them into the views once, so values set
     * after the dialog is created are not shown.
     */
    private String titleValue;
    private String messageValue;
    private String yesLabel;
    private String noLabel;
    private Button yesButton;
    private Button noButton;
    private TextView titleText;
    private TextView messageText;

    private View dividerView;
    /**
     * Either listener may be null; the matching button click then does nothing.
     */
    private OnConfirmListener positiveListener;
    private OnCancelListener negativeListener;
    private BidObject bidObject;

    private TextView appNameText;
    private TextView appVersionText;
    private TextView developerText;
    private TextView permissionButton;
    private TextView privacyButton;
    private TextView functionButton;

    /**
     * Overlay panel views shared by the privacy, permission and function buttons; each click
     * reuses the same title, WebView and text view.
     */
    private TextView dialogTitleText;
    private LinearLayout contentLayout;
    private Button closeButton;
    private WebView webView;
    private TextView permissionText;
    private LinearLayout appInfoLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mob_download_dialog);
        // The window is stretched to fill the screen, and taps outside it do not dismiss the
        // dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        // findViews must run first, because refreshContent and bindListeners both use the view
        // fields it fills.
        findViews();
        refreshContent();
        bindListeners();
    }
    private void bindListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only forward to the listeners; the dialog never dismisses itself, so a
                // listener has to call dismiss if the dialog should close.
                if(positiveListener!=null){
                    positiveListener.onConfirm();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(negativeListener!=null){
                    negativeListener.onCancel();
                }
            }
        });
        // The app-info row and its buttons are set up only when the ad markup object, its
        // AppObject and a non-empty developer name all exist. Otherwise appInfoLayout keeps its
        // layout-defined visibility and the three buttons get no listeners.
        if(bidObject.getAdmObject()!=null&&bidObject.getAdmObject().getAppObject()!=null&&bidObject.getAdmObject().getAppObject().getDeveloper()!=null&&!bidObject.getAdmObject().getAppObject().getDeveloper().equals("")){
       // Declared final so the anonymous click listeners below can capture it.
       final AppObject appObject=bidObject.getAdmObject().getAppObject();
       appInfoLayout.setVisibility(View.VISIBLE);
      appNameText.setText(appObject.getAppname());
      appVersionText.setText(appObject.getAppv());
      developerText.setText(appObject.getDeveloper());
      privacyButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialogTitleText.setText("隐私协议");
            contentLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // The panel may still show the permission text from an earlier click, so it is hidden
            // here to leave only the web page.
            permissionText.setVisibility(View.GONE);
            webView.loadUrl(appObject.getPrivacy());
          }
      });
      permissionButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              dialogTitleText.setText("权限列表");
              contentLayout.setVisibility(View.VISIBLE);
              // When the permission URL is null or empty, the plain-text permission field is shown
              // and the WebView is hidden; otherwise the URL is loaded in the WebView.
              if (appObject.getPermissionUrl()==null || appObject.getPermissionUrl().equals("")){
                   webView.setVisibility(View.GONE);
                   permissionText.setVisibility(View.VISIBLE);
                   permissionText.setText(appObject.getPermission());
              } else{
                  webView.setVisibility(View.VISIBLE);
                  permissionText.setVisibility(View.GONE);
                  webView.loadUrl(appObject.getPermissionUrl());
              }
          }
      });

      functionButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              contentLayout.setVisibility(View.VISIBLE);
              webView.setVisibility(View.VISIBLE);
              permissionText.setVisibility(View.GONE);
              dialogTitleText.setText("功能介绍");
              webView.loadUrl(appObject.getAppdesc());
          }
      });
      closeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Hides only the panel; the WebView keeps its last page, and the next button click
              // sets the title and visibility again.
              contentLayout.setVisibility(View.GONE);

          }
      });
    }
    }

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.message);
        dividerView = findViewById(R.id.view_dialog);
        appNameText=findViewById(R.id.my_app_name);
        appVersionText=findViewById(R.id.my_app_version);
        developerText=findViewById(R.id.my_app_version_develop);
        permissionButton=findViewById(R.id.my_app_version_quanxian);
        privacyButton=findViewById(R.id.my_app_version_yinsixieyi);
        functionButton=findViewById(R.id.my_app_version_gongnengjieshao);
        dialogTitleText=findViewById(R.id.my_txt_tanchuang_title);
        contentLayout=findViewById(R.id.my_linear_tanchuang);
        closeButton=findViewById(R.id.my_btn_close);
        webView=findViewById(R.id.my_tanchuang_web);
        permissionText=findViewById(R.id.my_quanxian_shuoming);
        appInfoLayout=findViewById(R.id.my_linder_appinfo);
        // JavaScript runs in the loaded pages. Returning false from shouldOverrideUrlLoading keeps
        // followed links loading inside this WebView rather than handing them to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }


        });
    }

    /**
     * A null text keeps any earlier label, but the listener is always replaced, even by null. Call
     * this before the dialog is first shown.
     */
    public void setNegativeButton(String text, OnCancelListener listener) {
        if (text != null) {
            this.noLabel = text;
        }
        this.negativeListener = listener;
    }

    public void setPositiveButton(String text, OnConfirmListener listener) {
        if (text != null) {
            this.yesLabel = text;
        }
        this.positiveListener = listener;
    }


    private void refreshContent() {
        if (titleValue != null) {
            titleText.setText(titleValue);
        }
        if (messageValue != null) {
            messageText.setText(messageValue);
        }
        if (yesLabel != null) {
            yesButton.setText(yesLabel);
        }
        // A negative label decides whether the second button exists. If setNegativeButton was
        // never given text, noLabel stays null, and the no button and its divider are GONE,
        // leaving only the yes button.
        if (noLabel != null) {
            noButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            noButton.setText(noLabel);
        } else {
            noButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }


    public void setMessage(String messageValue) {
        this.messageValue = messageValue;
    }

    public void setDialogTitle(String titleValue) {
        this.titleValue = titleValue;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }


    public interface OnCancelListener {
        void onCancel();
    }
}
