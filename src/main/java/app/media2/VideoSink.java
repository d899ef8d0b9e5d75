/*
 * Video output sink that feeds a stream source through a video renderer. It reacts to output size,
 * frame and end events by notifying registered sink listeners and an optional frame listener.
 * state starts at 0, release sets it to 2, and isInitialized tests for 1. setStreamSource must run
 * before initialization and creates the renderer, which takes the stored volume. renderingCount
 * counts pending flushes; while it is above zero, render and canRender do nothing.
 */
package app.media2;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

public final class VideoSink implements Sink, SinkOwner, SinkEvents {
    /**
     * One executor shared by all sinks and returned by getExecutor.
     */
    public static final Executor EXECUTOR = new DirectExecutor();
    /**
     * Handler factory saved by initialize; onOutputFrameAvailable requires it to be set once a
     * frame listener exists.
     */
    public HandlerFactory clockFactory;
    public final Context context;
    /**
     * Created by initialize from the calling thread's Looper. beginRender posts to it and release
     * clears its queue.
     */
    public Handler handler;
    public FrameListener listener;
    /**
     * A copy-on-write set, so iteration sees a snapshot while listeners are added. The video graph
     * is registered first by the constructor.
     */
    public final CopyOnWriteArraySet<SinkListener> listeners;

    /**
     * Raw video format rebuilt on each output size change; it is null until the first change.
     */
    public Format outputFormat;

    /**
     * The last surface and surface info given to setOutputSurface, or null after
     * clearOutputSurface or release.
     */
    public Pair pendingSurface;
    /**
     * Raised by beginRender on the caller and lowered by the task it posts; it must never go
     * negative.
     */
    public int renderingCount;
    public int state;

    public StreamSource streamSource;
    public final VideoGraph videoGraph;
    public final Clock clock;
    /**
     * Starts at 1.0 and is kept even without a renderer, so a renderer created later receives it.
     */
    public float volume;

    public VideoRenderer videoRenderer;

    public VideoDecoder decoder;

    /**
     * Requires a clock in the config. The graph is added as a listener so it hears the same size,
     * frame and end events as other listeners.
     */
    public VideoSink(SinkConfig sinkConfig, SinkOptions sinkOptions) {
        Context context = SinkConfig.getContext(sinkConfig);
        this.context = context;
        this.videoGraph = new VideoGraph(this, context);
        Clock clock = SinkConfig.getClock(sinkConfig);
        Assertions.checkNotNull(clock);
        this.clock = clock;
        this.listeners = new CopyOnWriteArraySet<>();
        this.state = 0;
        this.volume = 1.0f;
        this.listeners.add(this.videoGraph);
    }

    public static ColorInfo normalizeTrack(ColorInfo colorInfo) {
        return orDefaultTrack(colorInfo);
    }

    /**
     * Null or invalid color info is replaced with ColorInfo.DEFAULT; normalizeTrack makes the same
     * call.
     */
    public static ColorInfo orDefaultTrack(ColorInfo colorInfo) {
        return (colorInfo == null || !colorInfo.isValid()) ? ColorInfo.DEFAULT : colorInfo;
    }

    /**
     * Does nothing unless initialized. Each call flushes the renderer at once and posts one
     * decrement. The renderer is flushed again only when a decrement brings the count to zero. Two
     * quick calls go 2, then 1 (no flush), then 0 (flush). A count below zero throws
     * IllegalStateException.
     */
    public static void beginRender(VideoSink videoSink) {
        if (videoSink.isInitialized()) {
            videoSink.renderingCount++;
            VideoRenderer videoRenderer = videoSink.videoRenderer;
            Assertions.checkNotNull(videoRenderer);
            videoRenderer.flush();
            Handler handler = videoSink.handler;
            Assertions.checkNotNull(handler);
            handler.post(() -> {
                int count = videoSink.renderingCount - 1;
                videoSink.renderingCount = count;
                if (count > 0) {
                    return;
                }
                if (count < 0) {
                    throw new IllegalStateException(String.valueOf(count));
                }
                VideoRenderer videoRenderer2 = videoSink.videoRenderer;
                Assertions.checkNotNull(videoRenderer2);
                videoRenderer2.flush();
            });
        }
    }

