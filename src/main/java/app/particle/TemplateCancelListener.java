/*
 * Cancel hook for the template download; it holds the animator listener that started it.
 */
package app.particle;

public class TemplateCancelListener implements app.download.DownloadCancelListener {
    public final TemplateDownloadAnimatorListener animatorListener;

    public TemplateCancelListener(TemplateDownloadAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}
