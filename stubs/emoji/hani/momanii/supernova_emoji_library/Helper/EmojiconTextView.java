/*
 * Stand-in for the supernova emoji library's EmojiconTextView, written from this app's calls.
 * A plain text view: system emoji only, the size is stored and nothing else.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiconTextView extends AppCompatTextView {

    private boolean useSystemDefault;
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    public void setEmojiconSize(int pixels) {
        this.emojiconSize = pixels;
    }
}
