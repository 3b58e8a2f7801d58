/*
 * Subclass of PurchaseProductAdapter that keeps a Context, is built only through getInstance_, and
 * can be pointed at a new Context with rebind. Its init_ step does nothing.
 */
package privevik.info.adapter;

import android.content.Context;

public final class PurchaseProductAdapter_
    extends PurchaseProductAdapter
{

    private Context context_;

    private PurchaseProductAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PurchaseProductAdapter_ getInstance_(Context context) {
        return new PurchaseProductAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
