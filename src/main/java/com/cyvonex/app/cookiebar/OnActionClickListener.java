/*
 * A no-argument callback for a tapped action; it carries no view.
 */
package com.cyvonex.app.cookiebar;

public interface OnActionClickListener {
    void onClick();
}
