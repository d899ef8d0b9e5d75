/*
 * Callback the adapters fire on a row tap, passing that row's data.
 */
package gallery;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View v, T data);

}
