/*
 * Holds two int values, categoryId and type, that callers set and read back; both getters widen
 * the stored int to long when they return it.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

@Keep
public class ExtendRequstBean {
    private int categoryId;     //动态拓展单元Id
    private int type;   //动态拓展单元类型

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
