/*
 * Stand-in for the supernova emoji library's EmojiconEditText, written from this app's calls.
 * A plain edit text: system emoji only, the emoji size changes nothing.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** System emoji are all this stand-in draws, so there is nothing to switch. */
    public void setUseSystemDefault(boolean useSystemDefault) {
    }

    /** No emoji images are drawn here, so their size changes nothing. */
    public void setEmojiconSize(int pixels) {
    }
}
