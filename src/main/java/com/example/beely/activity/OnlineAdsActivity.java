/*
 * Shows a list of promoted apps, taken either from a cached JSON copy or from a server call, and
 * lets the user open each app if it is installed or view it in the market otherwise. onCreate
 * binds the views, then initData gets the preference helper and calls loadAdsIfStale, which
 * chooses between the cache, the retry panel and a network fetch by how many minutes have passed
 * since the last saved load time. A successful fetch stores the JSON and a new timestamp before
 * showing the list, and a failed one falls back to the cache. Both routes end in showAdsList,
 * which marks each entry installed or not and attaches a fresh AdsAdapter that reads the shared
 * adsList field.
 */
package com.example.beely.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.application.MyApplication;
import com.example.beely.model.AdsModel;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;

import base.BaseActivity;
import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import com.bumptech.glide.request.RequestOptions;
import app.log.ConnectionChecker;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineAdsActivity extends BaseActivity {
	/**
	 * Set in initData before the first load; loadAdsIfStale and the fetch callback read and write
	 * the last load time through it, so it must not be used earlier.
	 */
	public PrefsHelper prefs;
	/**
	 * Replaced whole by each cache load or fetch; the adapter reads this field directly, so
	 * getItemCount reports 0 until a list is parsed.
	 */
	public ArrayList<AdsModel.AdsData> adsList;

	public RecyclerView recyclerView;
	public Toolbar toolbar;
	public RelativeLayout loadingLayout;
	public LinearLayout retryLayout;
	public Button retryButton;

	@Override
	public void onBackPressed() {
		MyApplication.getInstance().clickCount++;
		finish();
		overridePendingTransition(R.anim.null_anim,R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyApplication.setTransparentStatusBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_ads);

		// Views must be bound before initData, because loading may change panel visibility or
		// attach the adapter straight away.
		bindViews();
		initData();
		setupListeners();

	}

	public final void bindViews() {
		toolbar=findViewById(R.id.toolbar);
		recyclerView=findViewById(R.id.rvAds);
		loadingLayout=findViewById(R.id.rl_loading_pager);
		retryLayout=findViewById(R.id.llRetry);
		retryButton=findViewById(R.id.btnRetry);
	}
	public final void setupListeners() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyApplication.getInstance().clickCount++;
				// loadAdsIfStale shows this panel again if there is still no cache and no
				// connection.
				retryLayout.setVisibility(View.GONE);
				loadAdsIfStale();
			}
		});
	}

	/**
	 * With a cached JSON, if fewer than MyApplication.maxSelectionCount minutes have passed since
	 * the saved load time, the cache is shown and no request is made; otherwise the loading panel
	 * shows and a fetch starts. Without a cache, being offline shows only the retry panel, while
	 * being online leaves isStale true so a fetch starts. For example, a saved time of 1,000,000
	 * ms and a current time of 1,600,000 ms give 600,000 ms, which is 10 minutes.
	 */
	public final void loadAdsIfStale() {
		boolean isStale = true;
		String json = ThemeFileStore.loadAdsJson();

		if (json != null) {
			String curTimeStamp = String.valueOf(System.currentTimeMillis());
			// Falls back to a fixed default when no load time has been saved yet; Long.parseLong
			// throws if the stored string is not numeric.
			String serverTimeStamp = prefs.getString("pref_last_load_time_ads", "1570007491990");

			Date date1 = new Date(Long.parseLong(curTimeStamp));
			Date date2 = new Date(Long.parseLong(serverTimeStamp));

			long diffInMlSec = date1.getTime() - date2.getTime();
			// toMinutes truncates, so 119,999 ms counts as 1 minute, and a negative difference
			// gives a negative count that passes as fresh.
			long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMlSec);
			Logger.error("curTimeStamp","Difference=>"+diffInMin);

			// Cached ads are used while they are younger than the refresh interval
			if (diffInMin < MyApplication.maxSelectionCount) {
				isStale = false;
				loadCachedAds();
			}else {
				isStale =true;
				loadingLayout.setVisibility(View.VISIBLE);
			}
		} else if (!ConnectionChecker.isOnline(this)) {
			loadingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
			isStale = false;
		}

		if (isStale) {
			fetchAdsFromServer();
		}
	}
	/**
	 * getPackageInfo returns normally for an installed package and throws NameNotFoundException
	 * otherwise; callers pass each ad's link as the package name.
	 */
	public final boolean isPackageInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows the parsed list only when it is non-empty, so an empty list leaves the panels as they
	 * are. With no cache it shows the retry panel, which is also where a failed fetch ends.
	 */
	public final void loadCachedAds() {
		String json = ThemeFileStore.loadAdsJson();
		if (json != null) {
			Gson gson = new Gson();
			AdsModel adsModel = gson.fromJson(json, AdsModel.class);
			adsList = adsModel.getData();
			if (adsList != null && adsList.size() > 0) {
				showAdsList(adsModel.getGetmoreImagePath());
			}
		}else{
			retryLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	public final void fetchAdsFromServer() {
		// Retrofit's enqueue runs the call in the background and delivers the callback on the main
		// thread, so the callbacks may touch views.
		APIClient.ApiInterface apiInterface = APIClient.createV1Client().create(APIClient.ApiInterface.class);
		Call<AdsModel> call = apiInterface.getMoreApps(BundleFiles.numericCode);
		call.enqueue(new Callback<AdsModel>() {
			@Override
			public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
				Logger.error("RetrofitResponce", "onResponse");

				if (response.isSuccessful()) {
					AdsModel adsModel = response.body();
					String json = new Gson().toJson(adsModel);
					// Saving the timestamp and JSON lets the next loadAdsIfStale within the
					// interval reuse this response instead of fetching.
					prefs.putString("pref_last_load_time_ads", String.valueOf(System.currentTimeMillis()));
					ThemeFileStore.saveAdsJson(json);
					adsList = adsModel.getData();
					if (adsList != null && adsList.size() > 0) {
						showAdsList(adsModel.getGetmoreImagePath());
					}
				}else{
					// A non-success HTTP status falls back to whatever is cached, possibly an
					// older copy.
					loadCachedAds();
				}
			}

			@Override
			public void onFailure(Call<AdsModel> call, Throwable t) {
				Logger.error("RetrofitResponce", "onFailure");
				loadCachedAds();
			}
		});
	}

	public final void initData() {
		prefs = PrefsHelper.obtain(this);

		loadAdsIfStale();
	}

	/**
	 * Sets each entry's installed flag so binding and row clicks can choose between open and
	 * install; both callers check that adsList is non-null first.
	 */
	public final void updateInstalledStatus() {
		for (int i = 0; i < adsList.size(); i++) {
			if (isPackageInstalled(adsList.get(i).getLink(), this)) {
				adsList.get(i).setInstalled(true);
			} else {
				adsList.get(i).setInstalled(false);
			}
		}
	}


	/**
	 * A new adapter is attached on every call, so the rows reflect the current adsList and
	 * installed flags.
	 */
	public final void showAdsList(String getmoreImagePath) {
		updateInstalledStatus();
		loadingLayout.setVisibility(View.GONE);

		AdsAdapter mAdsAdapter = new AdsAdapter(getmoreImagePath);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(mAdsAdapter);
 	}

	public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {

		/**
		 * Prefix joined to each entry's image path to form the Glide URL.
		 */
		public String imageBaseUrl;

		public AdsAdapter(String getmoreImagePath) {

			imageBaseUrl=getmoreImagePath;
		}

		@NonNull
		@Override
		public AdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ads_items, parent, false);
			return new AdsViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull AdsViewHolder holder, int position) {

			// Reads the activity's shared adsList, so positions index the list that was set when
			// this adapter was attached.
			final AdsModel.AdsData adsData = adsList.get(position);

			holder.nameText.setText(adsData.getName());


			boolean isInstalled = adsData.isInstalled();
			// Exactly one of the two buttons is visible, chosen by the flag set in
			// updateInstalledStatus.
			if (isInstalled) {
				holder.openButton.setVisibility(View.VISIBLE);
				holder.installButton.setVisibility(View.GONE);
			} else {
				holder.openButton.setVisibility(View.GONE);
				holder.installButton.setVisibility(View.VISIBLE);
			}

			// The URL is plain concatenation with no separator added; img_logo stays visible until
			// the image loads.
			Glide.with(OnlineAdsActivity.this)
					.load(imageBaseUrl + adsData.getImgUrl())
					.apply(new RequestOptions()
							.placeholder(R.drawable.img_logo))
					.into(holder.imageView);

			// A tap on the row does what the visible button does: launch when installed, store
			// page otherwise.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().clickCount++;

					boolean isInstalled = adsData.isInstalled();
					if (isInstalled) {
						try {
							Intent launchIntent = getPackageManager().getLaunchIntentForPackage(adsData.getLink());
							// getLaunchIntentForPackage returns null when the package has no
							// launcher entry, and the tap then does nothing.
							if (launchIntent != null) {
								startActivity(launchIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						Uri uri = Uri.parse("market://details?id=" + adsData.getLink());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						// NEW_TASK with CLEAR_TASK starts the store in its own task and clears any
						// task it already had.
						goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							// Reached when no app handles the market scheme; a toast replaces the
							// store page.
							Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});


			holder.installButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().clickCount++;

					Uri uri = Uri.parse("market://details?id=" + adsData.getLink());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().clickCount++;
					try {
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage(adsData.getLink());
						if (launchIntent != null) {
							startActivity(launchIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public int getItemCount() {
			// Zero while no list has been loaded.
			return adsList != null ? adsList.size() : 0;
		}

		/**
		 * Looks up the four row views once, so binding doesn't search the layout again.
		 */
		public class AdsViewHolder extends RecyclerView.ViewHolder {
			public ImageView imageView;
			public TextView nameText;
			public Button openButton, installButton;

			public AdsViewHolder(@NonNull View itemView) {
				super(itemView);
				imageView = itemView.findViewById(R.id.ivAds);
				nameText = itemView.findViewById(R.id.tvAppName);
				openButton = itemView.findViewById(R.id.btnOpen);
				installButton = itemView.findViewById(R.id.btnInstall);
			}
		}
	}
}
