// Stand-in for the RichText library (com.zzhoujay.richtext.callback.OnUrlClickListener): a tapped link;
// true means the tap is handled.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    boolean urlClicked(String url);
}
