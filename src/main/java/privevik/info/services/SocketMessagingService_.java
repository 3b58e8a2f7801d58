/*
 * Fills the injected fields of SocketMessagingService and offers an intent builder that starts it.
 * onCreate assigns the application and the shared bean instances before the parent's onCreate, so
 * every later callback sees them set.
 */
package privevik.info.services;

import android.content.Context;

import privevik.info.api.services.RateWebSocket_;
import privevik.info.application.RatesApplication_;
import privevik.info.beans.AppEventsManager_;
import privevik.info.beans.ObjectMapperBean_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class SocketMessagingService_
    extends SocketMessagingService
{

    private void initBeans() {
        app = RatesApplication_.getInstance();
        webSocket = RateWebSocket_.getInstance_(this);
        objectMapperBean = ObjectMapperBean_.getInstance_(this);
        eventsManager = AppEventsManager_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        initBeans();
        super.onCreate();
    }

    /**
     * The builder targets this subclass, so the service that starts is the one that fills its
     * fields.
     */
    public static SocketMessagingService_.IntentBuilder_ intent(Context context) {
        return new SocketMessagingService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<SocketMessagingService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, SocketMessagingService_.class);
        }

    }

}
