package com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration;

import java.util.List;

/**
 * Stand-in for the host platform (plug-in configuration manager): a plug-in hook asked for the
 * first configuration files when the plug-in has none.
 */
public interface InitConfigurationProvider {
    List<InitConfigurationDto> getInitConfigurations();
}
