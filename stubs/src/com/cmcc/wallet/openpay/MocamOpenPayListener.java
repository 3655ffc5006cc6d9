// Stand-in for the CMCC wallet SDK: told the wallet's answer.
package com.cmcc.wallet.openpay;

public interface MocamOpenPayListener {
    void onMocamPayResponse(int errCode, String message, String data);
}
