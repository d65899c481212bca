/*
 * Base for requests that sign their parameters. A constructor adds a numeric "secret" parameter.
 * toString then appends "&sign=..." to the base string, with the sign worked out from every
 * parameter pair.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.http.message.BasicNameValuePair;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.BaseApplication;
import com.valrilio.kuaibao.android.utils.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有参数对象有此类来加密
 * 
 */
public abstract class SecretRequest extends TDNewsRequest {

	/**
	 * Uses the current time in milliseconds as the secret, so requests built at different moments
	 * sign different text.
	 */
	public SecretRequest() {
		this(System.currentTimeMillis());
	}

	/**
	 * A value of zero or less adds no secret parameter.
	 */
	public SecretRequest(long radom) {
		if (radom > 0) {
			add("secret", String.valueOf(radom));
		}
	}
	
	@Override
	public String toString() {
		String value = super.toString();
		StringBuilder sb = new StringBuilder(value);
		List<BasicNameValuePair> requestParams = getParamsList();
		if(requestParams.size() > 0) {
			// When a name repeats, later pairs overwrite earlier ones, so only the last value of
			// that name is signed.
			Map<String, String> paramsMap = new HashMap<String, String>();
			for (BasicNameValuePair pair : requestParams) {
				paramsMap.put(pair.getName(), pair.getValue());
			}
			String[] listString = paramsMap.keySet().toArray(
					new String[paramsMap.keySet().size()]);
			// Keys sort in String natural order, which is case-sensitive: uppercase names come
			// before lowercase ones.
			Arrays.sort(listString);
			StringBuilder builder = new StringBuilder();
			for (String key : listString) {
				// Names and values are joined with no separators. For example, pairs a=x and
				// secret=123 give "axsecret123".
				builder.append(key).append(paramsMap.get(key));
			}
			String codes = builder.toString();
			try {
				// Decoding turns percent escapes back into characters and '+' into a space, so the
				// signature covers the decoded text.
				codes = URLDecoder.decode(codes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(BaseApplication.DEBUG) {
				LogUtil.d("广告：需要加密的内容测试：" + codes);
			}
			
			String base64 = Base64Utils.encode(codes.getBytes());
			
			// The sign is the MD5 hex of the Base64 text, uppercased.
			String sign = MD5Util.getStringMD5(base64);
			sign = sign.toUpperCase();
			if(BaseApplication.DEBUG) {
				LogUtil.d("广告：需要加密的内容测试 签名：" + sign);
			}
			
			if (StringUtil.isNotBlank(sign)) {
				sb.append("&");
				sb.append("sign").append("=").append(sign);
			}
		}
		return sb.toString();

	}

}
