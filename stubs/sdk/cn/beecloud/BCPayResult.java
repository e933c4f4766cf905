// Stand-in for the BeeCloud Android SDK (cn.beecloud.BCPayResult): how a payment ended. Billing is not
// rebuilt: the stand-in only ever answers RESULT_FAIL.
package cn.beecloud;

public class BCPayResult {

    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";

    private final String result;
    private final String errMsg;

    public BCPayResult(String result, String errMsg) {
        this.result = result;
        this.errMsg = errMsg;
    }

    public String getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
