/*
 * Animates one sprite falling down a container. FallingPieceBuilder turns a Drawable into a bitmap
 * and holds speed, size and angle settings, and build() wraps them in a template piece;
 * FallingView then creates real pieces from template.config and the container size. Each draw call
 * moves the piece sideways by the sine of its angle, then down by its speed, and puts it back
 * above the top once it leaves the container.
 */
package com.my.adpoymer.view.fall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class FallingPiece {

    private float width;
    private float height;
    public int swing;

    private int containerHeight;
    private int containerWidth;

    public float x;
    public float y;

    private int startX;
    private int startY;

    public float fallSpeed;
    public int baseSpeed;

    private Bitmap bitmap;

    public FallDrawableBuilder config;

    private Random random;

    private boolean randomSpeed;
    private boolean randomScale;
    private boolean randomAngle;

    private boolean swaying;

    private float angle;

    public FallingPiece(FallDrawableBuilder config, int containerWidth, int containerHeight) {

        random = new Random();
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        // Random.nextInt needs a positive bound, so both container sizes must be above 0; startY
        // falls in [-containerHeight, 0), so pieces start staggered above the top edge.
        startX = random.nextInt(containerWidth);
        startY = random.nextInt(containerHeight) - containerHeight;
        x = startX;
        y = startY;

        this.config = config;

        randomSpeed = config.randomSpeed;
        randomScale = config.randomScale;
        randomAngle = config.randomAngle;
        swaying = config.swaying;

        baseSpeed = config.speed;
        swing = config.angle;
        randomizeSpeed();
        loadBitmap();
        randomizeAngle();
    }

    private void randomizeSpeed() {

        if (randomSpeed) {
            // A random speed is the base times 1.1, 1.2 or 1.3; with a base of 10 that gives 11,
            // 12 or 13 px per frame.
            fallSpeed = (float)(1 + (random.nextInt(3) + 1) * 0.1) * baseSpeed;
        } else {
            fallSpeed = baseSpeed;
        }

    }

    private void randomizeAngle() {
        if (randomAngle) {
            int multiplier = random.nextBoolean() ? -1 : 1;
            // The angle in radians is swing/50: a swing of 30 gives a fixed 0.6, or a magnitude in
            // [0, 0.6) with a random sign.
            angle = (float)(multiplier * Math.random() * swing / 50);
        } else {
            angle = (float)swing / 50;
        }

        // Clamped to ±pi/2, which is reached once swing passes about 78.5; drift added in sway()
        // is not clamped until the next reset.
        if (angle > Math.PI / 2) {
            angle = (float) Math.PI / 2;
        } else if (angle < - Math.PI / 2) {
            angle = (float) - Math.PI / 2;
        }
    }

    private void loadBitmap() {

        if (randomScale) {
            // The scale is 0.1 to 1.0 in tenths of the builder bitmap, which already includes any
            // setSize; a 200x100 bitmap at 0.3 becomes 60x30.
            int random = this.random.nextInt(10) + 1;
            float scale = 0.1f * random;

            int newWidth = (int) (config.bitmap.getWidth() * scale);
            int newHeight = (int) (config.bitmap.getHeight() * scale);
            bitmap = scaleBitmap(config.bitmap, newWidth, newHeight);
        } else {
            bitmap = config.bitmap;
        }

        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    private void fall() {
        y += fallSpeed;
    }

    private void sway() {
        // Each frame moves the piece 10*sin(angle) px sideways, about 5.6 px at 0.6 rad; with
        // swaying on, the angle then drifts by less than 0.0025 rad.
        x = (float) (x + 10 * Math.sin(angle));
        if (swaying) {
            int multiplier = random.nextBoolean() ? -1 : 1;
            float change = (float) (multiplier * Math.random() * 0.0025);
            angle += change;
        }
    }

    private void reset() {
        // Only y is reset, to just above the top; x stays, so the piece re-enters at its current
        // column, and speed and angle are drawn again.
        y = -height;

        randomizeSpeed();
        randomizeAngle();
    }

    public void draw(Canvas canvas)
    {
        update();
        canvas.drawBitmap(bitmap, (float)(x) , (float)(y), null);
    }

    private void update()
    {
        sway();

        fall();

        // A reset happens once the piece is below the bottom or more than a bitmap width past
        // either side.
        if (y > containerHeight || x < - bitmap.getWidth() || x > containerWidth + bitmap.getWidth()) {
            reset();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // createBitmap needs a positive intrinsic width and height; an opacity other than -1 gives
        // ARGB_8888 with alpha, and -1 gives RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scale factors are per axis: 200x100 to 50x50 gives 0.25 and 0.5.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    /**
     * Used by build(): only the config fields are copied, leaving position, container size,
     * fallSpeed and angle unset; FallingView reads only the config.
     */
    private FallingPiece(FallDrawableBuilder config) {
        this.config = config;
        baseSpeed = config.speed;
        bitmap = config.bitmap;

        randomSpeed = config.randomSpeed;
        randomScale = config.randomScale;
        randomAngle = config.randomAngle;
        swaying = config.swaying;
    }

    public static final class FallDrawableBuilder {

        private Bitmap bitmap;
        private int speed = 10;
        private int angle = 0;
        private boolean randomSpeed;
        private boolean randomScale;
        private boolean swaying;
        private boolean randomAngle;

        public FallDrawableBuilder(Drawable drawable) {
            bitmap = drawableToBitmap(drawable);

            randomSpeed = false;
            randomScale = false;
            randomAngle = false;
            swaying = false;
        }

        public FallDrawableBuilder setSpeed(int speed, boolean random) {
            this.speed = speed;
            this.randomSpeed = random;
            return this;
        }

        public FallDrawableBuilder setSize(int width, int height, boolean random) {
            // The bitmap is rescaled immediately, so a second call resamples the already scaled
            // bitmap.
            bitmap = scaleBitmap(bitmap, width, height);
            this.randomScale = random;
            return this;
        }

        public FallDrawableBuilder setAngle(int angle, boolean random, boolean swaying) {
            this.angle = angle;
            this.randomAngle = random;
            this.swaying = swaying;
            return this;
        }

        public FallingPiece build() {
            return new FallingPiece(this);
        }
    }
}
