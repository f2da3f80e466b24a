/*
 * Each loader clears both picture fields, tries to decode a Movie, and keeps a Drawable only when
 * that gives nothing usable, so at most one of the two is set. onMeasure uses the setSize
 * dimensions. onDraw stretches whichever picture is set over the whole view; for a Movie it picks
 * the frame from the time since its first draw and asks for another draw at once, which keeps the
 * animation running.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.jaltano.sdk.statistics.BnLog;

import java.io.InputStream;

/**
 * Shows an animated GIF (a drawable resource or an asset file) scaled to the size set with
 * setSize. A picture that is not a GIF is drawn as a plain drawable.
 */
public class BnGifView extends View {

    private Movie movie;
    private Drawable drawable;
    /**
     * Uptime of the first frame drawn after a load. 0 means not started yet, and setMovie resets
     * it, so a new GIF starts at its first frame.
     */
    private long movieStart;
    private int width;
    private int height;

    public BnGifView(Context context) {
        super(context);
        // Movie draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        requestLayout();
        invalidate();
    }

    public void setMovieResource(int resId) {
        movie = null;
        drawable = null;
        try (InputStream in = getResources().openRawResource(resId)) {
            setMovie(Movie.decodeStream(in));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (movie == null) {
            drawable = getResources().getDrawable(resId, null);
        }
        invalidate();
    }

    public void setMovieResource(String assetPath) {
        movie = null;
        drawable = null;
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            setMovie(Movie.decodeStream(in));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (movie == null) {
            // The decode attempt used up the first stream, so the asset is opened again for the
            // drawable.
            try (InputStream in = getContext().getAssets().open(assetPath)) {
                drawable = Drawable.createFromStream(in, assetPath);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        invalidate();
    }

    private void setMovie(Movie decoded) {
        // A zero width or height would make the scale factors in onDraw infinite, so such a movie
        // counts as no movie.
        movie = decoded != null && decoded.width() > 0 && decoded.height() > 0 ? decoded : null;
        movieStart = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration();
            // Frame time loops over the duration: with a 1000 ms GIF, 2350 ms after the first draw
            // gives frame time 350. A zero duration shows frame 0 and ends the redraw loop below.
            movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
            canvas.save();
            // Each axis scales on its own, so a 100x50 movie in a 200x200 view is drawn at 2.0 by
            // 4.0, stretched.
            canvas.scale((float) w / movie.width(), (float) h / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (duration > 0) {
                invalidate();
            }
        } else if (drawable != null) {
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
    }
}
