/*
 * Rewrites each request passing through the OkHttp chain so that it carries a signature. The body
 * is read as text and turned into key-sorted JSON if it is not JSON already. It is then signed
 * together with a client id, a millisecond timestamp, a random number and a device id, and resent
 * as a JSON POST with those values added as query parameters. Each call computes its own
 * timestamp, random value and signature, so no state carries over between requests.
 */
package com.velvatro.yilusfc.API;

import com.google.gson.Gson;
import com.velvatro.yilusfc.tools.StrUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 所有接口统一拦截处理类
 */
public class SignInterceptor implements Interceptor {
    /**
     * Media type of the rebuilt body, which is sent as JSON even when the original was a form.
     */
    private MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private MediaType JSON2
                = MediaType.parse("image/jpg; charset=utf-8");
    @Override
    public Response intercept(Chain chain) throws IOException {

        String client_id="android";
        String client_secret = "YOUR_CLIENT_SECRET";
        // The same string is signed and sent as the timestamp parameter, so the two always match.
        String timestamp = Long.toString(System.currentTimeMillis());
        int rand = StrUtil.getRandom();
        String device_id =  StrUtil.generateUniqueDeviceId();

        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        RequestBody requestBody;
        RequestBody body;
        HttpUrl.Builder httpUrlBuilder;

        String paramsStr;
        String signature;
        requestBody = request.body();
        // The body is written into an in-memory buffer so that its text can be read as UTF-8 and
        // signed.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        paramsStr = buffer.readString(charset);
        // A form body like a=2&b=1 becomes {"a":"2","b":"1"}, each value percent-decoded from the
        // form's encoding. The TreeMap sorts the keys, so the same fields always produce the same
        // text.
        if (!StrUtil.isJson(paramsStr)) {
            // 表单参数转为按键排序的JSON
            TreeMap<String, String> paramsMap = new TreeMap<>();
            String params[] = paramsStr.split("&");
            for (String param : params) {
                String[] sp2 = param.split("=");
                // A pair without exactly one '=' is dropped. For example "a=1=2" splits into 3
                // parts, while "flag" and "a=" each split into 1, so none of them reaches the map.
                if (sp2.length == 2) {
                    paramsMap.put(sp2[0], URLDecoder.decode(sp2[1], "UTF-8"));
                }
            }
            paramsStr = new Gson().toJson(paramsMap);
        }
        // The signature covers exactly the paramsStr text that is sent as the body below, so the
        // server can sign the received body and compare.
        signature = StrUtil.genSignature(client_id, timestamp, paramsStr, client_secret,String.valueOf(rand),device_id);
        //url加签名等参数
        body = RequestBody.create(JSON, paramsStr);
        httpUrlBuilder = request.url().newBuilder();
        // Five parameters are appended after any the URL already has: signature, device_id, rand,
        // timestamp and clientId.
        httpUrlBuilder.addQueryParameter("signature", signature);
        httpUrlBuilder.addQueryParameter("device_id", device_id);
        httpUrlBuilder.addQueryParameter("rand", String.valueOf(rand));
        httpUrlBuilder.addQueryParameter("timestamp", timestamp);
        httpUrlBuilder.addQueryParameter("clientId", client_id);
        requestBuilder.url(httpUrlBuilder.build());
        // The request always leaves as a POST carrying the new JSON body, whatever method it had
        // before.
        requestBuilder.post(body);
        request = requestBuilder.build();
        return chain.proceed(request);
    }
}
