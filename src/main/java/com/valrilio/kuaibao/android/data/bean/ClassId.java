/*
 * Wraps a single class id string in a serializable BaseBean with a plain getter and setter.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

public class ClassId extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String classId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
