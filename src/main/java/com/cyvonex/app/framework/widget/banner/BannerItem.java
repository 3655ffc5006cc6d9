/*
 * Plain data holder for one banner entry, with public fields read directly.
 */
package com.cyvonex.app.framework.widget.banner;

public class BannerItem {

    public String title;

    public String description;

    public String id;

    public String imageUrl;

    public String targetUrl;

    public String type;

    public boolean flag;
}
