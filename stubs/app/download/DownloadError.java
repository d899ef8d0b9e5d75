// Stand-in for PRDownloader's Error: why a download failed (an HTTP status or an I/O failure).
package app.download;

public class DownloadError {
    private final int responseCode;
    private final String message;

    public DownloadError(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DownloadError{responseCode=" + responseCode + ", message=" + message + "}";
    }
}
