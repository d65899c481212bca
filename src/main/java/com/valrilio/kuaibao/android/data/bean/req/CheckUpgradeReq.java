/*
 * Update check request. Each setter both stores its value and passes it to add as a request
 * parameter, so a parameter is sent only if its setter was called.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 版本更新
 */
public class CheckUpgradeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String osType;
	private int clientVersion;

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
		// The value is added as given, so a null osType is passed to add unchanged.
		add("osType", osType);
	}

	public int getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
		// Sent as decimal text, for example 25 becomes "25".
		add("clientVersion", String.valueOf(clientVersion));
	}
}
