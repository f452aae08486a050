/*
 * Gives readable names to the QuMeng SDK's resource IDs for its download notification: the layout,
 * its text views, progress bar and container, control and cancel buttons, app logo image and small
 * icon.
 */
package download.resources;

import com.qumeng.advlib.R;

public class DownloadResIds {
    public static final int notificationLayout = R.layout.qm_notification_download;
    public static final int appNameText = R.id.tv_download_app_name;
    public static final int cancelButton = R.id.tv_download_cancel;
    public static final int progressContainer = R.id.rl_download_progress_container;
    public static final int sizeText = R.id.tv_download_size;
    public static final int progressValueText = R.id.tv_download_progress_value;
    public static final int progressBar = R.id.pb_download_progressbar;
    public static final int controlButton = R.id.tv_download_control;
    public static final int smallIconDrawable = R.drawable.qm_download_small_icon;
    public static final int appLogoImage = R.id.iv_download_app_logo;
}
