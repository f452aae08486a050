/*
 * Shows falling pieces and redraws them every frame. setPieceTemplate must run before the first
 * pre-draw pass, because the one-shot listener added in the first onMeasure reads template and
 * pieceCount to create that many pieces sized to the measured view. onDraw draws each piece, which
 * also moves it, then invalidates again, so the animation keeps running while any pieces exist.
 */
package com.my.adpoymer.view.fall;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class FallingView extends View {

    private boolean started = false;
    int pieceCount;

    FallingPiece template;

    private Context context;
    private AttributeSet attrs;
    private List<FallingPiece> pieces;
    private int viewWidth;
    private int viewHeight;

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public FallingView(Context context) {
        super(context);
        this.context = context;
        initPieces();
    }

    public FallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initPieces();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pieces.size() > 0) {

            for (int i = 0; i < pieces.size(); i++) {
                pieces.get(i).draw(canvas);
            }

            // Requesting a new draw from inside onDraw drives the frame loop; with no pieces, no
            // further draw is requested.
            invalidate();
        }

    }

    private boolean preDrawAttached = false;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredHeight = 1000;
        int desiredWidth = 600;

        int height = measureSize(desiredHeight, heightMeasureSpec);
        int width = measureSize(desiredWidth, widthMeasureSpec);

        setMeasuredDimension(width, height);

        viewWidth = width;
        viewHeight = height;

        // The flag limits the listener to one registration, so pieces are created once; later
        // measures update viewWidth and viewHeight, but existing pieces keep the size they were
        // built with.
        if (!preDrawAttached) {
            preDrawAttached = true;
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override public boolean onPreDraw() {

                    // The listener removes itself first so it fires only once; returning true lets
                    // the current draw proceed.
                    getViewTreeObserver().removeOnPreDrawListener(this);

                    for (int i = 0; i < pieceCount; i++) {
                        FallingPiece piece = new FallingPiece(template.config, viewWidth, viewHeight);
                        pieces.add(piece);
                    }

                    invalidate();

                    return true;
                }
            });
        }
    }

    private void initPieces() {
        pieces = new ArrayList<>();
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            // AT_MOST takes the smaller of default and limit; for example, wrap_content in a 500
            // px tall parent gives 500, not 1000, while UNSPECIFIED keeps the default.
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    public void setPieceTemplate(FallingPiece template, int pieceCount) {
        this.template = template;
        this.pieceCount = pieceCount;
    }
}
