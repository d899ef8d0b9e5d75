/*
 * Turns a millisecond count given as text into a clock string. Under a minute the result is
 * "00:SS"; under an hour it is "MM:SS"; otherwise it is "HH:MM:SS". padTwoDigits adds a leading
 * zero to values below ten.
 */
package app.gesture;

public class TimeFormatter {
    public static String formatDuration(String millis) {
        String secondsText = "";
        // Null input gives an empty string rather than an error.
        if (millis == null) {
            return secondsText;
        }
        // Long division already truncates, so floor changes nothing; "75500" gives 75 seconds.
        // Text that is not a number makes parseLong throw NumberFormatException.
        long totalSeconds = (long) Math.floor(Long.parseLong(millis.trim()) / 1000);
        StringBuilder sb;
        // For example, 42 seconds gives "00:42".
        if (totalSeconds <= 59) {
            sb = new StringBuilder();
            sb.append("00:");
            sb.append(padTwoDigits((int) totalSeconds));
        } else {
            long totalMinutes = (long) Math.floor(totalSeconds / 60);
            if (totalMinutes <= 59) {
                sb = new StringBuilder();
                sb.append(padTwoDigits((int) totalMinutes));
                sb.append(":");
            } else {
                sb = new StringBuilder();
                // For example, 3725 seconds is 62 minutes, giving "01:", then "02:", then "05".
                // Hours of 100 or more print all their digits.
                sb.append(padTwoDigits((int) ((long) Math.floor(totalMinutes / 60))));
                sb.append(":");
                sb.append(padTwoDigits((int) (totalMinutes % 60)));
                sb.append(":");
            }
            secondsText = padTwoDigits((int) (totalSeconds % 60));
        }
        sb.append(secondsText);
        return sb.toString();
    }

    public static String padTwoDigits(int i) {
        StringBuilder sb;
        if (i < 10) {
            sb = new StringBuilder();
            sb.append("0");
            sb.append(i);
        } else {
            sb = new StringBuilder();
            sb.append(i);
            sb.append("");
        }
        return sb.toString();
    }
}
