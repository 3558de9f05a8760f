/*
 * Plain data holder for six public string fields, with no logic or validation.
 */
package com.melsario.aismart.bean;

public class WxPayBean {
    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
