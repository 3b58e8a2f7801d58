/*
 * Provides the single ObjectMapperBean. The first getInstance_ call constructs it on the
 * application context, which also creates its ObjectMapper, and later calls return that instance,
 * so all callers use one mapper and its configuration.
 */
package privevik.info.beans;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ObjectMapperBean_
    extends ObjectMapperBean
{

    private static ObjectMapperBean_ sInstance;
    private Context context;

    private ObjectMapperBean_(Context context) {
        this.context = context;
    }

    public static ObjectMapperBean_ getInstance_(Context context) {
        if (sInstance == null) {
            // The notifier is detached during construction and put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            sInstance = new ObjectMapperBean_(context.getApplicationContext());
            sInstance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return sInstance;
    }

    private void init() {
    }

}
