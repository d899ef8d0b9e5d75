/*
 * When the download begins, marks the model as downloading and redraws its row, so bindView shows
 * the progress ring and mask.
 */
package app.particle;

public class DownloadStartedListener implements app.download.DownloadStartListener {
    public final DownloadStartListener outer;

    public DownloadStartedListener(DownloadStartListener outer) {
        this.outer = outer;
    }

    @Override
    public void onStart() {
        outer.model.setDownloading(true);
        outer.adapter.activity.updateItemView(outer.position);
    }
}
