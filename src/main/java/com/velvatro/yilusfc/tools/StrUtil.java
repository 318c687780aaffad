/*
 * Gathers string checks and helpers: phone, digit and ID-card validation, base64 encoding of a
 * file, rounding to two places, a random number, a stored device id, a JSON check, and a request
 * signature. The signature hashes its parts through Encrypt.string2MD5, and generateUniqueDeviceId
 * saves its value in private preferences the first time it runs, so later calls return the same
 * id.
 */
package com.velvatro.yilusfc.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velvatro.yilusfc.application.sfcApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Random;
import java.util.UUID;

/**
 * 字符串工具类
 */
public class StrUtil {

    /**
     * One shared Random, so getRandom does not create a new generator on every call.
     */
    private static final Random RANDOM = new Random();

    /**
     * 手机号：1开头的11位数字，第二位3-9
     */
    public static boolean isMobileNo(String mobiles) {
        // matches() must cover the whole string, so "13812345678" passes, while "12812345678"
        // (second digit 2) and any 10- or 12-digit string fail.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 是否纯数字
     */
    public static boolean isNumeric(String str) {
        // The + needs at least one digit, so an empty string returns false, and so does a sign or
        // a decimal point.
        return str != null && str.matches("\\d+");
    }

    /**
     * 身份证号：15位数字，或18位且最后一位校验码正确
     */
    public static boolean isIDCard(String id) {
        if (id == null) {
            return false;
        }
        // A 15-digit number is accepted on its format alone, with no check digit tested.
        if (id.matches("\\d{15}")) {
            return true;
        }
        // Only the last of the 18 characters may be X or x, which leaves the first 17 as digits
        // for the weighted sum below.
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checkCodes = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // charAt(i) - '0' turns each digit character into its value, which is safe because the
            // regex above only lets digits into these places.
            sum += (id.charAt(i) - '0') * weight[i];
        }
        // For seventeen 1s the weights add up to 100, and 100 % 11 = 1 selects '0', so
        // "111111111111111110" passes; toUpperCase lets a lower-case x match X.
        return Character.toUpperCase(id.charAt(17)) == checkCodes.charAt(sum % 11);
    }

    /**
     * 图片文件转Base64字符串
     */
    public static String getImageStr(String imgFile) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the file even when a read throws, and the IOException still
        // passes to the caller.
        try (InputStream in = new FileInputStream(imgFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // NO_WRAP leaves out line breaks, so the string can go into a JSON body such as
        // UploadRequest as one value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static String RoundingDouble(String value) {
        // new BigDecimal throws NumberFormatException for non-numeric or null text. HALF_UP turns
        // "2.345" into "2.35", and padding turns "3" into "3.00".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 签名用的随机数
     */
    public static int getRandom() {
        // nextInt(900000) gives 0 to 899999, and adding 100000 moves this to 100000 to 999999, so
        // the result always has six digits.
        return RANDOM.nextInt(900000) + 100000;
    }

    /**
     * 设备唯一标识：首次生成后保存，同一安装内不变
     */
    public static String generateUniqueDeviceId() {
        SharedPreferences sp = sfcApplication.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        // Only the first call on an install reaches this branch; later calls read the saved id
        // until the app's data is cleared.
        if (id == null) {
            // A random UUID with its dashes removed leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * 是否JSON对象或数组（表单内容以键开头，不会以{或[开头）
     */
    public static boolean isJson(String str) {
        // null and blank input become "", which fails the prefix check and returns false.
        String s = str == null ? "" : str.trim();
        // The prefix test rejects form text cheaply, without paying for a parse.
        if (!s.startsWith("{") && !s.startsWith("[")) {
            return false;
        }
        try {
            JsonElement element = new JsonParser().parse(s);
            return element.isJsonObject() || element.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 请求签名：clientId、timestamp、rand、deviceId、params、clientSecret 依次相连后取MD5。
     * 服务端用同样的顺序和同一个 clientSecret 校验。
     */
    public static String genSignature(String clientId, String timestamp, String params, String clientSecret,
                                      String rand, String deviceId) {
        // The parameters arrive in a different order from the one they are joined in, so change
        // the concatenation only together with the server; the parameter order is irrelevant to
        // the hash.
        return Encrypt.string2MD5(clientId + timestamp + rand + deviceId + params + clientSecret);
    }
}
