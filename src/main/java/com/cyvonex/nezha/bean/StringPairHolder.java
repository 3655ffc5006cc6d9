/*
 * Holds two strings and an int count, all required by the single constructor and each replaceable
 * through its setter. Nothing ties count to the strings, and no value is checked, so nulls and
 * negative counts are stored as given.
 */
package com.cyvonex.nezha.bean;

public class StringPairHolder {
    private String first;
    private String second;
    private int count;

    public StringPairHolder(String first, String second, int count) {
        this.first = first;
        this.second = second;
        this.count = count;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
