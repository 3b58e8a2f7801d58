/*
 * Builds a new GoldfingerBeen on each getInstance_ call and injects the application object into
 * it; rebind stores a new context and injects again. Because every call returns a new bean, each
 * bean also makes its own Goldfinger.
 */
package privevik.info.beans;

import android.content.Context;

import privevik.info.application.RatesApplication_;

public final class GoldfingerBeen_
    extends GoldfingerBeen
{

    private Context context;

    private GoldfingerBeen_(Context context) {
        this.context = context;
        injectBeans();
    }

    public static GoldfingerBeen_ getInstance_(Context context) {
        return new GoldfingerBeen_(context);
    }

    private void injectBeans() {
        app = (RatesApplication_.getInstance());
    }

    public void rebind(Context context) {
        this.context = context;
        injectBeans();
    }

}
