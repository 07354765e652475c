/*
 * Stand-in for ShareSDK's WXMediaMessage: a message from WeChat, with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    /** The kinds of media a message can carry. */
    public interface IMediaObject {
    }
}
