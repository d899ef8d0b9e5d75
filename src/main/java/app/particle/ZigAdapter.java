/*
 * Builds a column of EditText rows, one for each string in hints, and writes whatever is typed
 * back into the same position of that list. The keyboard action moves focus through
 * DateTextDialog.focusNextRow until the last row, whose Done action calls sendEditedData. The list
 * passed in therefore ends up holding the entered text.
 */
package app.particle;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;

import app.dialogs.DateTextDialog;

import java.util.ArrayList;

public class ZigAdapter extends RecyclerView.Adapter<EditTextHolder> {
    /**
     * Static, so each new adapter overwrites the context that every instance sees.
     */
    public static Context appContext;
    public ArrayList<String> hints;
    public DateTextDialog listener;

    public ZigAdapter(ArrayList<String> hints, Context c, DateTextDialog listener) {
        this.hints = hints;
        appContext = c;
        this.listener = listener;
    }

    @Override
    public EditTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row's own layout_ attributes are ignored and RecyclerView supplies
        // default layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_zig_item, null, false);
        return new EditTextHolder(v);
    }

    public void onNextClicked(int n) {
        listener.focusNextRow(n);
    }

    public void onDoneClicked() {
        listener.sendEditedData();
    }

    public int getItemCount() {
        return hints.size();
    }

    /**
     * Each position gets its own view type, so a holder is never rebound to a different row and
     * the position captured by its listeners stays correct.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(final EditTextHolder holder, final int position) {
        holder.editText.setHint(this.hints.get(position));
        // Only the last row gets Done; with three hints, rows 0 and 1 show Next and row 2 shows
        // Done. NO_EXTRACT_UI keeps the keyboard from opening its fullscreen edit box.
        if (position == this.hints.size() - 1) {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        } else {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        }
        holder.editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The typed text replaces this row's hint string in the list, so a later rebind
                // shows it as the hint. The list size never changes.
                hints.set(position, holder.editText.getText().toString());
            }
        });
        holder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    onNextClicked(position);
                    return true;
                } else if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                } else {
                    onDoneClicked();
                    return true;
                }
            }
        });
        holder.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field is focused, the parent stops intercepting so the field gets the
                // gestures. ACTION_SCROLL hands them back to the parent.
                if (holder.editText.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });
    }
}
