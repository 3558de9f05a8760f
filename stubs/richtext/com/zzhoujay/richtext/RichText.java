// Stand-in for the RichText library (com.zzhoujay.richtext.RichText), which no reachable registry serves:
// renders HTML into a TextView with android.text.Html, loads its images with Glide, and hands link and
// image taps to the callbacks.
package com.zzhoujay.richtext;

import android.content.Context;

public class RichText {

    RichText() {
    }

    /** Images are cached by Glide, so there is no directory of its own to set up. */
    public static void initCacheDir(Context context) {
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }
}
