package privevik.info.adapter;

import android.content.Context;

public final class CryptoSelectAdapter_
    extends CryptoSelectAdapter
{

    private Context context_;

    private CryptoSelectAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call.
     */
    public static CryptoSelectAdapter_ getInstance_(Context context) {
        return new CryptoSelectAdapter_(context);
    }

    /**
     * Replaces the stored context. init_ sets nothing up.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
