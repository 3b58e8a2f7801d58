/*
 * A concrete subclass whose getInstance_ builds an instance holding the supplied Context. Since
 * init_ is empty, both the constructor and rebind only assign that context.
 */
package privevik.info.adapter;

import android.content.Context;

public final class NotificationsAdapter_
        extends NotificationsAdapter {

    private Context context_;

    private NotificationsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NotificationsAdapter_ getInstance_(Context context) {
        return new NotificationsAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings("all")
    private void init_() {

    }

}
