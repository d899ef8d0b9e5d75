/*
 * Pause hook for the template download; onPause does nothing, so a pause leaves the views
 * unchanged.
 */
package app.particle;

public class TemplatePauseListener implements app.download.DownloadPauseListener {
    public final TemplateDownloadAnimatorListener animatorListener;

    public TemplatePauseListener(TemplateDownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onPause() {
    }
}
