/*
 * Shows a bottom-sheet dialog that lets the user stay on the Unity player screen or leave it.
 * Unity is told what happened through UnitySendMessage to SettingController, and the handlers read
 * and reset static fields of MyApplication and views on MyApplication.unityPlayerActivity. Leaving
 * takes two steps: the do-later button resets editor state, reveals draftDialogLayout and builds a
 * draft id, and only then wires the no-thanks and save-draft buttons. Saving copies MyApplication
 * paths into the first draft object whose theme id is non-empty and inserts it through
 * DrafDBHelper. Both exits then stop audio, log an analytics event, navigate home and dismiss.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DrafDBHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom-sheet fragment whose lifecycle order matters: onAttach stores the context, onCreate
 * builds the database helper and style from it, onCreateView inflates the layout, and
 * onViewCreated finds the views and wires every button.
 */
public class DraftDialogFragment extends BottomSheetDialogFragment {

    /**
     * Root of the inflated layout; expandSheet copies its measured height onto the sheet
     * container.
     */
    public View rootView;
    public TextView subHeadingView, headingView;
    public DrafDBHelper draftDbHelper;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so draftDbHelper, the
     * font loaders and the navigation fallbacks all receive the attached context.
     */
    public Context context;
    public RelativeLayout draftDialogLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so every insert made by the save-draft button goes
        // through this one helper.
        draftDbHelper = new DrafDBHelper(context);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than after the view exists.
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment places the returned view itself;
        // attaching it here would add it to the container twice.
        return inflater.inflate(R.layout.back_from_preview, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs dismiss right after the superclass call on every onPause.
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.rl_auto_crop_root);
        headingView = view.findViewById(R.id.tvHeading);
        subHeadingView = view.findViewById(R.id.tvSub);
        draftDialogLayout = view.findViewById(R.id.rlDraftDialog);
        // Each call loads a Typeface from the assets again; a missing font file throws here and
        // stops the rest of the view setup.
        applyLightFont(context, subHeadingView);
        applyRegularFont(context, headingView);
        // The listener runs once the dialog is shown, after layout, so rootView's measured height
        // is known when expandSheet reads it.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            expandSheet(d);
        });
        view.findViewById(R.id.btnContinue).setOnClickListener(view1 -> {
            // Only clickCount is bumped here; no draft is touched and the Unity side carries on.
            MyApplication.getInstance().clickCount++;
            // Tells the Unity SettingController that leaving was cancelled before dismiss runs.
            UnityPlayer.UnitySendMessage("SettingController", "OnExitPanelCancelClick", "");
            dismiss();

        });
        // Step one of leaving. It resets shared editor state and builds the draft id, and only
        // after that gives btnNoThanks and btnSaveDraft their listeners, so those buttons do
        // nothing until this one is clicked. A second click replaces both listeners with new ones
        // that hold a fresh id.
        view.findViewById(R.id.btndolater).setOnClickListener(view12 -> {

            // With no player activity registered, the handler stops here, so no state is reset and
            // the later buttons stay unwired.
            if (MyApplication.unityPlayerActivity==null){return;}
            MyApplication.unityPlayerActivity.currentText="";
            // Sets the shared static selectedIndex to -1 before leaving.
            UnityPlayerActivity.selectedIndex=-1;
            MyApplication.getInstance().clickCount++;
            draftDialogLayout.setVisibility(View.VISIBLE);
            // The counter is reset to 0, while clickCount is bumped on the line above.
            MyApplication.getInstance().showAdCount = 0;
            MyApplication.unityPlayerActivity.motionOffLayout.setSelected(false);
            UnityPlayerActivity.isMusicAdding = false;
            new SimpleDateFormat("HHmmssSSS", Locale.getDefault()).format(new Date());
            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat currentMonth = new SimpleDateFormat("MM");
            Date currentDate = new Date();
            int currentDayOfMonth = c.get(Calendar.DATE);
            Date currentDateMy = Calendar.getInstance().getTime();
            System.out.println("Current time => " + currentDateMy);
            // The day, month and year part of the id comes from this formatter.
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
            String formattedDate = df.format(currentDateMy);
            Logger.log("ThemeName","ThemeName==>"+formattedDate);
            // Draft id built from the current date and time of day
            long currentDateTimeVal = Long.parseLong(formattedDate + new SimpleDateFormat("HHmmssSSS", Locale.getDefault()).format(new Date()));
            // Both listeners below capture this one value, so whichever draft gets saved after
            // this click carries this id as both theme id and theme name.
            String draftId = String.valueOf(currentDateTimeVal);;
            // Discard path: no draft is written. The handler resets the player's layout selection,
            // stops audio in Unity, logs the exit event, navigates away and dismisses.
            view.findViewById(R.id.btnNoThanks).setOnClickListener(view13 -> {
                try {
                    // These lines dereference unityPlayerActivity directly; anything thrown here
                    // lands in the outer catch, and the rest of the handler is skipped.
                    MyApplication.unityPlayerActivity.projectName="";
                    MyApplication.unityPlayerActivity.instaLayout.setSelected(true);
                    MyApplication.unityPlayerActivity.youtubeLayout.setSelected(false);
                    MyApplication.unityPlayerActivity.optionsPanel.setSelected(false);
                    UnityPlayer.UnitySendMessage("SettingController", "OnBackToStopAudio", "");

                    try {
                        String localScreen = MyApplication.getInstance().homeNativeAdId;
                        // Case-insensitive match against five names picks the Lyrics event, and
                        // any other value picks the Other event. A null homeNativeAdId throws
                        // inside this try, so no event is logged but navigation still runs.
                        if (localScreen.equalsIgnoreCase("Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Lyris_See_All_Video_Create") || localScreen.equalsIgnoreCase("Search_Lyrics_Video_Create") || localScreen.equalsIgnoreCase("Home_Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Home_Trending_Lyrics_Video_Create")) {
                            MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Lyrics", new Bundle());

                        } else {
                            MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Other", new Bundle());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The player activity handles navigation when present, with an empty first
                    // argument and 10; otherwise HomeActivity is started from the attached
                    // context.
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.navigateAfterExport("", context, 10);
                    } else {
                        Intent intent = new Intent(context, HomeActivity.class);
                        context.startActivity(intent);
                    }
                    // Dismissing last means the analytics call and the navigation have already
                    // been issued.
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            });
            // Save path. The draft types are tried in a fixed order: lyrics, slide, template,
            // audio and video editor. The first one that is written returns at once, so at most
            // one draft row is inserted per click.
            view.findViewById(R.id.btnSaveDraft).setOnClickListener(view14 -> {
                try {
                    MyApplication.unityPlayerActivity.projectName="";
                    MyApplication.unityPlayerActivity.instaLayout.setSelected(true);
                    MyApplication.unityPlayerActivity.youtubeLayout.setSelected(false);
                    MyApplication.unityPlayerActivity.optionsPanel.setSelected(false);
                    // Save the first active draft type and go home; a failing type falls through to the next one
                    try {
                        // A non-empty theme id marks this draft object as the active one, and that
                        // id is then overwritten with draftId. A null lyricsDraft or theme id
                        // throws, is caught below, and the slide draft is tried next.
                        if (!MyApplication.lyricsDraft.getThemeId().isEmpty()){
                            Logger.log("currentdatetime","currentdatetime==>"+draftId);
                            MyApplication.lyricsDraft.setThemeId(draftId);
                            MyApplication.lyricsDraft.setThemeName(String.valueOf(draftId));
                            MyApplication.lyricsDraft.setThemeWatermark(MyApplication.slidePath);
                            MyApplication.lyricsDraft.setSelectedBG(MyApplication.musicPath);
                            MyApplication.lyricsDraft.setVideoZoom(MyApplication.outputPath);
                            MyApplication.lyricsDraft.setSelectImage(MyApplication.tempPath);
                            // A null trimPath is stored as null rather than trimmed, so the draft
                            // is still inserted.
                            MyApplication.lyricsDraft.setSelectVideo(MyApplication.trimPath == null ? null : MyApplication.trimPath.trim());
                            MyApplication.lyricsDraft.setSelectMusic(MyApplication.videoPath);
                            MyApplication.lyricsDraft.setSelectRatio(MyApplication.templatePath);
                            MyApplication.lyricsDraft.setSelectFilter(MyApplication.logoPath);
                            MyApplication.lyricsDraft.setSelectedTrasition(MyApplication.frameFolderPath);
                            MyApplication.lyricsDraft.setZipCatchPath(MyApplication.thumbnailPath);
                            MyApplication.lyricsDraft.setS_BlackBg(MyApplication.audioPath);
                            MyApplication.lyricsDraft.setS_Gravity(MyApplication.lyricsPath);
                            MyApplication.lyricsDraft.setSelectedStyle(MyApplication.cachePath);
                            // The row is inserted only after every field above is set. Anything
                            // thrown from here to the return is caught the same way, and the next
                            // draft type is tried.
                            draftDbHelper.lyricsInsertDrafData(MyApplication.lyricsDraft);
                            Logger.log("drafStyleValue","drafStyleValue==>"+MyApplication.tempPath);
                            // Audio in Unity is stopped only after the insert has finished.
                            UnityPlayer.UnitySendMessage("SettingController", "OnBackToStopAudio", "");
                            try {
                                String localScreen = MyApplication.getInstance().homeNativeAdId;
                                if (localScreen.equalsIgnoreCase("Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Lyris_See_All_Video_Create") || localScreen.equalsIgnoreCase("Search_Lyrics_Video_Create") || localScreen.equalsIgnoreCase("Home_Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Home_Trending_Lyrics_Video_Create")) {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Lyrics", new Bundle());

                                } else {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Other", new Bundle());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 10);
                            } else {
                                Intent intent = new Intent(context, HomeActivity.class);
                                context.startActivity(intent);
                            }
                            dismiss();
                            // Returning here stops the remaining draft types and the final
                            // fallback from running after this draft is saved.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Slide drafts are tagged "PS". Unlike the lyrics branch, this catch drops
                        // the exception without printing it.
                        if (!MyApplication.slideDraft.getThemeId().isEmpty()){
                            MyApplication.slideDraft.setThemeId(draftId);
                            MyApplication.slideDraft.setPrefabName(MyApplication.stickerPath);
                            MyApplication.slideDraft.setThemeTag("PS");
                            MyApplication.slideDraft.setThemeWatermark(MyApplication.slidePath);
                            MyApplication.slideDraft.setVideoSizeSlide(MyApplication.backgroundPath);
                            MyApplication.slideDraft.setThemeName(String.valueOf(draftId));
                            // A null tempPath throws from trim() and skips the slide draft.
                            MyApplication.slideDraft.setImage(MyApplication.tempPath.trim());
                            MyApplication.slideDraft.setParticale(MyApplication.exportPath);
                            MyApplication.slideDraft.setZipCatchPath(MyApplication.thumbnailPath);
                            MyApplication.slideDraft.setMusicTime(MyApplication.musicFolderPath);
                            MyApplication.slideDraft.setTransition(MyApplication.shareFolderPath);
                            MyApplication.slideDraft.setMusic(MyApplication.videoPath);
                            MyApplication.slideDraft.setDuration(MyApplication.imageFolderPath);
                            MyApplication.slideDraft.setMotion(MyApplication.watermarkPath);
                            MyApplication.slideDraft.setEditText(MyApplication.coverPath);
                            // Goes through slideInsertDrafData, so slide drafts are stored apart
                            // from lyrics drafts.
                            draftDbHelper.slideInsertDrafData(MyApplication.slideDraft);
                            UnityPlayer.UnitySendMessage("SettingController", "OnBackToStopAudio", "");
                            try {
                                String localScreen = MyApplication.getInstance().homeNativeAdId;
                                if (localScreen.equalsIgnoreCase("Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Lyris_See_All_Video_Create") || localScreen.equalsIgnoreCase("Search_Lyrics_Video_Create") || localScreen.equalsIgnoreCase("Home_Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Home_Trending_Lyrics_Video_Create")) {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Lyrics", new Bundle());

                                } else {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Other", new Bundle());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 10);
                            } else {
                                Intent intent = new Intent(context, HomeActivity.class);
                                context.startActivity(intent);
                            }
                            dismiss();
                            return;
                        }
                    }catch (Exception e){
                    }

                    try {
                        // Template drafts are tagged "VST" and take trimPath untrimmed as their
                        // image, so a null trimPath is stored as null.
                        if (!MyApplication.templateDraft.getThemeId().isEmpty()){
                            MyApplication.templateDraft.setThemeId(draftId);
                            MyApplication.templateDraft.setThemeName(String.valueOf(draftId));
                            MyApplication.templateDraft.setThemeTag("VST");
                            MyApplication.templateDraft.setThemeWatermark(MyApplication.slidePath);
                            MyApplication.templateDraft.setZipCatchPath(MyApplication.thumbnailPath);
                            MyApplication.templateDraft.setVideoZoom(MyApplication.outputPath);
                            MyApplication.templateDraft.setImage(MyApplication.trimPath);
                            MyApplication.templateDraft.setTemplate(MyApplication.fontPath);
                            MyApplication.templateDraft.setMusic(MyApplication.videoPath);
                            MyApplication.templateDraft.setMusicTime(MyApplication.musicFolderPath);
                            MyApplication.templateDraft.setEditText(MyApplication.coverPath);
                            MyApplication.templateDraft.setRatio(MyApplication.templatePath);
                            draftDbHelper.templateInsertDrafData(MyApplication.templateDraft);
                            UnityPlayer.UnitySendMessage("SettingController", "OnBackToStopAudio", "");
                            try {
                                String localScreen = MyApplication.getInstance().homeNativeAdId;
                                if (localScreen.equalsIgnoreCase("Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Lyris_See_All_Video_Create") || localScreen.equalsIgnoreCase("Search_Lyrics_Video_Create") || localScreen.equalsIgnoreCase("Home_Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Home_Trending_Lyrics_Video_Create")) {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Lyrics", new Bundle());

                                } else {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Other", new Bundle());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 10);
                            } else {
                                Intent intent = new Intent(context, HomeActivity.class);
                                context.startActivity(intent);
                            }
                            dismiss();
                            return;

                        }else {
                            // An inactive template draft is only logged as JSON before the audio
                            // draft is checked.
                            Logger.log("TemplateData","TemplateDataDraf==>"+new Gson().toJson(MyApplication.templateDraft));
                        }
                    }catch (Exception e) {
                    }

                    try {
                        // Audio drafts are tagged "Audio" and keep previewPath as the music name.
                        if (!MyApplication.audioDraft.getThemeId().isEmpty()){
                            MyApplication.audioDraft.setThemeId(draftId);
                            MyApplication.audioDraft.setThemeName(String.valueOf(draftId));
                            MyApplication.audioDraft.setThemeTag("Audio");
                            MyApplication.audioDraft.setThemeWatermark(MyApplication.slidePath);
                            MyApplication.audioDraft.setZipCatchPath(MyApplication.thumbnailPath);
                            MyApplication.audioDraft.setImage(MyApplication.tempPath);
                            MyApplication.audioDraft.setTemplate(MyApplication.fontPath);
                            MyApplication.audioDraft.setFilter(MyApplication.logoPath);
                            MyApplication.audioDraft.setAudioMusicName(MyApplication.previewPath);
                            MyApplication.audioDraft.setMusic(MyApplication.videoPath);
                            draftDbHelper.audioInsertDrafData(MyApplication.audioDraft);
                            // Serialises everything getAudioData returns right after the insert,
                            // so the new row appears in the log together with the rows stored
                            // before it.
                            Logger.log("AudioData","AudioData==>"+new Gson().toJson(draftDbHelper.getAudioData()));
                            Logger.log("AudioData","AudioDataDraf==>"+new Gson().toJson(MyApplication.audioDraft));
                            UnityPlayer.UnitySendMessage("SettingController", "OnBackToStopAudio", "");
                            try {
                                String localScreen = MyApplication.getInstance().homeNativeAdId;
                                if (localScreen.equalsIgnoreCase("Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Lyris_See_All_Video_Create") || localScreen.equalsIgnoreCase("Search_Lyrics_Video_Create") || localScreen.equalsIgnoreCase("Home_Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Home_Trending_Lyrics_Video_Create")) {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Lyrics", new Bundle());

                                } else {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Other", new Bundle());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 10);
                            } else {
                                Intent intent = new Intent(context, HomeActivity.class);
                                context.startActivity(intent);
                            }
                            dismiss();
                            return;

                        }
                    }catch (Exception e) {

                    }
                    try {
                        // Video editor drafts are tagged "VE" and are the last type tried.
                        if (!MyApplication.videoEditorDraft.getThemeId().isEmpty()){
                            MyApplication.videoEditorDraft.setThemeId(draftId);
                            MyApplication.videoEditorDraft.setThemeName(String.valueOf(draftId));
                            MyApplication.videoEditorDraft.setThemeTag("VE");
                            MyApplication.videoEditorDraft.setThemeWatermark(MyApplication.slidePath);
                            MyApplication.videoEditorDraft.setZipCatchPath(MyApplication.thumbnailPath);
                            MyApplication.videoEditorDraft.setImage(MyApplication.trimPath);
                            MyApplication.videoEditorDraft.setMusicTime(MyApplication.musicFolderPath);
                            MyApplication.videoEditorDraft.setPartical(MyApplication.exportPath);
                            MyApplication.videoEditorDraft.setMusic(MyApplication.videoPath);
                            MyApplication.videoEditorDraft.setEditText(MyApplication.coverPath);
                            draftDbHelper.editorInsertDrafData(MyApplication.videoEditorDraft);
                            UnityPlayer.UnitySendMessage("SettingController", "OnBackToStopAudio", "");
                            try {
                                String localScreen = MyApplication.getInstance().homeNativeAdId;
                                if (localScreen.equalsIgnoreCase("Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Lyris_See_All_Video_Create") || localScreen.equalsIgnoreCase("Search_Lyrics_Video_Create") || localScreen.equalsIgnoreCase("Home_Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Home_Trending_Lyrics_Video_Create")) {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Lyrics", new Bundle());

                                } else {
                                    MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Other", new Bundle());

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 10);
                            } else {
                                Intent intent = new Intent(context, HomeActivity.class);
                                context.startActivity(intent);
                            }
                            dismiss();
                            return;

                        }
                    }catch (Exception e) {
                    }
                    // Reached when no draft object had a non-empty theme id or every branch threw.
                    // The user still leaves with audio stopped, the event logged and the sheet
                    // dismissed, but nothing is saved.
                    UnityPlayer.UnitySendMessage("SettingController", "OnBackToStopAudio", "");
                    try {
                        String localScreen = MyApplication.getInstance().homeNativeAdId;
                        if (localScreen.equalsIgnoreCase("Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Lyris_See_All_Video_Create") || localScreen.equalsIgnoreCase("Search_Lyrics_Video_Create") || localScreen.equalsIgnoreCase("Home_Lyrics_Tmplt_Video_Create") || localScreen.equalsIgnoreCase("Home_Trending_Lyrics_Video_Create")) {
                            MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Lyrics", new Bundle());

                        } else {
                            MyApplication.getInstance().logAnalyticsEvent("Back_To_Home_For_Other", new Bundle());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.navigateAfterExport("", context, 10);
                    } else {
                        Intent intent = new Intent(context, HomeActivity.class);
                        context.startActivity(intent);
                    }
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

        });


    }

    /**
     * Back-press or outside-touch cancellation sends the same Unity message as btnContinue. A
     * plain dismiss() does not reach onCancel, which is why btnContinue sends it itself.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "OnExitPanelCancelClick", "");
    }

    /**
     * Takes the Material sheet container, sets its height to rootView's measured height and
     * expands it fully, so the whole layout shows without a partial peek. It relies on rootView
     * having been laid out, which the show listener ensures.
     */
    public final void expandSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            // A measured height of 0, as on a view not yet laid out, would collapse the container,
            // so this depends on running after show.
            layoutParams.height = rootView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        // Expanding after the height change opens the sheet at the new size instead of its default
        // peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(@Nullable Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Loads the light Rubik font from assets each call and applies it to the given view; the
     * context must be attached for getAssets to work.
     */
    public void applyLightFont(Context context, TextView fontValtxtView) {
        Typeface Lighttypeface = Typeface.createFromAsset(context.getAssets(), "fonts/rubik_light.ttf");
        fontValtxtView.setTypeface(Lighttypeface);
    }

    /**
     * Same as applyLightFont but with the regular weight, which is used for the heading.
     */
    public void applyRegularFont(Context context, TextView fontValtxtView) {
        Typeface Regulartypeface = Typeface.createFromAsset(context.getAssets(), "fonts/rubik_regular.ttf");
        fontValtxtView.setTypeface(Regulartypeface);
    }
}
