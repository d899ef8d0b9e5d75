package listener;

import com.example.beely.Trimer.videotrimer.view.RangeSeekBarView;

/** Told when a thumb of the trim range bar is placed or dragged; value is a percentage 0..100. */
public interface RangeSeekListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
