/*
 * Declares the settings operations the application uses: init and disconnect, reading and
 * replacing Settings, and persisting changes applied through an IActionSettings callback.
 */
package privevik.info.application;

import privevik.info.model.base.Settings;

/*
    Settings Manager in Application
 */

public interface ISettingsManager {

    void init();

    void disconnect();

    Settings getSettings();

    void persistSettings(IActionSettings iActionSettings);

    void setSettings(Settings settings);

    void checkSettingsApi();
}
