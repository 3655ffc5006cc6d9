/*
 * Mutable public fields; a fresh instance has null host and all flags false.
 */
package me.lanvitia.lib.network.dns;

/**
 * One lookup: which resolvers were asked and whether HTTPDNS answered it.
 */
public class DnsParseResult {
    public String host;
    public boolean successByHttpDns;
    public boolean useHttpDns;
    public boolean useLocalDns;
}
