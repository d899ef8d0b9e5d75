/*
 * Shows a bottom-sheet confirmation for discarding one draft row of a DraftAdapter, and on
 * confirmation deletes the draft's database row from a table chosen by its tag, removes it from
 * the adapter's list, refreshes the list and switches the host activity to its empty layout once
 * no drafts remain. It reads the adapter's public context, drafts, dbHelper and activity fields
 * directly. Cancel only dismisses the sheet.
 */
package app.particle;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DeleteClickListener implements View.OnClickListener {
    private final DraftAdapter adapter;
    /**
     * Index into adapter.drafts as it stood when the row was bound; it stays valid because every
     * removal ends in notifyDataSetChanged, which rebinds rows with fresh listeners.
     */
    private final int position;

    public DeleteClickListener(DraftAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        BottomSheetDialog deleteDialog = new BottomSheetDialog(adapter.context, R.style.AppAlertDialogExit);
        // The cast needs adapter.context to be an Activity, or this throws ClassCastException
        // before the sheet appears.
        View dialogView = ((Activity) adapter.context).getLayoutInflater().inflate(R.layout.custom_delete_dialog, null);
        deleteDialog.setContentView(dialogView);

        Button delete = dialogView.findViewById(R.id.delete);
        Button cancel = dialogView.findViewById(R.id.Cancel);

        delete.setText("Yes, Discard");
        TextView tvDelete = dialogView.findViewById(R.id.tvDelete);
        tvDelete.setText("Do you want to Discard Draft?");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags compare case-insensitively; BBL and PLS both map to the lyrics table. A tag
                // matching none of these five branches skips the database delete, yet the entry is
                // still removed from the list below.
                if (adapter.drafts.get(position).getTag().equalsIgnoreCase("BBL") || adapter.drafts.get(position).getTag().equalsIgnoreCase("PLS")) {
                    adapter.dbHelper.deletDrafItem("draflyrics", adapter.drafts.get(position).getId());
                } else if (adapter.drafts.get(position).getTag().equalsIgnoreCase("VST")) {
                    adapter.dbHelper.deletDrafItem("drafvideotemplate", adapter.drafts.get(position).getId());
                } else if (adapter.drafts.get(position).getTag().equalsIgnoreCase("PS")) {
                    adapter.dbHelper.deletDrafItem("drafslideshow", adapter.drafts.get(position).getId());
                } else if (adapter.drafts.get(position).getTag().equalsIgnoreCase("VE")) {
                    adapter.dbHelper.deletDrafItem("drafeditor", adapter.drafts.get(position).getId());
                }else if (adapter.drafts.get(position).getTag().equalsIgnoreCase("Audio")) {
                    adapter.dbHelper.deletDrafItem("drafaudio", adapter.drafts.get(position).getId());
                }
                // Removal comes after the delete because the id above is read from this same list
                // entry; removing first would shift later entries into this index.
                adapter.drafts.remove(position);
                adapter.notifyDataSetChanged();
                // Once the last draft goes, the empty-state layout is shown and the list hidden.
                if (adapter.drafts.size() == 0) {
                    adapter.activity.noItemLayout.setVisibility(View.VISIBLE);
                    adapter.activity.recyclerView.setVisibility(View.GONE);
                }
                deleteDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }
}
