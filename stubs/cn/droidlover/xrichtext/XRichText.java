// Stand-in for XRichText (cn.droidlover.xrichtext.XRichText): the app only uses it as a TextView.
package cn.droidlover.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class XRichText extends TextView {
    public XRichText(Context context) {
        super(context);
    }

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
