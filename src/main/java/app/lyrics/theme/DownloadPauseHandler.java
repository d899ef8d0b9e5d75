package app.lyrics.theme;

import z4.d_2;

public class DownloadPauseHandler implements d_2 {

    public final DownloadAnimationListener animationListener;

    public DownloadPauseHandler(DownloadAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /**
     * A pause changes no dialog or list state.
     */
    @Override
    public void onPause() {

    }
}
