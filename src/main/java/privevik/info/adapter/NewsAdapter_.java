/*
 * A concrete subclass obtained via getInstance_ that saves the Context passed in. With init_
 * empty, the constructor and rebind do nothing beyond storing that context.
 */
package privevik.info.adapter;

import android.content.Context;

public final class NewsAdapter_
        extends NewsAdapter {

    private Context context_;

    private NewsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsAdapter_ getInstance_(Context context) {
        return new NewsAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings("all")
    private void init_() {

    }

}
