/*
 * Bottom sheet that offers to unlock a named item by watching a rewarded ad. onAttach stores the
 * context, which the preference lookup, the ad request and the Activity cast all use, so
 * everything else runs after attach. Tapping the watch button checks connectivity, swaps the info
 * panel for a loading view and calls loadRewardedAd. The loaded ad is shown unless the close icon
 * was tapped first. rewardEarned, set while the ad plays, decides whether the RewardAdListener
 * gets onRewarded or onNotRewarded when the ad closes. setRewardCallback must be called before
 * then, since that handler calls the listener without a null check.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import app.bundle.PrefsHelper;
import app.ads.RewardAdListener;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.log.ConnectionChecker;

public class WatchAdDialog extends BottomSheetDialogFragment {
    /**
     * Assigned in onAttach; onViewCreated and loadRewardedAd read it without checking, so they
     * depend on attach having happened first.
     */
    private Context context;
    private String adUnitId;
    /**
     * Holds the ad only between a successful load and the moment it appears on screen; a load
     * failure also clears it.
     */
    private RewardedAd rewardedAd;
    private String title;
    private View rootView;
    private String logTag = "VideoAds";
    private ImageView closeButton;
    private RewardAdListener rewardCallback;
    /**
     * userClosed is set only by the close icon and read when an ad finishes loading. rewardEarned
     * is reset on each watch tap, set by the reward callback and read when the ad is dismissed.
     */
    private boolean userClosed, rewardEarned;

    /**
     * The name argument becomes the title in onViewCreated, e.g. "Neon" gives "Unlock Neon".
     */
    public static WatchAdDialog newInstance(String videoId, String name) {
        Bundle args = new Bundle();
        args.putString("adMobVideoId", videoId);
        args.putString("name", name);
        WatchAdDialog fragment = new WatchAdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.bottomDialog);
    }

    public void setRewardCallback(RewardAdListener callback) {
        this.rewardCallback = callback;
    }

    /**
     * Runs from the dialog's show listener. It makes the sheet's container as tall as the inflated
     * content and forces the expanded state, so the whole layout is visible at once.
     */
    void applyBottomSheetHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog
                .findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = rootView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.watch_ad_dialog, container, false);
        // Reset on every view creation so that a close tapped on an earlier view cannot stop a new
        // ad from showing.
        userClosed = false;
        return rootView;
    }

    // State is deliberately not saved.
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the title stays null and the title view gets no text.
            title = "Unlock " + bundle.getString("name");
        }
        // The ad unit id comes from stored preferences under this key, falling back to the bundled
        // string resource when nothing is stored.
        adUnitId = PrefsHelper.getInstance(context).getString("admob_rewared_video_ad_for_premium_theme", context.getString(R.string.admob_rewared_video_ad_for_premium_theme));
        // Back presses and taps outside the sheet are ignored, so only the click handlers below
        // and the ad callbacks close it.
        setCancelable(false);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                applyBottomSheetHeight((BottomSheetDialog) dialog);
            }
        });
        TextView titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setText(title);
        closeButton = rootView.findViewById(R.id.ivCloseVideoAdsProcess);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler in this dialog adds one to the shared click counter on
                // MyApplication before doing anything else.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Only this handler sets userClosed. The icon is made visible when loading starts,
                // so tapping it during a load stops the ad from being shown once it arrives.
                userClosed = true;
                dismiss();
            }
        });
        // The heading, "no thanks" and pro views dismiss the sheet without setting userClosed.
        rootView.findViewById(R.id.tvHeading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                dismiss();
            }
        });
        rootView.findViewById(R.id.tvNothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                dismiss();
            }
        });
        rootView.findViewById(R.id.llPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                dismiss();
            }
        });
        rootView.findViewById(R.id.tvWatchAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // When offline, only a toast appears and the sheet stays open for another try.
                if (ConnectionChecker.isOnline(context)) {
                    // Clearing the flag first stops a reward from an earlier watch counting for
                    // this one.
                    rewardEarned = false;
                    rootView.findViewById(R.id.rl_loading_pager).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.llVideoAdInfoContainer).setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    loadRewardedAd();
                } else {
                    Toast.makeText(context, "No internet connection !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds the dialog to the back stack. If commit throws IllegalStateException, for example after
     * the host has saved its state, the error is only logged and the dialog does not appear.
     */
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag).addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException e) {
            Logger.debug("ABSDIALOGFRAG", "Exception" + e);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Each call starts a fresh request; results arrive later in the callbacks below, which end by
     * dismissing the sheet or showing the ad.
     */
    public void loadRewardedAd() {

        AdRequest rewardAdRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adUnitId, rewardAdRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Logger.debug(logTag, "onAdFailedToLoad WatchAdDailog");
                // On failure the reference is dropped and a failure event is logged before the
                // sheet is dismissed.
                rewardedAd = null;

                Logger.debug("VideoAds", "onRewardedVideoAdFailedToLoad : " + loadAdError.getMessage());
                try {
                    MyApplication.getInstance().logAnalyticsEvent("failed_reward_video_ad", new Bundle());
                    WatchAdDialog.this.dismiss();
                } catch (Exception e) {
                    Logger.debug("VideoAds", "Error : " + e.getMessage());
                    MyApplication.getInstance().logAnalyticsEvent("dismiss_watch_ad_dailog_failed", new Bundle());
                    WatchAdDialog.this.dismissAllowingStateLoss();

                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                super.onAdLoaded(ad);
                Logger.debug(logTag, "onAdLoaded WatchAdDailog");
                MyApplication.getInstance().logAnalyticsEvent("load_reward_video_ad", new Bundle());
                rewardedAd = ad;
                // The content callback is attached before show so that dismissal and show failures
                // of this ad reach it.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.getInstance().logAnalyticsEvent("close_reward_video_ad", new Bundle());
                        Logger.debug("VideoAds", "onRewardedVideoAdClosed");
                        // The choice depends on whether onUserEarnedReward ran during playback;
                        // closing the ad early leaves rewardEarned false and reports
                        // onNotRewarded.
                        if (rewardEarned)
                            rewardCallback.onRewarded();
                        else
                            rewardCallback.onNotRewarded();

                        WatchAdDialog.this.dismiss();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Logger.debug(logTag, "Failed To Load Video Ads");
                        // A show failure only dismisses the sheet; neither reward callback is
                        // called.
                        WatchAdDialog.this.dismiss();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        Logger.debug(logTag, "Video Ads Open");
                        // Once the ad is on screen this field no longer holds it.
                        rewardedAd = null;
                    }
                });
                Logger.debug(logTag, "Video Ad Loading Progress Complate");
                // Assumes the attached context is an Activity, which show needs to display the
                // full-screen ad.
                Activity activityContext = (Activity) context;
                // If the close icon was tapped while loading, the ad is loaded but never shown and
                // no reward callback fires.
                if (!userClosed) {
                    Logger.debug(logTag, "Video Ad Loading Progress Complate");

                    rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            Logger.debug(logTag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                            // Only recorded here; the reward is reported later in
                            // onAdDismissedFullScreenContent.
                            rewardEarned = true;
                        }
                    });
                } else {
                    Logger.debug(logTag, "User Close Video Ad Loading Progress");
                }

            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
