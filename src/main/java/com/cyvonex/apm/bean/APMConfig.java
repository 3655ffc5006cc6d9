/*
 * Holds the product, user and service ids an APM report is attributed to.
 */
package com.cyvonex.apm.bean;

/**
 * Who the APM reports are for: product, user and service.
 */
public class APMConfig {
	/**
	 * All three start null and are set only through the setters.
	 */
	private String productId;
	private String userId;
	private String serviceId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
}
