/*
 * Offers three sources for a video's music in a bottom sheet and forwards the user's pick. The
 * theme and original options send SetTempleteSong or SetDefaultSong to the SelectMusic object
 * through UnityPlayer.UnitySendMessage. The original option first clears MyApplication.videoPath.
 * The external option opens SongActivity with extra_from_Editor set to true. On show, the sheet is
 * sized to the bottom panel's measured height and expanded.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SongActivity;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.unity3d.player.UnityPlayer;

public class SoundSourceDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public Context context;
    public RelativeLayout rvExternal, rvOriginal, rvTheme;
    public RelativeLayout bottomLayout;
    public SoundSourceDialog() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_sound_dialog_preview, container, false);
    }


    @Override
    public void onPause() {
        // Closes the sheet whenever the host pauses, including when an activity is started over
        // it.
        super.onPause();
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments(getArguments());
        rvOriginal = view.findViewById(R.id.rvOrignal);
        rvTheme = view.findViewById(R.id.rvTheme);
        rvExternal = view.findViewById(R.id.rvExternal);
        // This panel's measured height sets the sheet size in setSheetHeight.
        bottomLayout=view.findViewById(R.id.liner_bottom_resolution);

        // The sheet is sized on show, once bottomLayout has been measured.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                setSheetHeight(d);
            }
        });


        // Each option runs dismiss() before forwarding the choice, so the choice is sent only after
        // that call.
        rvTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
                UnityPlayer.UnitySendMessage("SelectMusic", "SetTempleteSong", "");
            }
        });

        rvOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
                MyApplication.videoPath = "";
                UnityPlayer.UnitySendMessage("SelectMusic", "SetDefaultSong", "");

            }
        });
        rvExternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
                // Starts the activity from the context saved in onAttach.
                startActivity(new Intent(context, SongActivity.class).putExtra("extra_from_Editor", true));
            }
        });

    }

    public final void readArguments(Bundle bundle) {
    }


    // Sizes the sheet to its content and opens it expanded.
    public final void setSheetHeight(BottomSheetDialog dialog) {

        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        if (lp != null) {
            lp.height = bottomLayout.getMeasuredHeight();

        }
        frameLayout.setLayoutParams(lp);
        // The expanded state shows the whole sheet rather than stopping at its peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


}