    /**
     * True only when no flush is pending and the renderer reports that it is ready for the given
     * time; the renderer must exist once the count is zero.
     */
    public static boolean canRender(VideoSink videoSink, long time) {
        if (videoSink.renderingCount == 0) {
            VideoRenderer videoRenderer = videoSink.videoRenderer;
            Assertions.checkNotNull(videoRenderer);
            if (videoRenderer.isReady(time)) {
                return true;
            }
        }
        return false;
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /**
     * Requires state 0, an existing renderer and stream source (so setStreamSource must come
     * first), and a Looper on the calling thread.
     */
    public static InitResult initialize(VideoSink videoSink, Format format, HandlerFactory handlerFactory) {
        try {
            Assertions.checkState(videoSink.state == 0);
            Assertions.checkState((videoSink.videoRenderer == null || videoSink.streamSource == null) ? false : true);
            videoSink.clockFactory = handlerFactory;
            Looper myLooper = Looper.myLooper();
            Assertions.checkNotNull(myLooper);
            videoSink.handler = handlerFactory.createHandler(myLooper, null);
            ColorInfo colorInfo = format.colorInfo;
            ColorInfo normalizeTrack = orDefaultTrack(colorInfo);
            // Color transfer 7 is rewritten to 6 on SDK levels below 34 before the decoder is
            // created.
            if (normalizeTrack.colorTransfer == 7 && Util.SDK_INT < 34) {
                ColorInfoBuilder buildUpon = normalizeTrack.buildUpon();
                buildUpon.setColorTransfer(6);
                normalizeTrack = buildUpon.build();
            }
            try {
                // The decoder receives the handler's post method as its executor, so its work is
                // routed through that handler.
                videoSink.decoder = videoSink.clock.create(videoSink.context, normalizeTrack, SinkDefaults.DEFAULT, videoSink, videoSink.handler::post, ImmutableLists.of(), 0L);
                Pair pair = videoSink.pendingSurface;
                if (pair != null) {
                    Surface surface = (Surface) pair.first;
                    SurfaceInfo surfaceInfo = (SurfaceInfo) pair.second;
                    surfaceInfo.invalidate();
                    surfaceInfo.detach();
                }
                throw null;
            } catch (DecoderInitException e) {
                throw new VideoSinkException(e, format);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setListenerInternal(VideoSink videoSink, FrameListener frameListener) {
        videoSink.listener = frameListener;
    }

    /**
     * Stores the volume even when no renderer exists yet; setStreamSource applies it later.
     */
    public static void setVolumeInternal(VideoSink videoSink, float volume) {
        videoSink.volume = volume;
        VideoRenderer videoRenderer = videoSink.videoRenderer;
        if (videoRenderer != null) {
            videoRenderer.setVolume(volume);
        }
    }

    /**
     * Only a different surface or surface info replaces the pending pair; passing the same pair
     * again does nothing.
     */
    @Override
    public final void setOutputSurface(Surface surface, SurfaceInfo surfaceInfo) {
        Pair pair = this.pendingSurface;
        if (pair == null || !((Surface) pair.first).equals(surface) || !((SurfaceInfo) this.pendingSurface.second).equals(surfaceInfo)) {
            this.pendingSurface = Pair.create(surface, surfaceInfo);
            surfaceInfo.invalidate();
            surfaceInfo.detach();
        }
    }

    /**
     * The source cannot change once initialized. Each call builds a fresh renderer carrying the
     * current volume.
     */
    @Override
    public final void setStreamSource(StreamSource streamSource) {
        Assertions.checkState(!isInitialized());
        this.streamSource = streamSource;
        VideoRenderer videoRenderer = new VideoRenderer(this, streamSource);
        this.videoRenderer = videoRenderer;
        videoRenderer.setVolume(this.volume);
    }

    @Override
    public final void setEffects(List list) {
        this.videoGraph.setEffects(list);
    }

    @Override
    public final StreamSource getStreamSource() {
        return this.streamSource;
    }

    /**
     * outputFormat is rebuilt as raw video of the new size before listeners are told, so frame
     * callbacks that follow see the latest dimensions.
     */
    @Override
    public final void onOutputSizeChanged(VideoSize videoSize) {
        FormatBuilder formatBuilder = new FormatBuilder();
        formatBuilder.setWidth(videoSize.width);
        formatBuilder.setHeight(videoSize.height);
        formatBuilder.setSampleMimeType("video/raw");
        this.outputFormat = formatBuilder.build();
        for (SinkListener sinkListener : this.listeners) {
            sinkListener.onSizeChanged(this, videoSize);
        }
    }

    @Override
    public final void onOutputFrameAvailable(long timestamp, long presentationTime, long offset, boolean firstFrame) {
        // First-frame notices go out only while a surface is pending.
        if (firstFrame) {
            if (this.pendingSurface != null) {
                for (SinkListener sinkListener : this.listeners) {
                    sinkListener.onFirstFrameRendered(this);
                }
            }
        }
        if (this.listener != null) {
            Format format = this.outputFormat;
            // Before any size change, an empty format is sent instead.
            if (format == null) {
                format = new FormatBuilder().build();
            }
            FrameListener frameListener = this.listener;
            Assertions.checkNotNull(this.clockFactory);
            // The listener receives presentation time minus offset, for example 5000 minus 1000
            // giving 4000, plus the current System.nanoTime.
            frameListener.onFrame(presentationTime - offset, System.nanoTime(), format, null);
        }
        Assertions.checkNotNull(null);
        throw null;
    }

    @Override
    public final GraphProvider getGraphProvider() {
        return this.videoGraph;
    }

    /**
     * Calls invalidate and detach on SurfaceInfo.NONE rather than on the previously pending info,
     * then drops the pending pair.
     */
    @Override
    public final void clearOutputSurface() {
        SurfaceInfo surfaceInfo = SurfaceInfo.NONE;
        surfaceInfo.invalidate();
        surfaceInfo.detach();
        this.pendingSurface = null;
    }

    @Override
    public final void onEnded() {
        for (SinkListener sinkListener : this.listeners) {
            sinkListener.onEnded(this);
        }
        Assertions.checkNotNull(null);
        throw null;
    }

    /**
     * A second call returns at once because state is already 2. Queued handler work is cleared
     * before the decoder is released, and the decoder reference is then nulled.
     */
    @Override
    public final void release() {
        if (this.state == 2) {
            return;
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        VideoDecoder decoder = this.decoder;
        if (decoder != null) {
            decoder.release();
            this.decoder = null;
        }
        this.pendingSurface = null;
        this.state = 2;
    }

    /**
     * Skipped while flushes are pending; otherwise the renderer must exist, and its render call
     * may throw RenderException.
     */
    public final void render(long position, long elapsed) throws RenderException {
        if (this.renderingCount == 0) {
            VideoRenderer videoRenderer = this.videoRenderer;
            Assertions.checkNotNull(videoRenderer);
            videoRenderer.render(position, elapsed);
        }
    }

    public final boolean isInitialized() {
        return this.state == 1;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the cast is unchecked and the
        // original throwable propagates as it is.
        throw (T) thrown;
    }
}
