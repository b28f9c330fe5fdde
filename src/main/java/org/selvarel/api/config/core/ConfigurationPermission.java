package org.selvarel.api.config.core;

import java.security.BasicPermission;

/**
 * A named permission of a provider's configuration, e.g. ("SC", "ecImplicitlyCa").
 */
public class ConfigurationPermission extends BasicPermission {
    public ConfigurationPermission(String name, String actions) {
        super(name, actions);
    }
}
