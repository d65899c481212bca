/*
 * Holds an action type and an object type as ints. Each is added to the parameters on every setter
 * call, zero included, so both reach the parameter list once set.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;

/**
 * 用户动作访问接口基类
 * 
 */
public class UserActionReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	private int actionType;
	private int objectType;

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
		add("actionType", String.valueOf(actionType));
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
		add("objectType", String.valueOf(objectType));
	}

}
