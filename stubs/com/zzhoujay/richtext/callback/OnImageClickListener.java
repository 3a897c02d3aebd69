// Stand-in for RichText's com.zzhoujay.richtext.callback.OnImageClickListener: a tapped image, with every
// <img src> of the text in document order.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
