/*
 * Shows a bottom sheet where the user picks an export quality of 480 or 720 and starts the export.
 * The flag and str arguments are read back in onViewCreated and logged. MyApplication's
 * isAdCachingEnabled decides whether 720 exports at once, following the same path as 480, or swaps
 * the quality panel for a watch-video panel. That panel's buttons either show a rewarded ad and
 * close, or switch back. Both export paths save the choice to preferences, run export preparation
 * and interstitial ads on the player activity, send Export and FinalExport to SettingController,
 * and close.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.root.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import app.log.Logger;
import app.log.ConnectionChecker;
import app.bundle.PrefsHelper;

public class ExportQualityDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Read from preferences in onViewCreated, defaulting to "720", and logged.
     */
    public String selectedQuality;
    /**
     * flag and str come from the arguments through readArguments, with defaults 0 and null.
     */
    public int flag;
    public LinearLayout watchVideoLayout;
    public RelativeLayout btnStandard;
    public RelativeLayout btnFullHd;
    public LinearLayout qualityLayout, resolutionLayout,bestResolutionLayout,cropTitleLayout;
    public ImageView  btnCancelWatchVideo;
    public RelativeLayout btnWatchVideoAds;
    public String str;
    /**
     * Set in onAttach; both export paths cast it to Activity, so the host must be an Activity.
     */
    public Context context;
    /**
     * Stores flag and str in the arguments, where readArguments finds them again after the
     * fragment is created.
     */
    public static ExportQualityDialog newInstance(Context c,int flag, String str) {
        ExportQualityDialog f = new ExportQualityDialog();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putString("str", str);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottomDialog style here, before the dialog itself is created.
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_export_video, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read first so that the log lines below show the passed values.
        readArguments(getArguments());
        Logger.error("DILOG", "INSTANCE_" + "str" + str);
        Logger.error("DILOG", "INSTANCE_" + "init" + flag);

        watchVideoLayout=view.findViewById(R.id.llWatchVideo);
        qualityLayout=view.findViewById(R.id.llQuality);
        btnCancelWatchVideo=view.findViewById(R.id.btnCancelWatchVideo);
        btnWatchVideoAds=view.findViewById(R.id.btnWatchVideoAds);
        btnStandard=view.findViewById(R.id.btn_standard);
        btnFullHd=view.findViewById(R.id.btn_full_hd);
        resolutionLayout=view.findViewById(R.id.liner_bottom_resolution);
        bestResolutionLayout=view.findViewById(R.id.linerBestResolution);
        cropTitleLayout=view.findViewById(R.id.cropTitle);

        // When the flag is set, the premium marker is hidden and the 720 button gets the ordinary
        // selector background, matching the click handler below, which then exports directly.
        if (MyApplication.getInstance().isAdCachingEnabled){
            view.findViewById(R.id.ivPremiumIcon).setVisibility(View.GONE);
            btnFullHd.setBackground(context.getDrawable(R.drawable.new_ratio_selector));
        }

            // The sheet is sized on show, once the content has been laid out and resolutionLayout
            // has a measured height.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    setSheetHeight(d);

                }
            });



        selectedQuality = PrefsHelper.obtain(context).getString("pref_export_qulity", "720");
        Logger.error("QULITY ","CHECK  "+selectedQuality);

        btnWatchVideoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing happens while the player activity is null; without a connection a toast
                // is shown and the sheet stays open.
                if (MyApplication.unityPlayerActivity != null) {
                    if (new ConnectionChecker().checkConnectivity2(context,false)){
                        MyApplication.getInstance().logAnalyticsEvent("Watch_Video_Ads_For_Quality",new Bundle());
                        MyApplication.unityPlayerActivity.showRewardedAd();
                        dismiss();
                    }else{
                        Toast.makeText(context, "No Internet! Please check your connection.", Toast.LENGTH_SHORT).show();
                    }


                }

            }


        });

        // Restores the quality panel that the 720 click hid.
        btnCancelWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().logAnalyticsEvent("Cancel_Watch_Video_Ads_For_Quality",new Bundle());
                watchVideoLayout.setVisibility(View.GONE);
                qualityLayout.setVisibility(View.VISIBLE);
            }

        });


        btnFullHd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // Without the flag, 720 only opens the watch-video panel and nothing is exported.
                if (!MyApplication.getInstance().isAdCachingEnabled) {
                    MyApplication.getInstance().logAnalyticsEvent("Select_720p_Quality",new Bundle());
                    watchVideoLayout.setVisibility(View.VISIBLE);
                    qualityLayout.setVisibility(View.GONE);
                } else {
                    PrefsHelper.obtain(context).putStringChecked("pref_export_qulity", "720");
                    try {
                        
                        // The click runs on the main thread, so runOnUiThread runs this at once,
                        // before the messages below. Each step has its own try, so a failed
                        // preparation still lets the ads run.
                        MyApplication.unityPlayerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    MyApplication.unityPlayerActivity.prepareExport();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.debug("Error", "Ex : " + e.getMessage());
                                }
                                try {
                                    AndroidPluginClass.LoadIntAds(MyApplication.unityPlayerActivity);

                                    MyApplication.unityPlayerActivity.showInterstitialAd();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                    } catch (Exception e) {
                        // If unityPlayerActivity is null the call above throws; the exception is
                        // printed and the export messages are still sent.
                        e.printStackTrace();

                    }
                    MyApplication.getInstance().loadShareNativeAd(((Activity) context));
                    // Export is sent with the chosen quality before FinalExport.
                    UnityPlayer.UnitySendMessage("SettingController", "Export", "720");
                    UnityPlayer.UnitySendMessage("SettingController", "FinalExport", "");
                    dismiss();

                }



            }

        });

        // Always exports at 480, with no flag check. The native ad is requested first, and the
        // choice is logged before the same save, prepare, message and close steps as the 720 path.
        btnStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().loadShareNativeAd(((Activity) context));
                MyApplication.getInstance().logAnalyticsEvent("Select_480p_Quality",new Bundle());

                MyApplication.getInstance().clickCount++;
                PrefsHelper.obtain(context).putStringChecked("pref_export_qulity", "480");
                try {
                    MyApplication.unityPlayerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MyApplication.unityPlayerActivity.prepareExport();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.debug("Error", "Ex : " + e.getMessage());
                            }
                            try {
                                AndroidPluginClass.LoadIntAds(MyApplication.unityPlayerActivity);

                                MyApplication.unityPlayerActivity.showInterstitialAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("SettingController", "Export", "480");
                UnityPlayer.UnitySendMessage("SettingController", "FinalExport", "");
                dismiss();
            }

        });

    }

    /**
     * A null bundle leaves str and flag unchanged.
     */
    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            str = bundle.getString("str", null);
            flag = bundle.getInt("flag", 0);

        }
    }


    // Sizes the sheet to its content and opens it expanded.
    public final void setSheetHeight(BottomSheetDialog dialog) {

        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
        if (lp != null) {
                lp.height = resolutionLayout.getMeasuredHeight();

        }
        frameLayout.setLayoutParams(lp);
        // The expanded state opens the whole sheet rather than stopping at its peek height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


}
