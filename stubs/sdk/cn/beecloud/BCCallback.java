// Stand-in for the BeeCloud Android SDK (cn.beecloud.BCCallback): hears how a payment ended.
package cn.beecloud;

public interface BCCallback {

    void done(BCPayResult result);
}
