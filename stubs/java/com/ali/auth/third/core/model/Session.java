// Stand-in for the Alibaba Baichuan login SDK (not served): the signed-in user's session; empty, as nobody is signed in.
package com.ali.auth.third.core.model;

public class Session {
    public String userid;
    public String nick;
    public String avatarUrl;
    public String openId;
}
