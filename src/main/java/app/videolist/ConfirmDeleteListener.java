/*
 * Handles the confirm button of the delete bottom sheet: it counts the tap, starts a
 * DeleteVideoTask that reaches the row through this listener, and closes the dialog.
 */
package app.videolist;

import android.view.View;

import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ConfirmDeleteListener implements View.OnClickListener {
        public final ItemDeleteListener itemDeleteListener;
        public final BottomSheetDialog dialog;

        public ConfirmDeleteListener(ItemDeleteListener itemDeleteListener, BottomSheetDialog dialog) {
            this.itemDeleteListener = itemDeleteListener;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            try {
                // If starting the task throws, the trace is printed and the dialog still closes
                // below.
                new DeleteVideoTask(this).execute(new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is dismissed at once, without waiting for the background delete to
            // finish.
            dialog.dismiss();
        }
    }
