/*
 * Final subclass made through getInstance_, which keeps the given Context. rebind replaces that
 * context. Both paths call the empty init_ method.
 */
package privevik.info.adapter;

import android.content.Context;

public final class FuelRatesAdapter_
    extends FuelRatesAdapter
{

    private Context context_;

    private FuelRatesAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FuelRatesAdapter_ getInstance_(Context context) {
        return new FuelRatesAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
