/*
 * Builds one TrackInfo for each track of a group, all sharing the same selection parameters,
 * switch flag, support filter and mapped track index. The filter defers each format check to the
 * stored SelectorCore.
 */
package app.media2;

import java.util.List;

public final class TrackCreator implements TrackInfoFactory {
    public final SelectorCore formatSupport;
    public final SelectionParameters evaluator;
    public final boolean enableSwitch;
    public final int[] trackIndices;

    public TrackCreator(SelectorCore formatSupport, SelectionParameters evaluator, boolean enableSwitch, int[] trackIndices) {
        this.formatSupport = formatSupport;
        this.evaluator = evaluator;
        this.enableSwitch = enableSwitch;
        this.trackIndices = trackIndices;
    }

    @Override
    public final List createTracks(int index, TrackGroup trackGroup, int[] formatSupport) {
        SelectorCore support = this.formatSupport;
        FormatFilter filter = format -> SelectorCore.isSupported(support, (Format) format);
        // The group index is mapped through trackIndices; an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        int trackIndex = this.trackIndices[index];
        ListBuilder list = new ListBuilder();

        for (int trackInGroup = 0; trackInGroup < trackGroup.length; trackInGroup++) {
            boolean enableSwitch = this.enableSwitch;
            SelectionParameters evaluator = this.evaluator;
            // formatSupport here is the per-track array parameter, which shadows the field, and it
            // needs at least trackGroup.length entries.
            list.add(new TrackInfo(index, trackGroup, trackInGroup, evaluator, formatSupport[trackInGroup], enableSwitch, filter, trackIndex));
        }
        return list.build();
    }
}
