package privevik.info.application;

import privevik.info.model.base.SettingsLocal;

/**
 * Action applied to the local settings before they are persisted
 */

public interface IActionSettingsLocal {

    void persist(SettingsLocal settings);

}
