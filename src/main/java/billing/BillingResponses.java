package billing;

/** The response codes of Play Billing that PremiumActivity tells apart. */
public enum BillingResponses {
    BILLING_RESPONSE_RESULT_OK(0),
    BILLING_RESPONSE_RESULT_USER_CANCELED(1),
    BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE(2),
    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE(3),
    BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE(4),
    BILLING_RESPONSE_RESULT_DEVELOPER_ERROR(5),
    BILLING_RESPONSE_RESULT_ERROR(6),
    BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED(7),
    BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED(8);

    final int code;

    BillingResponses(int code) {
        this.code = code;
    }

    /** The constant of a response code; null for the codes not listed (the client's negative codes). */
    public static BillingResponses fromResponseCode(int code) {
        for (BillingResponses response : values()) {
            if (response.code == code) {
                return response;
            }
        }
        return null;
    }
}
