/*
 * Enum that tags where a login result came from; it has a single value.
 */
package com.cyvonex.app.account.supervisor.model;

/**
 * Where a login result came from.
 */
public enum LoginSource {
    login
}
