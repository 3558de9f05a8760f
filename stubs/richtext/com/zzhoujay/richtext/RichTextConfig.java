// Stand-in for the RichText library (com.zzhoujay.richtext.RichTextConfig): the builder RichText.from
// returns; into(TextView) renders.
package com.zzhoujay.richtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class RichTextConfig {

    public static class RichTextConfigBuild {
        private final String source;
        private boolean clickable;
        private OnUrlClickListener urlClick;
        private OnImageClickListener imageClick;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        public RichTextConfigBuild clickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public RichTextConfigBuild urlClick(OnUrlClickListener listener) {
            this.urlClick = listener;
            return this;
        }

        public RichTextConfigBuild imageClick(OnImageClickListener listener) {
            this.imageClick = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public RichText into(final TextView textView) {
            Spanned html = Html.fromHtml(source == null ? "" : source, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String src) {
                    return load(textView, src);
                }
            }, null);
            final SpannableStringBuilder text = new SpannableStringBuilder(html);
            if (clickable) {
                for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                    int start = text.getSpanStart(span), end = text.getSpanEnd(span);
                    text.removeSpan(span);
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (urlClick == null || !urlClick.urlClicked(span.getURL())) span.onClick(widget);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
                Arrays.sort(images, new Comparator<ImageSpan>() {
                    @Override
                    public int compare(ImageSpan a, ImageSpan b) {
                        return text.getSpanStart(a) - text.getSpanStart(b);
                    }
                });
                final ArrayList<String> urls = new ArrayList<>();
                for (ImageSpan image : images) urls.add(image.getSource());
                for (int i = 0; i < images.length; i++) {
                    final int position = i;
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (imageClick != null) imageClick.imageClicked(new ArrayList<>(urls), position);
                        }
                    }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(text);
            return new RichText();
        }

        /** A grey box until the picture arrives, then the picture scaled to the text width. */
        private static Drawable load(final TextView textView, String src) {
            final UrlDrawable drawable = new UrlDrawable();
            int box = (int) (48 * textView.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, box, box);
            Glide.with(textView).load(src).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    int w = resource.getIntrinsicWidth(), h = resource.getIntrinsicHeight();
                    if (max > 0 && w > max) {
                        h = h * max / w;
                        w = max;
                    }
                    resource.setBounds(0, 0, w, h);
                    drawable.inner = resource;
                    drawable.setBounds(0, 0, w, h);
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            return drawable;
        }
    }

    private static class UrlDrawable extends Drawable {
        Drawable inner;
        private final Paint paint = new Paint();

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            } else {
                paint.setColor(Color.parseColor("#EEEEEE"));
                canvas.drawRect(getBounds(), paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
