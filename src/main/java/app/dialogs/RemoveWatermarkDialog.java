/*
 * Shows a bottom sheet that offers to remove the watermark in return for watching a rewarded ad.
 * Opening the sheet logs an analytics event. No thanks logs a cancel event and closes. Watch ad,
 * when a network is reported, logs a click event, asks MyApplication.unityPlayerActivity to show
 * the rewarded ad and closes. The sheet is sized in its show callback, after its content has been
 * measured.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.log.Logger;
import app.media.AudioPlayer;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class RemoveWatermarkDialog extends BottomSheetDialogFragment {

    public static Context appContext;
    public LinearLayout contentLayout;
    public Button watchAdButton,  noThanksButton;

    /**
     * Stores the given context in the static appContext, shared by every instance, and puts flag
     * and str into the arguments that onViewCreated passes to handleArguments.
     */
    public static RemoveWatermarkDialog newInstance(Context context, int flag, String str) {
        appContext = context;
        RemoveWatermarkDialog dialogFragment = new RemoveWatermarkDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putString("str", str);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, com.beely.Lyrics.videomaker.videoeditor.R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.beely.Lyrics.videomaker.videoeditor.R.layout.remove_watermark_dailog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handleArguments(getArguments());

        // Logged each time onViewCreated runs, before any button is bound.
        MyApplication.getInstance().logAnalyticsEvent("Remove_Watermark_dailog_Open", new Bundle());

        noThanksButton = view.findViewById(R.id.button_no_thanks);
        watchAdButton = view.findViewById(R.id.button_watch_ad);
        contentLayout = view.findViewById(R.id.liner_bottom_resolution);


        // Sizing waits for the show callback, because contentLayout has no measured height before
        // the dialog is laid out.
        getDialog().setOnShowListener(dialog -> {
            final BottomSheetDialog d = (BottomSheetDialog) dialog;
            setupBottomSheet(d);
        });

        // Each tap counts in the shared click counter and logs Cancel_Remove_Watermark before the
        // sheet closes.
        noThanksButton.setOnClickListener((View.OnClickListener) v -> {
            MyApplication.getInstance().logAnalyticsEvent("Cancel_Remove_Watermark", new Bundle());
            MyApplication.getInstance().clickCount++;
            dismiss();
        });

        // The rewarded ad is shown only when unityPlayerActivity is set and reports a network.
        // Otherwise there is only a log line and a toast, and dismiss is not called.
        watchAdButton.setOnClickListener((View.OnClickListener) v -> {
            MyApplication.getInstance().clickCount++;
            if (MyApplication.unityPlayerActivity != null && new AudioPlayer().isNetworkAvailable(MyApplication.unityPlayerActivity)) {
                MyApplication.getInstance().logAnalyticsEvent("Click_Watch_Ad_Remove_Watermark", new Bundle());
                MyApplication.unityPlayerActivity.showRewardedAd();
                dismiss();
            } else {
                Logger.debug("IntMediation", "=====Ads Not Load Because No Internet Connection====");
                Toast.makeText(v.getContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    public final void handleArguments(Bundle dialogFragment) {

    }

    /**
     * Sets the sheet height to the measured height of contentLayout and expands it, so all the
     * buttons are visible without dragging. If the sheet has no layout params, only the expansion
     * applies.
     */
    public final void setupBottomSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        if (params != null) {
            params.height = contentLayout.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(params);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


}
