package org.spongycastle.api.config.core;

/**
 * Stands in for the library's ProviderConfiguration: a marker interface with no methods for a
 * provider's configuration.
 */
public interface ConfigurationSource {
}
