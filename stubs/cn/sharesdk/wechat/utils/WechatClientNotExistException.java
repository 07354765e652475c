/*
 * Stand-in for ShareSDK's WechatClientNotExistException: the error of a WeChat share when no
 * WeChat client is installed. The screens tell it apart by its simple name.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
