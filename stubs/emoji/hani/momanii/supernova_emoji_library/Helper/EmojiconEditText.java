/*
 * Stand-in for the supernova emoji library's EmojiconEditText, written from this app's calls.
 * A plain edit text: system emoji only, the size is stored and nothing else.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiconEditText extends AppCompatEditText {

    private boolean useSystemDefault;
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    public void setEmojiconSize(int pixels) {
        this.emojiconSize = pixels;
    }
}
