/*
 * Built only through getInstance_, which returns a new adapter holding the given Context on each
 * call; rebind swaps that Context and reruns init_, which does nothing.
 */
package privevik.info.adapter;

import android.content.Context;

public final class CryptoRatesAdapter_
    extends CryptoRatesAdapter
{

    private Context context_;

    private CryptoRatesAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static CryptoRatesAdapter_ getInstance_(Context context) {
        return new CryptoRatesAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
