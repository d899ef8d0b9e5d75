/*
 * Supplies a set holding at most one SignalEntry. When the JSON provider yields null the set is
 * empty; otherwise it holds one entry that pairs the provided signal data with the default
 * executor. The signal provider is read on every call, even when the set will be empty.
 */
package app.media2;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

public final class ProviderBundle implements ValueSupplier {
    public final ValueProvider signalProvider;
    public final ValueProvider configProvider;
    public final ValueProvider jsonProvider;

    public ProviderBundle(ValueProvider provider, ValueProvider valueProvider, ValueProvider valueProvider2) {
        this.signalProvider = provider;
        this.configProvider = valueProvider;
        this.jsonProvider = valueProvider2;
    }

    @Override
    public final Object get() {
        SignalData signalData = (SignalData) this.signalProvider.get();
        TaskExecutor taskExecutor = TaskExecutors.DEFAULT;
        Preconditions.checkNotNull(taskExecutor);
        Set set;
        // Only whether the JSON value is null matters here; its contents are not used. Both
        // possible sets are immutable.
        if ((JSONObject) this.jsonProvider.get() == null) {
            set = Collections.emptySet();
        } else {
            set = Collections.singleton(new SignalEntry(signalData, taskExecutor));
        }
        Preconditions.checkNotNull(set);
        return set;
    }
}
