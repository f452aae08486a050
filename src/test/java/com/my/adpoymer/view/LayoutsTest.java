package com.my.adpoymer.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.my.adpoymer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 6: every layout the jobs open inflates and holds the ids its code looks up, of the types the code casts to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    // Id groups the helpers look up on several layouts (AdInfoBanner.initSixView and the views' app-info bars).
    private static final String APP6 = " my_app_name my_app_version my_app_version_develop my_app_version_quanxian"
            + " my_app_version_yinsixieyi my_app_version_gongnengjieshao";
    private static final String BOTTOM = " ly_bottom_view:RelativeLayout";
    private static final String POPUP5 = " my_txt_tanchuang_title my_linear_tanchuang:LinearLayout my_btn_close:Button"
            + " my_tanchuang_web:WebView my_quanxian_shuoming";
    private static final String SHAKE3 = " frame_shake:FrameLayout my_img_shake:ImageView my_frame_shake:FrameLayout";
    private static final String MOBSHAKE = " frame_shake:FrameLayout mob_img_shake:ImageView";
    private static final String GDT = " my_native_ad_container:NativeAdContainer media_splash_img_pic:MediaView falling:FallingView";
    private static final String MOB_SPLASH = APP6 + POPUP5 + MOBSHAKE + " my_img_pic:ImageView my_img_logo:ImageView"
            + " media_my_splash:MediaVideoPlayer tv_custom:TextView mob_hand mob_scroll_container:FrameLayout"
            + " my_linder_appinfo:LinearLayout";
    private static final String MOB_INSERT = APP6 + POPUP5 + MOBSHAKE + " my_img_pic my_txt_title my_txt_des my_img_logo"
            + " media_my_splash:MediaVideoPlayer myapi_native_ad_container:OutFrameLayout my_txt_close:ImageView"
            + " my_linder_appinfo:LinearLayout";
    private static final String TT_SPLASH = APP6 + BOTTOM + POPUP5 + SHAKE3 + " rel_open:RelativeLayout tv_custom:TextView"
            + " media_splash_img_pic:MediaView falling:FallingView";
    private static final String INSERT = APP6 + BOTTOM + " rel_open:RelativeLayout my_img_pic my_txt_title my_txt_des"
            + " my_img_logo my_btn_open:TextView my_txt_close:ImageView my_insert_icon" + GDT;
    private static final String MOB_PIC = APP6 + BOTTOM + MOBSHAKE + " my_native_ad_container:FrameLayout icon_close:ImageView";
    private static final String PIC = APP6 + BOTTOM + SHAKE3 + " icon_close";
    private static final String PIC_ONE = " img_icon_one:ImageView img_one:ImageView txt_one:TextView rel_one:RelativeLayout"
            + " txt_one_desc:TextView";
    private static final String PIC_THREE = " img_icon_three img_three_qm:ImageView txt_three_qm:TextView rel_three:RelativeLayout"
            + " ly_txt_desc:TextView";
    private static final String ROLL_ONE = " my_native_ad_container:NativeAdContainer media_view_one:MediaView"
            + " video_container:FrameLayout img_rollback_close" + PIC_ONE;
    private static final String ROLL_TWO = ROLL_ONE + " my_native_ad_container_two:NativeAdContainer img_icon_two"
            + " media_view_two:MediaView img_two txt_two rel_two:RelativeLayout txt_two_desc video_container_two:FrameLayout";

    /** Layout → the ids (with the type where the code casts to more than View) that its classes look up. */
    private static final String[][] LAYOUTS = {
            {"mob_activity_my_ad", " my_ad_webview:WebView my_img_web_back:ImageView my_txt_web_title:TextView my_txt_web_desc:TextView"},
            {"mob_activity_ad", " my_ad_webview:WebView my_img_web_back:ImageView"},
            {"mob_video_player", " mob_video_player:VideoPlayer"},
            {"mob_download_dialog", APP6 + POPUP5 + " yes:Button no:Button title:TextView message:TextView view_dialog my_linder_appinfo:LinearLayout"},
            {"mob_video_dialog", " yes:Button no:Button title:TextView message:TextView view_dialog"},
            {"mob_banner_pic_text", APP6 + BOTTOM + MOBSHAKE + " my_img_banner_pic:ImageView ly_txt_banner_title:TextView"
                    + " ly_txt_banner_desc:TextView banner_media_play:MediaVideoPlayer my_banner_close:ImageView"},
            {"mob_pic_title_logo", MOB_PIC + PIC_ONE + " rel_img_one:RelativeLayout media_my_play_one:MediaVideoPlayer"},
            {"mob_pic_two", MOB_PIC + PIC_ONE + " media_my_play_one:MediaVideoPlayer"},
            {"mob_pic_threenew", MOB_PIC + " img_icon_three img_three:ImageView txt_three:TextView rel_three:RelativeLayout"
                    + " my_txt_desc:TextView media_my_play_three:MediaVideoPlayer"},
            {"mob_pic_four", MOB_PIC + " img_icon_three img_three:ImageView txt_three:TextView rel_three:RelativeLayout"
                    + " my_txt_desc:TextView media_my_play_three:MediaVideoPlayer"},
            {"mob_pic_five", MOB_PIC + " rel_five:RelativeLayout img_five_da_icon txt_five_title:TextView txt_five:TextView"
                    + " img_five:ImageView img_icon_five media_my_play_five:MediaVideoPlayer"},
            {"mob_api_splash_gdt_new", MOB_SPLASH + " my_txt_title:TextView my_txt_des:TextView tanx_native_ad_container:FrameLayout"
                    + " top_icon:ImageView rel_top:RelativeLayout"},
            {"mob_api_splash_oneimage", MOB_SPLASH + " my_native_ad_container:FrameLayout"},
            {"mob_api_splash_recommend", MOB_SPLASH + " my_txt_title:TextView my_txt_des:TextView my_native_ad_container:FrameLayout"},
            {"mob_insert_onepic", MOB_INSERT},
            {"mob_insert_bluecircle", MOB_INSERT},
            {"mob_insert_recommend", MOB_INSERT},
            {"my_splash_blue_horizontal", TT_SPLASH + GDT + " my_img_pic:ImageView my_txt_title:TextView my_txt_des:TextView"
                    + " my_img_logo:ImageView top_icon:ImageView my_txt_close:TextView"},
            {"my_splash_dw_horizontal", TT_SPLASH + GDT + " my_img_pic:ImageView my_txt_title:TextView my_txt_des:TextView"
                    + " my_img_logo:ImageView top_icon:ImageView my_txt_close:TextView"},
            {"my_splash_recommend", TT_SPLASH + " ly_img_pic:ImageView ly_txt_title:TextView ly_txt_des:TextView"
                    + " ly_img_logo:ImageView ly_native_ad_container:NativeAdContainer"},
            {"my_splash_gdt_recommend", TT_SPLASH + " ly_img_pic:ImageView ly_txt_title:TextView ly_txt_des:TextView"
                    + " ly_img_logo:ImageView ly_native_ad_container:NativeAdContainer top_icon:ImageView rel_top:RelativeLayout"},
            {"tanx_qumeng_splash_gdt_new", APP6 + BOTTOM + POPUP5 + SHAKE3 + " ly_img_pic:ImageView ly_txt_title ly_txt_des ly_img_logo"
                    + " media_tanx_framelayout:FrameLayout tanx_native_ad_container:FrameLayout top_icon rel_top:RelativeLayout"
                    + " tv_custom falling:FallingView"},
            {"tanx_qumeng_splash_recommend", APP6 + BOTTOM + POPUP5 + SHAKE3 + " ly_img_pic:ImageView ly_txt_title ly_txt_des"
                    + " ly_img_logo media_tanx_framelayout:FrameLayout tanx_native_ad_container:FrameLayout tv_custom falling:FallingView"},
            {"my_insert_blue_btn", INSERT + SHAKE3},
            {"my_insert_blue_cir", INSERT + SHAKE3},
            {"my_insert_red_cir", INSERT + SHAKE3 + " frame_insert:FrameLayout"},
            {"my_insert_onepic", INSERT},
            {"my_insert_recommend", APP6 + BOTTOM + SHAKE3 + " rel_open:RelativeLayout ly_img_pic:ImageView ly_txt_title ly_txt_des"
                    + " ly_img_logo ly_btn_open:TextView ly_native_ad_container:NativeAdContainer media_splash_img_pic:MediaView"
                    + " ly_txt_close:ImageView falling:FallingView"},
            {"my_banner_one_pic", APP6 + BOTTOM + SHAKE3 + " img_one_t:ImageView img_icon ly_native_ad_container:NativeAdContainer"
                    + " ly_btn_banner_close:ImageView ly_btn_banner_logo:ImageView"},
            {"my_banner_pic_text", APP6 + BOTTOM + SHAKE3 + " ly_img_banner_pic:ImageView ly_txt_banner_title:TextView"
                    + " ly_txt_banner_desc:TextView ly_rel_banner:RelativeLayout ly_native_ad_container:NativeAdContainer"
                    + " banner_gdt_media:MediaView ly_btn_banner_close:ImageView ly_btn_banner_logo:ImageView"},
            {"pic_title_logo", PIC + PIC_ONE + " rel_img_one:RelativeLayout media_view_one:MediaView"
                    + " ly_native_ad_container:NativeAdContainer my_upplogo"},
            {"pic_two", PIC + PIC_ONE + " media_view_one:MediaView ly_native_ad_container:NativeAdContainer my_upplogo"},
            {"pic_threenew", PIC + PIC_THREE + " media_view_three:MediaView ly_native_ad_container:NativeAdContainer my_upplogo"},
            {"pic_four", PIC + PIC_THREE + " media_view_three:MediaView ly_native_ad_container:NativeAdContainer my_upplogo"},
            {"pic_five", PIC + " rel_five:RelativeLayout img_five_da_icon txt_five_title:TextView txt_five:TextView img_five:ImageView"
                    + " media_view_five:MediaView img_icon_five ly_native_ad_container:NativeAdContainer my_upplogo:ImageView"},
            {"pic_title_qm_pic", PIC + PIC_ONE + " rel_img_one:RelativeLayout media_view_one:FrameLayout ly_native_ad_container:FrameLayout"},
            {"pic_two_qm", PIC + PIC_ONE + " media_view_one:FrameLayout ly_native_ad_container:FrameLayout"},
            {"pic_three_tanx", PIC + PIC_THREE + " media_view_three:FrameLayout ly_native_ad_container:FrameLayout"},
            {"my_insertl_title_pic", APP6 + BOTTOM + ROLL_ONE + " linear_insert_two:LinearLayout"},
            {"my_insertl_title_two_pic", APP6 + BOTTOM + ROLL_TWO + " linear_insert_two:LinearLayout"},
            {"my_roll_title_pic", ROLL_ONE},
            {"my_roll_title_two_pic", ROLL_TWO},
            {"my_suspension_pic_text", " ly_img_suspension_pic:ImageView img_icon:ImageView ly_txt_suspension_title:TextView"
                    + " ly_txt_suspension_desc:TextView ly_rel_suspension:RelativeLayout ly_img_suspension_mediaview:MediaView"
                    + " ly_suspension_ad_container:NativeAdContainer"},
            {"my_suspension_one_pic", " img_one_t:ImageView img_icon:ImageView ly_rel_suspension:RelativeLayout"
                    + " ly_img_suspension_mediaview:MediaView ly_native_ad_container:NativeAdContainer"},
            {"layout", " imageView1"},
    };

    @Test
    public void eachLayoutInflatesWithTheIdsItsCodeLooksUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> faults = new ArrayList<>();
        for (String[] row : LAYOUTS) {
            View root = inflater.inflate(R.layout.class.getField(row[0]).getInt(null), new FrameLayout(activity), false);
            for (String entry : row[1].trim().split(" +")) {
                String[] idType = entry.split(":");
                View view = root.findViewById(R.id.class.getField(idType[0]).getInt(null));
                if (view == null || idType.length > 1 && !type(idType[1]).isInstance(view)) {
                    faults.add(row[0] + "/" + entry + " is " + view);
                }
            }
        }
        // NativeAdAnimator removes imageView1 from the root it casts to LinearLayout; SplashActivity finds its container.
        View popup = inflater.inflate(R.layout.layout, null);
        assertTrue(popup instanceof android.widget.LinearLayout && popup.findViewById(R.id.imageView1).getParent() == popup);
        View splash = inflater.inflate(com.teltanex.R.layout.activity_splash, null);
        assertTrue(splash.findViewById(com.teltanex.R.id.splash_container) instanceof FrameLayout);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        for (String pkg : new String[]{"android.widget.", "android.webkit.", "com.qq.e.ads.nativ.", "com.qq.e.ads.nativ.widget.",
                "com.my.adpoymer.view.fall.", "com.my.adpoymer.edimob.view.", "com.my.adpoymer.edimob.view.mobvideoplayer.widget."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
