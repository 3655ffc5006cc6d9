// Stand-in for the Sina Weibo SDK 4.x: the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
