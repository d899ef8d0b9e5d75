/*
 * Abstract holder whose subclasses provide the logger, network, scheduler, settings and storage
 * components.
 */
package app.media2;

public abstract class ServiceComponents extends ComponentBase {
    public abstract LoggerComponent getLogger();

    public abstract NetworkComponent getNetwork();

    public abstract SchedulerComponent getScheduler();

    public abstract SettingsComponent getSettings();

    public abstract StorageComponent getStorage();
}
