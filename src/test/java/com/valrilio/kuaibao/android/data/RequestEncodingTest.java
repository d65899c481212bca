/*
 * Checks how request beans and the terminal helper turn fields into query strings: form URL
 * encoding with null fields dropped, a signature appended when the request carries a secret, and
 * the device and place query built from terminal info. Each test fills a bean, calls toString or
 * buildQuery, and asserts on substrings, so field order only matters where startsWith or endsWith
 * is used.
 */
package com.valrilio.kuaibao.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.torbeno.android.agnetty.utils.MD5Util;
import com.valrilio.kuaibao.android.data.bean.TerminalInfo;
import com.valrilio.kuaibao.android.data.bean.req.AnonymousReq;
import com.valrilio.kuaibao.android.data.bean.req.LoginReq;
import com.valrilio.kuaibao.android.utils.BaseTDNewsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

    @Test
    public void parametersAreUrlEncodedAndNullValuesLeftOut() {
        AnonymousReq req = new AnonymousReq();
        req.setNickName("a b&c");
        req.setSex(null);
        String query = req.toString();
        // Form encoding turns the space into "+" and "&" into "%26", so the value cannot split
        // into an extra pair.
        assertTrue(query, query.contains("nickName=a+b%26c"));
        assertFalse(query, query.contains("sex="));
    }

    @Test
    public void secretRequestSignsTheSortedParameters() {
        LoginReq req = new LoginReq();
        req.setUserPwd("pw");
        req.setUserName("bob");
        String query = req.toString();
        // The secret is made by the request itself, so it is read back from the query: the regex
        // keeps only the digits after "secret=".
        String secret = query.replaceAll(".*secret=(\\d+).*", "$1");
        // Keys and values are joined in key order (secret, userName, userPwd), although the
        // password was set first, so the signed string follows sorted keys and not set order.
        String plain = "secret" + secret + "userNamebob" + "userPwdpw";
        // The expected sign is the upper-cased MD5Util digest of the Base64 (NO_WRAP, no line
        // breaks) form of that joined string.
        String sign = MD5Util.getStringMD5(Base64.encodeToString(plain.getBytes(), Base64.NO_WRAP)).toUpperCase();
        assertTrue(query, query.endsWith("&sign=" + sign));
    }

    @Test
    public void terminalQueryCarriesDeviceAndPlace() {
        TerminalInfo info = new TerminalInfo();
        info.setManufacturer("Maker");
        info.setModel("Model 9");
        info.setOsVersion("9");
        info.setSdk((short) 28);
        info.setSw(1080);
        info.setSh(1920);
        info.setDeviceId("dev1");
        info.setCity("New York");
        String query = BaseTDNewsUtil.buildQuery(info, "WaNews");
        // device_info joins manufacturer, model, OS version, "API" plus sdk, and width x height
        // with dashes, then encodes it, so "Model 9" becomes "Model+9".
        assertTrue(query, query.startsWith("device_info=Maker-Model+9-9-API28-1080x1920&"));
        assertTrue(query, query.contains("&device_id=dev1&app_name=WaNews&"));
        assertTrue(query, query.contains("&system_version=API28&"));
        assertTrue(query, query.contains("&city=New+York"));
        // Without terminal info the helper gives null, not an empty query.
        assertEquals(null, BaseTDNewsUtil.buildQuery(null, "WaNews"));
    }
}
