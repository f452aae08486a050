/*
 * Holds the values gathered around one touch: counts, screen and view sizes, orientation, dpi, a
 * timestamp and several x/y coordinate pairs. Each setter stores its argument unchanged, with no
 * range or sign check, and each getter returns the stored value. Any field that is never set keeps
 * the Java default of 0 or 0.0f. No method derives one field from another, so whoever fills the
 * object must keep related values, such as the x and y of one point, in step.
 */
package com.my.adpoymer.edimob.model;

public class TouchEventData {

    private int clickCount;//点击次数
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    private int touchType;//触摸方式
    /**
     * signalCount has no setter-side rule of its own: like the other counters it accepts any int,
     * including negative values, and reads 0 until set.
     */
    private int signalCount;
    private int sampleCount;//至今累积的采样数
    private int orientation;//手机屏幕方向
    /**
     * dpi is an int, so a fractional density has to be converted by the caller before it can be
     * passed to setDpi.
     */
    private int dpi;
    /**
     * timestamp is the only long field; nothing here converts or checks it, so its unit and clock
     * are whatever the caller of setTimestamp supplies.
     */
    private long timestamp;
    /**
     * Three separate coordinate pairs follow (down/up, click, press/release), and each of the six
     * x and y values has its own setter. For example, calling setDownX(120f) alone leaves downY at
     * its earlier value.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private float clickX;
    private float clickY;
    /**
     * width and height are floats, unlike the int screenWidth and screenHeight, so fractional view
     * sizes are kept without rounding.
     */
    private float width;//view的宽度
    private float height;//view的高度
    private float pressX;
    private float pressY;
    private float releaseX;
    private float releaseY;

    public float getPressX() {
        return pressX;
    }

    public float getPressY() {
        return pressY;
    }

    public float getReleaseX() {
        return releaseX;
    }

    public float getReleaseY() {
        return releaseY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setClickX(float clickX) {
        this.clickX = clickX;
    }

    public void setClickY(float clickY) {
        this.clickY = clickY;
    }

    public void setUpX(float upX) {
        this.upX = upX;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    public float getUpX() {
        return upX;
    }

    public float getUpY() {
        return upY;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getTouchType() {
        return touchType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getDpi() {
        return dpi;
    }

    public void setPressX(float pressX) {
        this.pressX = pressX;
    }

    public void setPressY(float pressY) {
        this.pressY = pressY;
    }

    public void setReleaseX(float releaseX) {
        this.releaseX = releaseX;
    }

    public void setReleaseY(float releaseY) {
        this.releaseY = releaseY;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    /**
     * touchType is stored as a raw int; no set of allowed values is checked here, so any number is
     * accepted.
     */
    public void setTouchType(int touchType) {
        this.touchType = touchType;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getSignalCount() {
        return signalCount;
    }

    public void setSignalCount(int signalCount) {
        this.signalCount = signalCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
