// Stand-in for the BeeCloud Android SDK (cn.beecloud.BeeCloud): keeps the app's credentials. Billing is
// not rebuilt: nothing is ever paid.
package cn.beecloud;

public class BeeCloud {

    private static String appId;
    private static String appSecret;

    public static void setAppIdAndSecret(String id, String secret) {
        appId = id;
        appSecret = secret;
    }
}
