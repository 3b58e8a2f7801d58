/*
 * Final subclass made through getInstance_, which keeps the given Context. rebind swaps that
 * context. Both paths call init_, which has an empty body.
 */
package privevik.info.adapter;

import android.content.Context;

public final class FuelCompanyAdapter_
    extends FuelCompanyAdapter
{

    private Context context_;

    private FuelCompanyAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FuelCompanyAdapter_ getInstance_(Context context) {
        return new FuelCompanyAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
