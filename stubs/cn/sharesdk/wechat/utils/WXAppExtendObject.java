/*
 * Stand-in for ShareSDK's WXAppExtendObject: the media of an app-extension message from WeChat,
 * with its extra information.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
