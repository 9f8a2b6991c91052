// Stand-in for the CombineBitmap library (not served on Maven Central): only the members this app calls.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.othershe.combinebitmap.layout.ILayoutManager;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;

/** Draws the images of several urls into one square bitmap on an ImageView. */
public class CombineBitmap {

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private ILayoutManager layoutManager = new WechatLayoutManager();
        private int size = 60;
        private int gap;
        private int gapColor;
        private String[] urls = new String[0];
        private ImageView imageView;
        private OnSubItemClickListener subItemClickListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /** Side length in dp. */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        /** Gap between images in dp. */
        public Builder setGap(int gap) {
            this.gap = gap;
            return this;
        }

        public Builder setGapColor(int gapColor) {
            this.gapColor = gapColor;
            return this;
        }

        public Builder setUrls(String... urls) {
            this.urls = urls == null ? new String[0] : urls;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setOnSubItemClickListener(OnSubItemClickListener listener) {
            this.subItemClickListener = listener;
            return this;
        }

        /** Loads every url, then draws the ones that loaded; a failed load leaves its square empty. */
        public void build() {
            float density = context.getResources().getDisplayMetrics().density;
            final int px = (int) (size * density);
            final Rect[] rects = layoutManager.layout(px, (int) (gap * density), urls.length);
            final Bitmap[] bitmaps = new Bitmap[rects.length];
            final int[] pending = {rects.length};
            if (rects.length == 0) {
                draw(px, rects, bitmaps);
            }
            for (int i = 0; i < rects.length; i++) {
                final int index = i;
                Glide.with(context.getApplicationContext()).load(urls[i]).asBitmap()
                        .into(new SimpleTarget<Bitmap>(rects[i].width(), rects[i].height()) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                                bitmaps[index] = resource;
                                if (--pending[0] == 0) {
                                    draw(px, rects, bitmaps);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (--pending[0] == 0) {
                                    draw(px, rects, bitmaps);
                                }
                            }
                        });
            }
        }

        private void draw(final int px, final Rect[] rects, Bitmap[] bitmaps) {
            Bitmap result = Bitmap.createBitmap(Math.max(1, px), Math.max(1, px), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(gapColor);
            for (int i = 0; i < rects.length; i++) {
                if (bitmaps[i] != null) {
                    canvas.drawBitmap(bitmaps[i], null, rects[i], null);
                }
            }
            if (imageView == null) {
                return;
            }
            imageView.setImageBitmap(result);
            if (subItemClickListener != null) {
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            return true;
                        }
                        if (event.getAction() != MotionEvent.ACTION_UP || v.getWidth() == 0 || v.getHeight() == 0) {
                            return false;
                        }
                        int x = (int) (event.getX() * px / v.getWidth());
                        int y = (int) (event.getY() * px / v.getHeight());
                        for (int i = 0; i < rects.length; i++) {
                            if (rects[i].contains(x, y)) {
                                subItemClickListener.onSubItemClick(i);
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }
}
