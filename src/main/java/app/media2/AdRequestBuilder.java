/*
 * Fluent builder contract for an ad request. Each with-method sets one part and returns the
 * builder so calls can chain, and build ends the chain with an AdRequest.
 */
package app.media2;

public interface AdRequestBuilder extends BuilderBase {
    AdRequestBuilder withBody(RequestBody body);
    AdRequestBuilder withFormat(RequestFormat format);
    AdRequestBuilder withHeaders(RequestHeaders headers);

    AdRequestBuilder withListener(RequestListener listener);

    AdRequestBuilder withRequestId(RequestId requestId);
    AdRequestBuilder withTimeout(RequestTimeout timeout);
    AdRequestBuilder withTracker(RequestTracker tracker);

    AdRequest build();
}
