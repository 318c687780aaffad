package com.velvatro.yilusfc.API;

import com.velvatro.yilusfc.TestServer;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.tools.StrUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Server;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static org.junit.Assert.assertEquals;

/** What SignInterceptor puts on the wire, as the server receives it through HttpControl. */
@RunWith(RobolectricTestRunner.class)
public class SignInterceptorTest {

    interface Echo {
        @FormUrlEncoded
        @POST("test/echo.do")
        Observable<CommonResponse<Map<String, String>>> echo(@Field("zeta") String zeta,
                                                            @Field("alpha") String alpha,
                                                            @Field("empty") String empty);
    }

    @BeforeClass
    public static void server() {
        TestServer.start().form("test/echo.do", r -> Server.obj("raw", r.raw, "alpha", r.str("alpha"), "device", r.device));
    }

    @Test
    public void formBodyBecomesSortedJsonSignedAsSent() {
        Echo echo = HttpControl.getInstance(RuntimeEnvironment.getApplication()).createService(Echo.class);

        CommonResponse<Map<String, String>> reply = echo.echo("z", "a b", "").blockingFirst();

        // code 1: the server found the signature of the query over exactly this body text
        assertEquals(1, reply.getCode());
        // keys sorted, values as typed (not as the form encoded them), the empty field dropped
        assertEquals("{\"alpha\":\"a b\",\"zeta\":\"z\"}", reply.getData().get("raw"));
        assertEquals("a b", reply.getData().get("alpha"));
        assertEquals(StrUtil.generateUniqueDeviceId(), reply.getData().get("device"));
        // reserved and non-ASCII characters arrive as typed
        assertEquals("50% +1&x=小", echo.echo("z", "50% +1&x=小", "").blockingFirst().getData().get("alpha"));
    }
}
