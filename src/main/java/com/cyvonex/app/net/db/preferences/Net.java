/*
 * Declares the "net" preference file with two keys and their default values.
 */
package com.cyvonex.app.net.db.preferences;

import me.lanvitia.lib.autopreferences.annotations.Preferences;

@Preferences("net")
public interface Net {

    boolean httpDnsEnable = true;

    String httpDnsEnableVersion = "0";

}
