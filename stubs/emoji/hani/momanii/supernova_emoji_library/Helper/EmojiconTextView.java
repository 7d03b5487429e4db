/*
 * Stand-in for the supernova emoji library's EmojiconTextView, written from this app's calls.
 * A plain text view: system emoji only, the emoji size changes nothing.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** System emoji are all this stand-in draws, so there is nothing to switch. */
    public void setUseSystemDefault(boolean useSystemDefault) {
    }

    /** No emoji images are drawn here, so their size changes nothing. */
    public void setEmojiconSize(int pixels) {
    }
}
