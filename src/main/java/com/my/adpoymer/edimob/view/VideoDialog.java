/*
 * Full-screen two-button prompt built from the mob_video_dialog layout, with no ad data involved.
 * The setters store the title, message, labels and click callbacks. onCreate applies them once: it
 * looks up the views, fills them, then wires the buttons. Values set after the dialog is created
 * are not shown. The no button and its divider appear only when a negative label was given.
 */
package com.my.adpoymer.edimob.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.my.adpoymer.R;

public class VideoDialog extends Dialog {
    public VideoDialog(Context context) {
        super(context,R.style.mob_dialog);
    }
    private String titleValue;
    private String messageValue;
    private String yesLabel;
    private String noLabel;
    private Button yesButton;
    private Button noButton;
    private TextView titleText;
    private TextView messageText;

    private View dividerView;
    private OnPositiveListener positiveCallback;
    private OnNegativeListener negativeCallback;

    private void findViews() {
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.message);
        dividerView = findViewById(R.id.view_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mob_video_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the screen, and taps outside it do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        findViews();
        refreshContent();
        bindListeners();
    }
    private void bindListeners() {
        // Clicks only forward to the callbacks; the dialog never dismisses itself, so a callback
        // has to call dismiss.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(positiveCallback!=null){
                    positiveCallback.onPositiveClick();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(negativeCallback!=null){
                    negativeCallback.onNegativeClick();
                }
            }
        });
    }
    /**
     * A null text keeps any earlier label, while the callback is replaced even when it is null.
     * Call this before the dialog is first shown.
     */
    public void setNegativeButton(String text,OnNegativeListener callback){
        if (text != null) {
            this.noLabel = text;
        }
        this.negativeCallback = callback;
    }

    public void setPositiveButton(String text,OnPositiveListener callback) {
        if (text != null) {
            this.yesLabel = text;
        }
        this.positiveCallback = callback;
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
        // For example, setNegativeButton("Cancel", cb) shows the button and divider with that
        // text; without a label both are GONE.
        if (noLabel != null) {
            noButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            noButton.setText(noLabel);
        } else {
            noButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }
    public void setDialogTitle(String value){
        this.titleValue=value;
    }

    public void setMessage(String value){
        this.messageValue=value;
    }

    public interface OnPositiveListener{
          void onPositiveClick();
    }

    public interface OnNegativeListener{
           void onNegativeClick();
    }
}
