/*
 * Builder for a LimitMessage that starts from the message's default instance. setLimit writes the
 * limit into the working instance and returns this for chaining.
 */
package app.media2;

public final class LimitBuilder extends MessageBuilder implements MessageView {
    // Not meant to be used; always fails.
    public LimitBuilder() {
        super(null);
        throw null;
    }

    public LimitBuilder(LimitToken token) {
        super(LimitMessage.getDefaultInstance());
    }

    public final LimitBuilder setLimit(int limit) {
        copyOnWrite();
        LimitMessage.setLimit((LimitMessage) this.instance, limit);
        return this;
    }
}
