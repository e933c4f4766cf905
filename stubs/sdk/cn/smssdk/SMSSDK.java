// Stand-in for Mob SMSSDK (cn.smssdk.SMSSDK): the SMS verification-code service. It makes a random
// 4-digit code per phone, keeps it, and "sends" it as an incoming SMS: a broadcast with action
// android.provider.Telephony.SMS_RECEIVED and the standard extras "pdus" (Object[] { byte[] SMS-DELIVER
// PDU }) and "format" ("3gpp"), text "【停车】您的验证码是NNNN". A submitted code is checked against it.
// Handlers hear every outcome on the main thread.
package cn.smssdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    /** Sender number of the code SMS. */
    private static final String SENDER = "1069000000";

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static Context appContext;

    /** Reads the code out of an incoming SMS. */
    public interface VerifyCodeReadListener {
        void onReadVerifyCode(String code);
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
        initSDK(context, appKey, appSecret);
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Makes and keeps a code for the phone, reports the request, then delivers the code as an SMS. */
    public static void getVerificationCode(String country, String phone) {
        if (phone == null || phone.isEmpty()) {
            notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("phone number is empty"));
            return;
        }
        final String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + "-" + phone, code);
        }
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
        final Context context = appContext;
        if (context == null) {
            return;
        }
        // Posted, not sent at once: the caller registers its SMS receiver right after this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
                sms.putExtra("pdus", new Object[] { buildDeliverPdu(SENDER, "【停车】您的验证码是" + code,
                        System.currentTimeMillis()) });
                sms.putExtra("format", "3gpp");
                context.sendBroadcast(sms);
            }
        });
    }

    /** Complete when code is the one last made for that phone (it is then used up), else an error. */
    public static void submitVerificationCode(String country, String phone, String code) {
        boolean match;
        synchronized (SMSSDK.class) {
            String key = country + "-" + phone;
            match = code != null && code.equals(codes.get(key));
            if (match) {
                codes.remove(key);
            }
        }
        if (match) {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new IllegalArgumentException("verification code is wrong"));
        }
    }

    private static void notifyHandlers(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> current;
                synchronized (SMSSDK.class) {
                    current = new ArrayList<>(handlers);
                }
                for (EventHandler handler : current) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }

    /**
     * A GSM 03.40 SMS-DELIVER PDU: no SMSC address, first octet 04, originating address (digit count,
     * type 0x81, semi-octets), PID 00, DCS 08 (UCS2), time stamp (UTC), UDL in bytes, text in UTF-16BE.
     */
    static byte[] buildDeliverPdu(String sender, String text, long timeMillis) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(sender.length());
        out.write(0x81);
        writeSemiOctets(out, sender);
        out.write(0x00);
        out.write(0x08);
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time.setTimeInMillis(timeMillis);
        writeSemiOctets(out, String.format("%02d%02d%02d%02d%02d%02d00",
                time.get(Calendar.YEAR) % 100, time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE), time.get(Calendar.SECOND)));
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** Digits two to an octet, low nibble first; an odd count is padded with F. */
    private static void writeSemiOctets(ByteArrayOutputStream out, String digits) {
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
            out.write((high << 4) | low);
        }
    }
}
