// Stand-in for Taobao ACCS: the checked error of the channel client.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
