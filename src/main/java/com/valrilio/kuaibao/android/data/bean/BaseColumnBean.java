package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the ORMLite table beans: the generated row id in column "_id".
 */
public abstract class BaseColumnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "_id")
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
