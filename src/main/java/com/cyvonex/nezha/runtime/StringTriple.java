/*
 * Holds three mutable strings named primary, secondary and tertiary. The constructor sets them
 * together, and the setters change them one at a time.
 */
package com.cyvonex.nezha.runtime;

public class StringTriple {
	private String primary;

	private String secondary;

	private String tertiary;

	/**
	 * Values are stored as given, with no checks, so nulls are kept.
	 */
	public StringTriple(String primary, String secondary, String tertiary) {
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
	}

	public String getPrimary() {
		return primary;
	}

	public void setPrimary(String primary) {
		this.primary = primary;
	}

	public String getSecondary() {
		return secondary;
	}

	public void setSecondary(String secondary) {
		this.secondary = secondary;
	}

	public String getTertiary() {
		return tertiary;
	}

	public void setTertiary(String tertiary) {
		this.tertiary = tertiary;
	}
}
