/*
 * A mutable holder mirroring that JSON, with Degrade nested inside it. Every field is null until
 * set, so readers must handle a missing map, a missing degrade block or a missing default.
 */
package com.cyvonex.app.router;

import java.util.HashMap;

/**
 * The router config file: {replaceMap: {from: to}, degrade: {degradeMap: {path: to}, defaultDegrade}}.
 */
public class RouterConfigModel {

    /**
     * Keys and values are both route strings. A HashMap keeps no order.
     */
    private HashMap<String, String> replaceMap;
    private Degrade degrade;

    public HashMap<String, String> getReplaceMap() {
        return replaceMap;
    }

    public void setReplaceMap(HashMap<String, String> replaceMap) {
        this.replaceMap = replaceMap;
    }

    public Degrade getDegrade() {
        return degrade;
    }

    public void setDegrade(Degrade degrade) {
        this.degrade = degrade;
    }

    /**
     * Static, so it can be built without an outer RouterConfigModel instance.
     */
    public static class Degrade {
        private HashMap<String, String> degradeMap;
        /**
         * A single value kept apart from degradeMap, so it carries no path key.
         */
        private String defaultDegrade;

        public HashMap<String, String> getDegradeMap() {
            return degradeMap;
        }

        public void setDegradeMap(HashMap<String, String> degradeMap) {
            this.degradeMap = degradeMap;
        }

        public String getDefaultDegrade() {
            return defaultDegrade;
        }

        public void setDefaultDegrade(String defaultDegrade) {
            this.defaultDegrade = defaultDegrade;
        }
    }
}
