/*
 * Shows a progress dialog with no title, on a transparent window, using the insta_dialog_progress
 * layout. setMessage changes its text and returns the dialog, so a caller can chain it into
 * show().
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;

import java.util.Objects;

public class LoadingDialog extends Dialog {

    public TextView message;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.insta_dialog_progress);
        message = findViewById(R.id.txtMessage);
        // Back presses and outside touches do not close it, so whoever shows it must dismiss it.
        setCancelable(false);
    }

    public LoadingDialog setMessage(String msg) {
        message.setText(msg);
        return this;
    }
}
