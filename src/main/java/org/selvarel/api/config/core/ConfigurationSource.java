package org.selvarel.api.config.core;

/**
 * Marker interface with no methods for a provider's configuration.
 */
public interface ConfigurationSource {
}
