/*
 * Holds one feedback submission: email, up to three checked reasons, free text.
 */
package app.dialogs;

public class FeedbackRequest {
    public String email = "";

    public String extra = "";

    public String otherReason;

    public String reason1;

    public String reason2;

    public String reason3;

}
