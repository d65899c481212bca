/*
 * Serializable wrapper for one list of Comment objects. The list is null until setList is called.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.List;

public class CommentListWrap extends BaseBean {

    private static final long serialVersionUID = 1L;

    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }
}
