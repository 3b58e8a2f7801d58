/*
 * Hands out one Goldfinger per bean, built on first request from the application object with the
 * library's logging turned off.
 */
package privevik.info.beans;

import co.infinum.goldfinger.Goldfinger;

import privevik.info.application.RatesApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean
public class GoldfingerBeen {

    @App
    RatesApplication app;

    private Goldfinger goldfinger;

    public Goldfinger getGoldfinger() {
        if (goldfinger == null) {
            // Needs app to be set already; the subclass constructor injects it before any caller
            // can reach this method.
            goldfinger = new Goldfinger.Builder(app).setLogEnabled(false).build();
        }
        return goldfinger;
    }
}
