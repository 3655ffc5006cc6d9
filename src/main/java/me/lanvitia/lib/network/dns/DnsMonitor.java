/*
 * Single callback reporting each finished lookup's result.
 */
package me.lanvitia.lib.network.dns;

/**
 * Told the outcome of every address lookup that went through the HTTPDNS hook.
 */
public interface DnsMonitor {
    void onParseEnd(DnsParseResult result);
}
