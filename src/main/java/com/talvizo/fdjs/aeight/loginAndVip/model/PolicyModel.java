/*
 * Holds a response with a status code, a message and a nested obj whose privContent carries the
 * content text. All fields are public, with no accessors.
 */
package com.talvizo.fdjs.aeight.loginAndVip.model;

/**
 * 隐私政策
 */
public class PolicyModel {

    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;


    public int code;
    public String msg;
    public Obj obj;
    public static class Obj{
        public String privContent;

    }


}
