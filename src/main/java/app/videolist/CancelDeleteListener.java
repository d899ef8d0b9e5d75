/*
 * Handles the cancel button of the delete bottom sheet: it counts the tap in the shared
 * application counter and closes the dialog.
 */
package app.videolist;

import android.view.View;

import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CancelDeleteListener implements View.OnClickListener {
    public final ItemDeleteListener itemDeleteListener;
    public final BottomSheetDialog dialog;

    public CancelDeleteListener(ItemDeleteListener itemDeleteListener, BottomSheetDialog dialog) {
        this.itemDeleteListener = itemDeleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // Closing the dialog is the only effect, so the video and the list stay as they were.
        dialog.dismiss();

    }
}
