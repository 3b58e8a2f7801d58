/*
 * Wraps one SettingsLocal in ResponseHolder: the settings constructor stores it via inherited
 * setData, and the exception constructor hands the NestedRuntimeException to the ResponseHolder
 * constructor.
 */
package privevik.info.model;

import privevik.info.model.base.SettingsLocal;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class SettingsLocalHolder extends ResponseHolder<SettingsLocal> {

    public SettingsLocalHolder() {
        super();
    }

    public SettingsLocalHolder(SettingsLocal settings) {
        super();
        this.setData(settings);
    }

    public SettingsLocalHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
