/*
 * Gson model of a user reply; code 200 marks success, and msg holds the token and account info.
 */
package com.github.tvbox.osc.beanry;

public class ReUserBean {
    public int code;
    public Msg msg;

    public static class Msg {
        public String token;
        public Info info;
    }

    public static class Info {
        public int id;
        public String name;
        public int vip;
    }
}
