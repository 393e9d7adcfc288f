/*
 * Gson model of the init data: msg with uiMode and website strings.
 */
package com.github.tvbox.osc.beanry;

public class InitBean {
    public Msg msg;

    public static class Msg {
        public String uiMode;
        public String website;
    }
}
