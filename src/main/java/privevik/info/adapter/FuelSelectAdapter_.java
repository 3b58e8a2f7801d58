/*
 * A concrete subclass built through getInstance_, which stores the given Context. Because init_ is
 * empty, construction and rebind only save that context.
 */
package privevik.info.adapter;

import android.content.Context;

public final class FuelSelectAdapter_
        extends FuelSelectAdapter {

    private Context context_;

    private FuelSelectAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FuelSelectAdapter_ getInstance_(Context context) {
        return new FuelSelectAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings("all")
    private void init_() {

    }

}
