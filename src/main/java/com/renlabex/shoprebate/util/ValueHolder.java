/*
 * Holds a boolean, int or String chosen by the constructor and never changed afterward; the two
 * fields not chosen keep their defaults of false, 0 and null.
 */
package com.renlabex.shoprebate.util;

public class ValueHolder {
    private boolean flag;

    private int intValue;
    private String stringValue;

    public ValueHolder(boolean flag){
        this.flag = flag;
    }

    public ValueHolder(int intValue){
        this.intValue = intValue;
    }

    public ValueHolder(String stringValue){
        this.stringValue = stringValue;
    }

    public boolean getFlag(){
        return flag;
    }

    public int getIntValue(){
        return intValue;
    }

    public String getStringValue(){
        return stringValue;
    }
}
