/*
 * General bus event with an int action and one untyped payload; setters return this for chaining,
 * e.g. new BaseEvent().setAction(2).setObject(data).
 */
package com.valrilio.kuaibao.android.eventbus;

/**
 * eventbus放在这里
 *
 */
public class BaseEvent {
    private Object object;

    private int action;

    public int getAction() {
        return action;
    }

    public BaseEvent setAction(int action) {
        this.action = action;
        return this;
    }
    public Object getObject() {
        return object;
    }

    public BaseEvent setObject(Object object) {
        this.object = object;
        return this;
    }

}
