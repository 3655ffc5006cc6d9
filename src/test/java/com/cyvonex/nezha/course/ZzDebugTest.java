package com.cyvonex.nezha.course;

import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzDebugTest {
    @Test
    public void t() {
        AppPreferences.setToken(Backend.use(), "demo-token-f1001");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        try { java.lang.reflect.Field f = com.cyvonex.nezha.utils.LogUtils.class.getDeclaredField("debugEnabled"); f.setAccessible(true); f.set(null, true); } catch (Exception e) { throw new RuntimeException(e); }
        System.out.println("HOST " + NetApi.getNezhaHost() + " AUTH " + com.cyvonex.nezha.session.AccountHelper.getAuthorization());
        final String[] r = new String[1];
        NetApi.getUncompletedList2(1, 20, new IReqCallback<ScheduleListReq>() {
            public void onResponse(ScheduleListReq q) { r[0] = "OK " + new com.google.gson.Gson().toJson(q); }
            public void onError(String e) { r[0] = "ERR " + e; }
        });
        try { Backend.await("x", () -> r[0] != null); } finally { System.out.println("RESULT " + r[0]); }
    }
}
