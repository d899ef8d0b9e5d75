/*
 * Produces an array of extractors for a media URI and its response headers.
 */
package app.media2;

import android.net.Uri;

import java.util.Map;

public interface ExtractorFactory {
    Extractor[] createExtractors(Uri uri, Map responseHeaders);
}
