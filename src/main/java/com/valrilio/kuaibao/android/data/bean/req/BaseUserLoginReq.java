/*
 * Adds no fields of its own; login requests extend it to take on what SecretRequest provides.
 */
package com.valrilio.kuaibao.android.data.bean.req;

/**
 * 用户登录类请求的父类
 */
public class BaseUserLoginReq extends SecretRequest {

	private static final long serialVersionUID = 1L;

}
