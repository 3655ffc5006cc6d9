/*
 * Wraps a single ServicesBean in a public field that also has a getter and setter. The no-argument
 * constructor leaves it null, and toString then prints services=null.
 */
package com.cyvonex.appengine.videoservice.bean;

public class SupportServices {



    public ServicesBean services;

    public ServicesBean getServices() {
        return services;
    }

    public void setServices(ServicesBean services) {
        this.services = services;
    }

    public   SupportServices(){}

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
