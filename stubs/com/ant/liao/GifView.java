// Stand-in for the open-source GifView widget (com.ant.liao, distributed as a jar, no published
// artifact): a view that plays a GIF resource, read with openRawResource and drawn with
// android.graphics.Movie, scaled to fit. Where the platform cannot decode the GIF as a movie, its
// first frame is shown still.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private Movie movie;
    private Bitmap still;
    private long startTime;

    public GifView(Context context) {
        super(context);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Shows the GIF resource and starts playing it. */
    public void setGifImage(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing more is read from it.
            }
        }
        still = movie == null ? BitmapFactory.decodeResource(getResources(), resId) : null;
        startTime = 0;
        requestLayout();
        invalidate();
    }

    /** Plays the GIF again from its first frame. */
    public void a() {
        startTime = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
        int height = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
        int height = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
        if (width <= 0 || height <= 0) {
            return;
        }
        int areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int areaHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) areaWidth / width, (float) areaHeight / height);
        canvas.save();
        canvas.translate(getPaddingLeft() + (areaWidth - width * scale) / 2,
                getPaddingTop() + (areaHeight - height * scale) / 2);
        canvas.scale(scale, scale);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (startTime == 0) {
                startTime = now;
            }
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (duration > 0) {
                invalidate();
            }
        } else {
            canvas.drawBitmap(still, 0, 0, null);
            canvas.restore();
        }
    }
}
