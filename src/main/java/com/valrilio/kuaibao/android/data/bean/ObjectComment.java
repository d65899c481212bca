/*
 * Groups comments into a hot list and a recent list, both starting empty, plus a total count.
 * totalNumber is set on its own rather than derived from the lists, so it can differ from their
 * combined size. The setters accept null and replace the empty lists.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.torbeno.android.agnetty.base.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;


public class ObjectComment extends BaseBean {
    private static final long serialVersionUID = 1L;
    private List<Comment> hot = new ArrayList<Comment>();
    private List<Comment> recent = new ArrayList<Comment>();
    private int totalNumber;

    public List<Comment> getHot() {
        return hot;
    }

    public void setHot(List<Comment> hot) {
        this.hot = hot;
    }

    public List<Comment> getRecent() {
        return recent;
    }

    public void setRecent(List<Comment> recent) {
        this.recent = recent;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

}
