/*
 * A status reply whose DATA is a single int flag, not an object.
 */
package com.vallania.store.domain;

public class IsOpenButler {

    public String MES;
    public String RESULT;
    public int DATA;
    public String CODE;
}
