/*
 * Types ResponseHolder for one Settings object: its constructor stores it through inherited
 * setData, and the exception constructor passes the NestedRuntimeException to the parent.
 */
package privevik.info.model;

import privevik.info.model.base.Settings;
import privevik.info.model.rest.ResponseHolder;

import org.springframework.core.NestedRuntimeException;

public class SettingsHolder extends ResponseHolder<Settings> {

    public SettingsHolder() {
        super();
    }

    public SettingsHolder(Settings settings) {
        super();
        this.setData(settings);
    }

    public SettingsHolder(NestedRuntimeException exception) {
        super(exception);
    }
}
