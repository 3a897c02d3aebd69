// Stand-in for RichText's com.zzhoujay.richtext.RichTextConfig: the options of one fromHtml(..) call.
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageClickListener;

public final class RichTextConfig {
    final String source;
    boolean autoFix = true;
    Boolean clickable;
    OnImageClickListener imageClickListener;

    RichTextConfig(String source) {
        this.source = source == null ? "" : source;
    }

    public static final class RichTextConfigBuild {
        private final RichTextConfig config;

        RichTextConfigBuild(String source) {
            config = new RichTextConfig(source);
        }

        /** true: images are scaled to the TextView's width; false: shown at their own size (never wider). */
        public RichTextConfigBuild autoFix(boolean autoFix) {
            config.autoFix = autoFix;
            return this;
        }

        /** Whether images react to taps (by default: when an image click listener is set). */
        public RichTextConfigBuild clickable(boolean clickable) {
            config.clickable = clickable;
            return this;
        }

        public RichTextConfigBuild imageClick(OnImageClickListener listener) {
            config.imageClickListener = listener;
            return this;
        }

        public RichText into(TextView textView) {
            RichText richText = new RichText(config, textView);
            richText.show();
            return richText;
        }
    }
}
