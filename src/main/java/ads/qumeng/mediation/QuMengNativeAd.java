/*
 * Wraps one loaded QuMeng IMultiAdObject as a framework native ad, exposing its title,
 * description, icon, first image and interaction type. It forwards impressions, clicks and
 * dislikes back to the framework. In express mode the SDK draws into an internal FrameLayout that
 * getAdMediaView returns; otherwise the SDK binds to the app's own view and click list. Listeners
 * are registered only in bindEvents, so prepare or bindAdView must be called before any event
 * reaches the framework.
 */
package ads.qumeng.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.qumeng.advlib.core.IMultiAdObject;

import java.util.List;

public class QuMengNativeAd extends CustomNativeAd {

    private IMultiAdObject adObject;
    private ATCustomLoadListener loadListener;
    private Context context;
    /**
     * Created once in the constructor; the same container is both the express bind target and the
     * view getAdMediaView returns.
     */
    private FrameLayout containerView;
    private boolean nativeExpress = false;

    public QuMengNativeAd(Context context, IMultiAdObject adObject, boolean nativeExpress, ATCustomLoadListener loadListener) {
        this.context = context.getApplicationContext();
        this.adObject = adObject;
        this.loadListener = loadListener;
        this.nativeExpress = nativeExpress;
        this.containerView = new FrameLayout(context.getApplicationContext());
    }

    @Override
    public String getTitle() {
        if (adObject != null) {
            return adObject.getTitle();
        }
        return "";
    }

    @Override
    public String getDescriptionText() {
        if (adObject != null) {
            return adObject.getDesc();
        }
        return "";
    }

    @Override
    public String getIconImageUrl() {
        if (adObject != null) {
            return adObject.getAppLogoUrl();
        }
        return "";
    }

    @Override
    public String getMainImageUrl() {
        if (adObject != null) {
            // Uses only the first image; a null or empty list gives an empty string.
            if (adObject.getImageUrls() != null && adObject.getImageUrls().size() > 0) {
                return adObject.getImageUrls().get(0);
            }
        }
        return "";
    }

    @Override
    public String getAdFrom() {
        return "趣盟";
    }

    @Override
    public int getNativeAdInteractionType() {
        if (adObject != null) {
            return adObject.getInteractionType();
        }
        return 0;
    }

    @Override
    public boolean isNativeExpress() {
        return nativeExpress;
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        bindEvents(view, nativePrepareInfo.getClickViewList(), nativePrepareInfo);
    }

    /**
     * Ignores the layout parameters and registers no click views; in express mode only the
     * internal container is bound anyway.
     */
    public void bindAdView(View view, FrameLayout.LayoutParams layoutParams) {
        bindEvents(view, null, null);
    }

    public void bindEvents(final View view, List<View> clickViews, ATNativePrepareInfo nativePrepareInfo) {
        if (adObject == null) {
            // Reports through the load listener the adapter passed in, not through an impression
            // callback.
            loadListener.onAdLoadError("", "adModel is null");
            return;
        }

        adObject.setADStateListener(new IMultiAdObject.a() {
            @Override
            public void onAdEvent(int type, Bundle bundle) {
                // Only event type 2 is acted on, raising the framework's dislike notice; other
                // types are ignored.
                if (type == 2) {
                    notifyAdDislikeClick();
                }
            }
        });
        IMultiAdObject.ADEventListener listener = new IMultiAdObject.ADEventListener(){

            @Override
            public void onADExposed() {
                // Posting moves the impression notice onto the view's UI thread, whatever thread
                // the SDK fired the callback on.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdImpression();
                    }
                });
            }

            @Override
            public void onAdClick() {
                notifyAdClicked();
            }

            @Override
            public void onAdFailed(String s) {

            }
        };

        if (nativeExpress) {
            adObject.bindView(containerView, listener);
        } else if (view instanceof ViewGroup){
            adObject.bindEvent((ViewGroup)view, clickViews, listener);
        }
    }

    @Override
    public View getAdMediaView(Object... viewGroup) {
        try {
            if (adObject != null) {
                if (nativeExpress) {
                    return containerView;
                } else if (adObject.getMaterialType() == 4 || adObject.getMaterialType() == 9) {
                    return adObject.getVideoView(context);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
