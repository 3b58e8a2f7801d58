/*
 * Final subclass made through getInstance_, which keeps the given Context. rebind replaces the
 * stored context. Both the constructor and rebind run init_, whose body is empty.
 */
package privevik.info.adapter;

import android.content.Context;

public final class FuelRatesCompanyAdapter_
    extends FuelRatesCompanyAdapter
{

    private Context context_;

    private FuelRatesCompanyAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FuelRatesCompanyAdapter_ getInstance_(Context context) {
        return new FuelRatesCompanyAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
