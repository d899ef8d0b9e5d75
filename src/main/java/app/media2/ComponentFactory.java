/*
 * Builds a new LoaderComponent from six inputs on every get call. Five inputs come from the stored
 * providers, and the executor is always the shared default. Three providers are cast to concrete
 * factory or module types, and the monitor's value is cast to EventMonitor. A mismatched type
 * therefore fails with ClassCastException when get runs, not at construction.
 */
package app.media2;

import android.content.Context;

import app.util.ClientInfo;

public final class ComponentFactory implements ValueSupplier {

    public final ValueProvider executorProvider;

    public final ValueProvider collectorProvider;
    public final ValueProvider lazyProvider;
    public final ValueProvider monitorProvider;
    public final ValueProvider contextProvider;
    public final ValueProvider clientInfoProvider;

    public ComponentFactory(ValueProvider provider, ValueProvider provider2, ValueProvider provider3, ValueProvider provider4, ValueProvider provider5, ValueProvider provider6) {
        this.executorProvider = provider;
        this.collectorProvider = provider2;
        this.lazyProvider = provider3;
        this.monitorProvider = provider4;
        this.contextProvider = provider5;
        this.clientInfoProvider = provider6;
    }

    @Override
    public final LoaderComponent get() {
        TaskExecutor taskExecutor = TaskExecutors.DEFAULT;
        Preconditions.checkNotNull(taskExecutor);
        SignalCollector signalCollector = ((SignalCollectorFactory) this.collectorProvider).get();
        // The lazy provider is not read here; it is adapted and wrapped in a LazyValue that is
        // passed on.
        LazyValue lazyValue = LazyValues.lazy(ProviderAdapters.adapt(this.lazyProvider));
        EventMonitor eventMonitor = (EventMonitor) this.monitorProvider.get();
        Context context = ((ContextModule) this.contextProvider).provideContext();
        ClientInfo clientInfo = ((ClientInfoModule) this.clientInfoProvider).provideClientInfo();
        return new LoaderComponent(taskExecutor, signalCollector, lazyValue, eventMonitor, context, clientInfo);
    }
}
