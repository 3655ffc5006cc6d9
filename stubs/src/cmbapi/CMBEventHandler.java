// Stand-in for the CMB pay SDK: told the bank app's answer.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
