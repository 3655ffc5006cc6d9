/*
 * Ordinals follow declaration order: CONNECTING 0, CONNECTED 1, UNCONNECTED 2.
 */
package com.cyvonex.seminole;

/**
 * The engine's link to its servers.
 */
public enum LinkState {
    CONNECTING,
    CONNECTED,
    UNCONNECTED,
}
