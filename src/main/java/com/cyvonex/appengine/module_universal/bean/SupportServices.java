/*
 * Wraps a single ServicesBean in the field services, which stays null until set through the
 * setter, the one-argument constructor or a direct field write. toString nests the bean's own text
 * inside SupportServices{...}.
 */
package com.cyvonex.appengine.module_universal.bean;

public class SupportServices {
    public ServicesBean services;

    public ServicesBean getServices() {
        return services;
    }

    public void setServices(ServicesBean services) {
        this.services = services;
    }

    public SupportServices() {
    }

    @Override
    public String toString() {
        return "SupportServices{" +
                "services=" + services +
                '}';
    }

    public SupportServices(ServicesBean services) {
        this.services = services;
    }
}
