package privevik.info.application;

import privevik.info.model.base.Settings;

/**
 * Action applied to the settings before they are persisted
 */

public interface IActionSettings {

    void persist(Settings settings);

}
