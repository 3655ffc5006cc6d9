/*
 * A plain holder: extHeader keys known headers by VKExtHeaderType, while oriExtHeader keeps
 * headers under their raw string names.
 */
package cn.com.cyvonex.libs.rookieconfig.message;

import java.util.Map;

/**
 * Extra headers and origin of a channel message.
 */
public class VKChannelMessageExtraInfo {
    public Map<VKExtHeaderType, String> extHeader;
    public Map<String, String> oriExtHeader;
    public String fromPackage;
    public String fromHost;
    public int connType;
}
