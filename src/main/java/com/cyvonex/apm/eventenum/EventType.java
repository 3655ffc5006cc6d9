/*
 * The event categories an APM record can be filed under.
 */
package com.cyvonex.apm.eventenum;

/**
 * The event kinds an APM record is filed under.
 */
public enum EventType {
	performance, network, resource, business, business_err, other
}
