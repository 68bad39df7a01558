package app.optional.location;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.bytedance.bdlocation.Util;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.base.HttpHeader;
import app.base.ServiceCreator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationUploader {
    /**
     * Returns an empty string rather than null when no base URL is set, so callers always get a
     * non-null value and only a warning is logged.
     */
    public static String getBaseUrl() {
        String baseUrl = BDLocationConfig.getBaseUrl();
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        } else {
            LocationLogger.warn("需要初始化时设置业务自身域名:BDLocationConfig.setBaseUrl(\"xxxx\")");
        }
        return "";
    }

    /**
     * 响应码不为0时，从响应头中取出log id
     */
    public static void attachLogId(List<HttpHeader> headers, String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        ResponseStatus status = Util.sGson.fromJson(body, ResponseStatus.class);
        // Code 0 means success, the same rule upload applies, so no log id is looked for.
        if (status.code == 0) {
            return;
        }
        for (HttpHeader header : headers) {
            // Header names match case-insensitively, and only the first matching header is used.
            if (!TextUtils.isEmpty(header.getName()) && header.getName().equalsIgnoreCase("X-Tt-Logid")) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("extra_geocode_logid", header.getValue());
                } catch (JSONException e) {
                }
                return;
            }
        }
    }

    public static boolean uploadBatch(BatchRecord model) {
        if (model == null) {
            return false;
        }
        // Seconds since the epoch, overwriting any timestamp the caller set; for example
        // 1700000000123 ms becomes 1700000000.
        model.timestamp = System.currentTimeMillis() / 1000;
        final JsonObject jsonObject = new Gson().toJsonTree(model).getAsJsonObject();
        LocationLogger.debug("batch records:" + Util.sGson.toJson(jsonObject));

        // 拼接 BODY
        Map<String, String> bodyMap = new LinkedHashMap<>();
        bodyMap.put("wifibss", encode(jsonObject));

        // 拼接公参
        Map<String, String> commonParam = new LinkedHashMap<>();
        commonParam.put("sdk_version", "1.5.2-rc.9.2-bugfix");

        return LocationUploader.upload(commonParam, bodyMap,
                "upload batch info success",
                "upload batch info failed");
    }

    public static boolean upload(Map<String, String> commonParams, Map<String, String> body,
            String successMsg, String failMsg) {
        // Checked before any network work, so nothing is sent until the user confirms the privacy
        // terms.
        if (!PrivacyChecker.isConfirmed()) {
            LocationLogger.debug("The upload of data is allowed after user confirmed the privacy!");
            return false;
        }
        boolean success = false;
        LocationNetworkApi api = BDLocationConfig.getNetworkApi();
        String response;
        try {
            if (api != null) {
                response = api.request(LocationUploader.getBaseUrl(), commonParams, body);
            } else {
                response = ServiceCreator.create(LocationUploader.getBaseUrl(), LocationService.class)
                        .fetch(commonParams, body)
                        .execute()
                        .body();
            }
            String entry = null;
            try {
                // Re-serialising through JSONObject only checks that the reply is a JSON object;
                // otherwise entry stays null and the method returns false without logging failMsg.
                entry = new JSONObject(response).toString();
            } catch (JSONException e) {
            }
            if (TextUtils.isEmpty(entry)) {
                return false;
            }
            ResponseStatus status = Util.sGson.fromJson(entry, ResponseStatus.class);
            if (status.code == 0) {
                success = true;
                LocationLogger.debug(successMsg);
            } else {
                success = false;
                LocationLogger.debug(failMsg);
            }
        } catch (Exception e) {
            // Network or parsing failures are logged and leave success false.
            LocationLogger.error("BDLocation", e);
        }
        return success;
    }

    /**
     * 加密算法：逐字节异或后Base64编码
     */
    public static String encode(JsonObject obj) {
        String retString = null;
        if (obj != null) {
            try {
                // UTF-8 bytes are XORed one by one with a fixed key, then Base64 encoded URL-safe
                // with no wrapping, so the result has no '+', '/' or newlines; a null object or
                // any exception gives null.
                byte[] src = obj.toString().getBytes("utf-8");
                for (int i = 0, N = src.length; i < N; i ++) {
                    src[i] ^= (byte) 0x9d; // 0x9d为自定义魔数
                }
                retString = Base64.encodeToString(src, Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (Exception e) {
            }
        }
        return retString;
    }

    @Nullable
    public static String decode(@Nullable String str) {
        String retString = null;
        if (str != null && !str.isEmpty()) {
            try {
                // Reverses encode: Base64 first, then the same XOR, which undoes itself because
                // x^k^k equals x; invalid Base64 yields null.
                byte[] encodeBytes = Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP); // 与 encode 相同
                for (int i = 0, N = encodeBytes.length; i < N; i ++) {
                    encodeBytes[i] ^= (byte) 0x9d; // 0x9d为自定义魔数
                }
                // new String uses the platform default charset, which is UTF-8 on Android,
                // matching the bytes encode produced.
                retString = new String(encodeBytes);
            } catch (Exception e) {
            }
        }
        return retString;
    }
}
