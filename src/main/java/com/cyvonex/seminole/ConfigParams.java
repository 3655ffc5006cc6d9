/*
 * Declares only CONFIG_PARAMS_UNKNOWN, so values() holds that single key.
 */
package com.cyvonex.seminole;

/**
 * Keys of the engine's environment parameters (getEnvParams/setEnvParams).
 */
public enum ConfigParams {
    CONFIG_PARAMS_UNKNOWN,
}
