/*
 * Three-state enum whose ordinals follow declaration order, with IDLE at zero.
 */
package com.cyvonex.nezha.bean;

/** The SMS-code button's states on the login screen: ready, code requested, counting down. */
public enum Verify {
    IDLE, PREPARE, GETTING
}
