// Stand-in for Mob SMSSDK (cn.smssdk.EventHandler): receives the outcome of SMS-code requests.
package cn.smssdk;

public class EventHandler {

    /**
     * event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE or RESULT_ERROR; data: a Throwable on
     * error, else null.
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
