/*
 * Holds an int action code and two untyped payloads; each setter returns this, so an event is
 * built in one chain, e.g. new HomeItemEvent().setAction(1).setObject(item), with any unset field
 * left 0 or null.
 */
package com.valrilio.kuaibao.android.event;

public class HomeItemEvent {
    private int action;
    private Object object;
    private Object objFj;

    public int getActionType(){
        return action;
    }

    public HomeItemEvent setAction(int type){
        this.action = type;
        return this;
    }

    public Object getObject(){
        return object;
    }

    public HomeItemEvent setObject(Object object){
        this.object = object;
        return this;
    }

    public Object getObjFj() {
        return objFj;
    }

    public HomeItemEvent setObjFj(Object objFj) {
        this.objFj = objFj;
        return this;
    }


}
