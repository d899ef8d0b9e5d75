/*
 * Opens a bottom sheet asking the user to confirm a delete when a row's delete icon is tapped. It
 * holds the adapter and the row position fixed when the row was bound, and passes itself to the
 * confirm and cancel listeners so the delete can later reach the same adapter and position. Each
 * tap builds a new dialog from the custom delete layout and counts the tap in the shared
 * application counter.
 */
package app.videolist;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ItemDeleteListener implements View.OnClickListener {
        public final VideoListAdapter adapter;
        public final int position;

        public ItemDeleteListener(VideoListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            final BottomSheetDialog dialog = new BottomSheetDialog(VideoListAdapter.getContext(adapter), R.style.AppAlertDialogExit);
            // The adapter's context is cast to an Activity to get its layout inflater, so it must
            // be an Activity here.
            View sheet = ((Activity) VideoListAdapter.getContext(adapter)).getLayoutInflater().inflate(R.layout.custom_delete_dialog, null);
            dialog.setContentView(sheet);
            Button delete = (Button) sheet.findViewById(R.id.delete);
            Button cancel = (Button) sheet.findViewById(R.id.Cancel);
            delete.setOnClickListener(new ConfirmDeleteListener(this, dialog));
            cancel.setOnClickListener(new CancelDeleteListener(this, dialog));
            // Nothing is deleted until the confirm button is tapped.
            dialog.show();
        }
    }
