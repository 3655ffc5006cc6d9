/*
 * Holds one process-wide instance, created eagerly in a static final field. Every getInstance
 * caller shares the same wrapper slot, and getWrapper returns null while no wrapper is set.
 */
package com.cyvonex.appengine.product;

/**
 * Process-wide hook a product can hang on the room: its wrapper is initialised before each room
 * screen starts. No wrapper is set unless a product provides one.
 */
public class AERoomProductWrapperConfig {

    private static final AERoomProductWrapperConfig INSTANCE = new AERoomProductWrapperConfig();

    private Wrapper wrapper;

    public static AERoomProductWrapperConfig getInstance() {
        return INSTANCE;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    /**
     * Product set-up that must run before the room screen is created.
     */
    public interface Wrapper {
        void init();
    }
}
