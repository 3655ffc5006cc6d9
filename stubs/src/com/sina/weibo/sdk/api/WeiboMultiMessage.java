// Stand-in for the Sina Weibo SDK 4.x: one post made of text, picture and card.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
