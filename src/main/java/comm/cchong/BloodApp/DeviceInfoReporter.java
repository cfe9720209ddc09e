/*
 * Gathers build properties and device details into a payload and encrypts its JSON text. getParam
 * fills a DeviceInfoPayload from android.os.Build and DeviceInfo, serializes it with toString and
 * passes the text to EncryptUtils.encrypt. getUrl gives the relative device-info API path.
 * getScheduler creates a new RequestSender on every call, so no sender is shared between calls.
 * sendDeviceInfo has an empty body, so calling it sends nothing.
 */
package comm.cchong.BloodApp;

import android.content.Context;
import android.os.Build;

import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.DeviceInfo;
import comm.cchong.Common.Utility.EncryptUtils;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class DeviceInfoReporter {
    private static final String DEVICE_INFO_SEND = "deviceinfosend";

    public static void sendDeviceInfo(Context ctx) {
    }

    private static RequestSender getScheduler(Context ctx) {
        return new RequestSender(ctx);
    }

    private static String getUrl() {
        return "/api/android/device_info/";
    }

    // Always reports the device info as not yet sent.
    public static boolean hasSend(Context ctx) {
        // The on_test resource is read, but the branch is empty, so test and non-test builds both
        // fall through to the same result.
        if (ctx.getResources().getBoolean(R.bool.on_test)) {
        }
        return false;
    }

    private static String getParam(Context ctx) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance(ctx);

        DeviceInfoPayload payload = new DeviceInfoPayload();
        payload.board = Build.BOARD;
        payload.brand = Build.BRAND;
        payload.display = Build.DISPLAY;
        payload.fingerprint = Build.FINGERPRINT;
        payload.hardware = Build.HARDWARE;
        payload.host = Build.HOST;
        payload.model = Build.MODEL;
        payload.product = Build.PRODUCT;

        payload.manufacturer = Build.MANUFACTURER;
        // Build.VERSION.SDK holds the API level as a string, so it fits the String field without
        // conversion.
        payload.sdk = Build.VERSION.SDK;
        payload.release = Build.VERSION.RELEASE;

        payload.clientId = deviceInfo.getClientId();
        // The JSON key names differ from the getters here: imei carries getDeviceId, and operator
        // carries getImsi.
        payload.imei = deviceInfo.getDeviceId();
        payload.network = deviceInfo.getConnectionType();
        payload.operator = deviceInfo.getImsi();
        payload.resolution = deviceInfo.getScreenResolution();
        payload.packages = deviceInfo.getPackages();
        // The density is converted with String.valueOf because every payload field is declared as
        // a String.
        payload.density = String.valueOf(deviceInfo.getScreenDensity());
        String json = payload.toString();
        // Only the encrypted form leaves this method, and the plain JSON text is not kept.
        return EncryptUtils.encrypt(json);
    }

    public static class DeviceInfoPayload extends JSONableObject {

        @JSONDict(key = "board")
        public String board;

        @JSONDict(key = "brand")
        public String brand;

        @JSONDict(key = "display")
        public String display;

        @JSONDict(key = "fingerprint")
        public String fingerprint;

        @JSONDict(key = "hardware")
        public String hardware;

        @JSONDict(key = "host")
        public String host;

        @JSONDict(key = "model")
        public String model;

        @JSONDict(key = "product")
        public String product;

        @JSONDict(key = "manufacturer")
        public String manufacturer;

        @JSONDict(key = "sdk")
        public String sdk;

        @JSONDict(key = "release")
        public String release;

        @JSONDict(key = "device")
        public String device;


        @JSONDict(key = "clientId")
        public String clientId;

        @JSONDict(key = "imei")
        public String imei;

        @JSONDict(key = "network")
        public String network;

        @JSONDict(key = "operator")
        public String operator;

        @JSONDict(key = "resolution")
        public String resolution;

        @JSONDict(key = "packages")
        public String packages;

        @JSONDict(key = "density")
        public String density;

    }
}
