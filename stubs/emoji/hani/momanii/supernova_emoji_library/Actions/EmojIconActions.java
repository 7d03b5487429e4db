/*
 * Stand-in for the supernova emoji library's EmojIconActions, written from this app's calls.
 * No emoji picker: the emoji button toggles the soft keyboard for the edit text and swaps its
 * icon between the keyboard and smiley ids.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    private final Context context;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private int keyboardIcon;
    private int smileyIcon;
    private boolean keyboardShown;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    public void ShowEmojIcon() {
        if (emojiButton == null || editText == null) {
            return;
        }
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboardShown) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    if (smileyIcon != 0) emojiButton.setImageResource(smileyIcon);
                } else {
                    editText.requestFocus();
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    if (keyboardIcon != 0) emojiButton.setImageResource(keyboardIcon);
                }
                keyboardShown = !keyboardShown;
            }
        });
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
    }

    /** System emoji are all this stand-in offers, so there is nothing to switch. */
    public void setUseSystemEmoji(boolean useSystemEmoji) {
    }
}
