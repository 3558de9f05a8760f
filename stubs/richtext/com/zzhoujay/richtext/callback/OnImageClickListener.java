// Stand-in for the RichText library (com.zzhoujay.richtext.callback.OnImageClickListener): a tapped image,
// with all image URLs of the text in order (an ArrayList) and the tapped one's index.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
