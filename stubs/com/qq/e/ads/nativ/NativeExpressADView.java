// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final String posId;
    private final int index;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm = GDTAdSdk.getEcpm();
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, String posId, int index,
            NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.posId = posId;
        this.index = index;
        this.listener = listener;
    }

    public void render() {
        StandIn.fill(this, StandIn.title(posId, index), new Runnable() {
            @Override
            public void run() {
                listener.onADClicked(NativeExpressADView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed(NativeExpressADView.this);
            }
        }, new LayoutParams(size.getWidth(), size.getHeight()));
        rendered = true;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public int getECPM() {
        return ecpm;
    }

    public void destroy() {
        removeAllViews();
        rendered = false;
    }
}
