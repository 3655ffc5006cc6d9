// Stand-in for the CMB pay SDK: the bank app's answer.
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;
}
