/*
 * Shows a bottom sheet holding a running loading animation, with content from the
 * ads_waiting_dailog layout. Once the view exists, onViewCreated starts the animation, keeps the
 * root view in autoCropRoot and registers a show listener on the dialog. When the dialog appears,
 * that listener goes through the static onShowDialog to setupBottomSheet, which sets the sheet
 * height to the root's measured height and expands it. autoCropRoot is state shared between
 * onViewCreated and the later show callback, so sizing relies on onViewCreated having run first.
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

public class AdsWaitingDialog extends BottomSheetDialogFragment {

    public Context hostContext;
    public View autoCropRoot;

    @Override
    public void onCreate(Bundle icicle) {
        // The style is set before super.onCreate so the dialog the fragment builds later uses the
        // bottomDialog theme.
        super.setStyle(STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ads_waiting_dailog, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so setupBottomSheet can read its measured height when the dialog is shown.
        this.autoCropRoot = (View) view.findViewById(R.id.rl_auto_crop_root);
        LoadingView loadingView = view.findViewById(R.id.loadingView);
        loadingView.start();
        // Sizing waits for the show callback because the view has not been measured yet during
        // onViewCreated.
        this.getDialog().setOnShowListener(
                new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(final DialogInterface dialog) {
                        onShowDialog(AdsWaitingDialog.this, (BottomSheetDialog) dialog);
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
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            // If the root measured 600 px, the sheet container becomes exactly 600 px tall.
            layoutParams.height = this.autoCropRoot.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Held for the rest of the fragment's attached life.
        this.hostContext = context;
    }

    /**
     * Used by the show listener to reach setupBottomSheet.
     */
    public static void onShowDialog(AdsWaitingDialog fragment, BottomSheetDialog dialog) {
        fragment.setupBottomSheet(dialog);
    }
}
