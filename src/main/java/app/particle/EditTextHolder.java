/*
 * Holds one inflated row for ZigAdapter and keeps its EditText, found once by R.id.et_row_single,
 * so binding needn't search again.
 */
package app.particle;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;

public class EditTextHolder extends RecyclerView.ViewHolder {
    public EditText editText;

    public EditTextHolder(View v) {
        super(v);
        this.editText = (EditText) v.findViewById(R.id.et_row_single);
    }
}
