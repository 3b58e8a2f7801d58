/*
 * A concrete subclass built through getInstance_, which keeps the passed Context. Its init_ is
 * empty, so the constructor and rebind do nothing but store that context.
 */
package privevik.info.adapter;

import android.content.Context;

public final class LocationSelectAdapter_
        extends LocationSelectAdapter {

    private Context context_;

    private LocationSelectAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationSelectAdapter_ getInstance_(Context context) {
        return new LocationSelectAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings("all")
    private void init_() {

    }

}
