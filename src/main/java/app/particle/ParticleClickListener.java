/*
 * Handles a tap on one row, following one of three paths. An item available offline gets its
 * decrypted bundle file made if it is missing and is then played through the adapter's
 * selectParticle. An item that is not offline and is ad-gated opens a non-cancelable
 * WatermarkDialog whose listener is a DownloadAdCallback wrapping this instance. Any other item
 * that is not offline starts a download directly. Taps on an item that is already downloading do
 * nothing beyond the click count. The download paths here and in DownloadAdCallback share
 * MyApplication.unityPlayerActivity.isAudioStoryDownloading, so only one of them starts a download
 * at a time.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;

import base.BaseActivity;
import app.bundle.PrefsHelper;
import app.dialogs.WatermarkDialog;
import app.download.ParticleDownloader;
import app.log.ConnectionChecker;

import java.io.File;
import java.util.Arrays;

public class ParticleClickListener implements View.OnClickListener {

      /**
       * All four values are fixed when the row is bound, and DownloadAdCallback reads them.
       */
      public final ParticleAdapter adapter;
      public final ParticalModel model;
      public final int position;
      public final ParticleAdapter.ParticleViewHolder holder;

      public ParticleClickListener(ParticleAdapter adapter, ParticalModel model, int position, ParticleAdapter.ParticleViewHolder holder) {
            this.adapter = adapter;
            this.model = model;
            this.position = position;
            this.holder = holder;
      }

      @Override
      public void onClick(View view) {
            // Counted before any branch, including taps that end up doing nothing.
            MyApplication.getInstance().clickCount++;
            if (model.isAvailableOffline()) {
                  // The decrypted bundle is cached at getBundleCatchPath and produced only when
                  // missing. Asset items decrypt from the app assets, downloaded ones from the
                  // local file. Failures are logged, and nothing is played.
                  File catchParticleFile = new File(model.getBundleCatchPath());
                  if (!catchParticleFile.exists()) {
                        if (model.isFromAsset()) {
                              try {
                                    // An asset decrypt writes its output only after the cipher
                                    // succeeds, so returning here leaves no cache file.
                                    ParticleAdapter.decryptAssetToFile(adapter, ParticleAdapter.getContext(adapter), model.getBundleLocalPath(), new File(model.getBundleCatchPath()));
                              } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                              }
                        } else {
                              // decryptFileToFile reports nothing and deletes its output if the
                              // cipher fails, so the existence check below is the only sign that
                              // the decrypt worked.
                              adapter.decryptFileToFile(ParticleAdapter.getContext(adapter), new File(model.getBundleLocalPath()), new File(model.getBundleCatchPath()));
                              if (!catchParticleFile.exists()) {
                                    return;
                              }
                        }
                  }
                  // This cache path is what selectParticle receives as the prefab name. It becomes
                  // MyApplication.fontPath and the Unity message argument.
                  String s = model.getBundleCatchPath();

                  if (model.isFromAsset()) {
                        // An empty stored value leaves split null.
                        String string = PrefsHelper.obtain(ParticleAdapter.getContext(adapter)).getString("pref_key_watch_bundle_ads", "");
                        String[] split = null;

                        if (!string.equals("")) {
                              try {
                                    // The backslash makes the regex read the first character of
                                    // unknownFolderId literally.
                                    split = string.split("\\" + MyApplication.unknownFolderId);
                              } catch (Exception e2) {
                                    e2.printStackTrace();
                              }
                        }

                        if (split != null) {
                              // the result of this check is not used
                              Arrays.toString(split).contains(model.getPrefbName());
                        }
                        ParticleAdapter.playBundle(adapter, s, position);
                        // Bundled items always get a rebind, even when selectParticle changed
                        // nothing because the row was already selected.
                        adapter.notifyItemChanged(position);
                  } else {
                        ParticleAdapter.playBundle(adapter, s, position);
                  }
            } else if (!model.isDownloading()) {
                  if (model.isAdShown()) {
                        // Cancelable is false, so the sheet closes only through its own actions.
                        // The context is cast to BaseActivity to reach its fragment manager.
                        WatermarkDialog watermarkDialog = WatermarkDialog.newInstance(ParticleAdapter.getContext(adapter).getString(R.string.storytemplate));
                        watermarkDialog.setListener(new DownloadAdCallback(this));
                        watermarkDialog.setCancelable(false);
                        watermarkDialog.show(((BaseActivity) ParticleAdapter.getContext(adapter)).getSupportFragmentManager(), "WatermarkBottomSheetFragment");
                  } else {
                        if (ConnectionChecker.isOnline(ParticleAdapter.getContext(adapter))) {
                              // While isAudioStoryDownloading is true, further taps only get a wait
                              // toast. The flag is set before starting, and the row switches to
                              // its progress state at once instead of waiting for a rebind.
                              if (!MyApplication.unityPlayerActivity.isAudioStoryDownloading) {
                                    MyApplication.unityPlayerActivity.isAudioStoryDownloading = true;
                                    model.setDownloading(true);
                                    holder.progressView.setVisibility(View.VISIBLE);
                                    ParticleAdapter.ParticleViewHolder.getDownloadIcon(holder).setVisibility(View.GONE);
                                    // The row's views were switched before this call. Building the
                                    // downloader starts it, and the instance is not kept.
                                    new ParticleDownloader(model, ParticleAdapter.getContext(adapter));
                              } else
                                    Toast.makeText(ParticleAdapter.getContext(adapter), "Please wait...", Toast.LENGTH_SHORT).show();
                        } else
                              Toast.makeText(ParticleAdapter.getContext(adapter), ParticleAdapter.getContext(adapter).getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                  }
            }
      }
}
