package privevik.info.services;

import privevik.info.beans.AppEventsManager_;

/**
 * Generated subclass that injects the beans; the manifest names this class so that the events
 * manager is set before any message arrives.
 */
public final class PushMessagingService_
    extends PushMessagingService
{

    private void initBeans() {
        eventsManager = AppEventsManager_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // Beans must be assigned before super.onCreate so the base class never sees null fields.
        initBeans();
        super.onCreate();
    }

}
