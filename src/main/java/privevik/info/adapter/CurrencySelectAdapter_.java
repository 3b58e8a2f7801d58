/*
 * Subclass of CurrencySelectAdapter holding a Context; getInstance_ builds one and rebind swaps
 * the context, both then calling an empty init_.
 */
package privevik.info.adapter;

import android.content.Context;

public final class CurrencySelectAdapter_
    extends CurrencySelectAdapter
{

    private Context context_;

    private CurrencySelectAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CurrencySelectAdapter_ getInstance_(Context context) {
        return new CurrencySelectAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
