/*
 * Builds routes under the "pay" prefix: PINGPP is "pay/pingpp", INTERCEPT "pay/intercept".
 */
package com.cyvonex.pay.constants;

public class PayConstants {

    public class PayRoutes {
        public static final String METHOD = "pay";

        public static final String PINGPP = METHOD + "/pingpp";

        public static final String INTERCEPT = METHOD + "/intercept";

    }
}
