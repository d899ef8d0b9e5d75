/*
 * Works like the ads waiting sheet, but inflates the ads_waiting_dailog_songselect layout: a
 * bottom sheet with a loading animation that starts as soon as the view is created. onViewCreated
 * stores the root view and attaches a show listener. On show, the listener passes the dialog to
 * the static onShowDialog, which calls setupBottomSheet. That method looks up the Material sheet
 * container, sets its height to the stored root's measured height and forces the expanded state.
 * Because autoCropRoot is assigned in onViewCreated and read only in the show callback, the view
 * must exist before the dialog is shown.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.github.loadingview.LoadingView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SongSelectAdsWaitingDialog extends BottomSheetDialogFragment {

    public Context hostContext;
    public View autoCropRoot;

    @Override
    public void onCreate(Bundle icicle) {
        // The theme must be chosen before the base onCreate so the dialog created afterwards picks
        // it up.
        super.setStyle(STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ads_waiting_dailog_songselect, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read later by setupBottomSheet, after layout has given it a measured size.
        this.autoCropRoot = (View) view.findViewById(R.id.rl_auto_crop_root);
        LoadingView loadingView = view.findViewById(R.id.loadingView);
        loadingView.start();
        // The dialog already exists once the view is created, so getDialog can be given the
        // listener here.
        this.getDialog().setOnShowListener(
                new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {
                        onShowDialog(SongSelectAdsWaitingDialog.this, (BottomSheetDialog) dialog);
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    // Sizes the sheet to the measured content height and opens it fully expanded.
    public final void setupBottomSheet(BottomSheetDialog mBottomSheetDialog) {
        FrameLayout bottomSheet = (FrameLayout) mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // The behavior attached to the container is what controls collapsed or expanded state.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            // A root measured at 480 px gives a 480 px tall sheet, so the sheet wraps the content
            // with no extra space.
            layoutParams.height = this.autoCropRoot.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    public static void onShowDialog(SongSelectAdsWaitingDialog fragment, BottomSheetDialog dialog) {
        // Delegates so the anonymous listener can size this specific fragment's sheet.
        fragment.setupBottomSheet(dialog);
    }
}
