/*
 * Supplies inline images for Html.fromHtml text in a TextView. getDrawable returns a placeholder
 * drawable at once, while Picasso loads the bitmap on a new thread. Back on the main thread the
 * bitmap is sized by computeBounds and placed into that placeholder. Re-setting the TextView's
 * text then makes it lay out again with the real image size.
 */
package privevik.info.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class PicassoImageGetter implements Html.ImageGetter {


    final TextView textView;
    final Resources resources;
    final Picasso picasso;
    /**
     * Stays 0 here, so computeBounds sizes images by the root view width.
     */
    private int maxWidth = 0;

    public PicassoImageGetter(final TextView textView, final Picasso picasso) {
        this.textView = textView;
        this.resources = textView.getResources();
        this.picasso = picasso;
    }

    public static PicassoImageGetter getInstance(TextView textView) {
        Picasso picasso = Picasso.with(textView.getContext());
        return new PicassoImageGetter(textView, picasso);
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned synchronously. It has no inner drawable and empty bounds until the load
        // finishes, so the text first reserves no space for the image.
        final DelegatingDrawable result = new DelegatingDrawable();
        Single.just(source.replaceAll("^(//|://)", "http://").replaceAll("^(www.)", "http://$1"))
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws IOException {
                        return loadBitmap((String)o);
                    }
                    public Bitmap loadBitmap(String source) throws IOException {
                        // Picasso's get() blocks, which is why this runs on the newThread
                        // scheduler rather than the main thread.
                        return (picasso.load(source).get());
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        showBitmap((Bitmap)o);
                    }

                    public void showBitmap(final Bitmap bitmap) {
                        try {
                            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                            Rect rect = computeBounds(drawable);
                            drawable.setBounds(rect);
                            result.setDrawable(drawable);
                            // The placeholder takes the same bounds as the inner bitmap, because
                            // the TextView lays out using the drawable it was given.
                            result.setBounds(rect);
                            if (textView != null) {
                                // Setting the same text again makes the TextView rebuild its
                                // layout, so it picks up the new bounds and draws the loaded
                                // bitmap.
                                textView.setText(textView.getText());
                            }
                        } catch (Exception e) {
                            Log.e(PicassoImageGetter.class.getSimpleName(), "onPostExecute: ", e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the placeholder keeps empty bounds and draws nothing.
                        Log.e(PicassoImageGetter.class.getSimpleName(), "onError: ",e);
                    }
                });

        return result;
    }

    /**
     * Both root-width branches scale the image to the root view's width and keep its aspect ratio.
     * A 200x100 image on a 1080-wide root gets scale 5.4 and becomes 1080x540. A 2160x1080 image
     * gets scale 2 and also becomes 1080x540.
     */
    private Rect computeBounds(BitmapDrawable drawable) {
        float width;
        float height;
        if (maxWidth > 0) {
            height = maxWidth;
            // With a positive maxWidth, the height is fixed to maxWidth and the width follows from
            // the intrinsic width over the minimum height.
            width = height * drawable.getIntrinsicWidth() / drawable.getMinimumHeight();
        } else if (drawable.getIntrinsicWidth() >= textView.getRootView().getWidth()) {
            float scale = (float)drawable.getIntrinsicWidth() / (float)textView.getRootView().getWidth();
            width = drawable.getIntrinsicWidth() / scale;
            height = drawable.getIntrinsicHeight() / scale;
        } else {
            float scale = (float)textView.getRootView().getWidth() / (float)drawable.getIntrinsicWidth();
            width = drawable.getIntrinsicWidth() * scale;
            height = drawable.getIntrinsicHeight() * scale;
        }
        Rect result = new Rect(0, 0, Math.round(width), Math.round(height));
        return result;
    }

    /**
     * Forwards drawing to an inner drawable that can be set after the TextView already holds this
     * object. It draws nothing until then.
     */
    static class DelegatingDrawable extends BitmapDrawable {
        protected Drawable drawable;

        private DelegatingDrawable() {
        }

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
