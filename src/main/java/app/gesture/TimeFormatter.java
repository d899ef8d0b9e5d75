package app.gesture;

public class TimeFormatter {
    /**
     * Input is milliseconds as text. Null gives "", and non-numeric text throws
     * NumberFormatException. For example, "45000" gives "00:45" and "3725000" gives "01:02:05".
     */
    public static String formatDuration(String str) {
        String str2 = "";
        if (str == null) {
            return str2;
        }
        long floor = (long) Math.floor(Long.parseLong(str.trim()) / 1000);
        StringBuilder sb;
        if (floor <= 59) {
            sb = new StringBuilder();
            sb.append("00:");
            sb.append(padTwoDigits((int) floor));
        } else {
            long floor2 = (long) Math.floor(floor / 60);
            if (floor2 <= 59) {
                sb = new StringBuilder();
                sb.append(padTwoDigits((int) floor2));
                sb.append(":");
            } else {
                sb = new StringBuilder();
                sb.append(padTwoDigits((int) ((long) Math.floor(floor2 / 60))));
                sb.append(":");
                sb.append(padTwoDigits((int) (floor2 % 60)));
                sb.append(":");
            }
            str2 = padTwoDigits((int) (floor % 60));
        }
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Only values below 10 are padded: 7 becomes "07", while 123 stays "123".
     */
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
