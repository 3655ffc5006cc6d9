/*
 * Route paths that Router matches against the "/" + authority + path of a vknezha link and hands
 * to ARouter to open pages.
 */
package com.cyvonex.nezha.router;

public class RoutePaths {
  // ROUTER_PRE 代表url的前缀
  public static final String ROUTER_PRE = "vknezha:/";

  // ----------start 页面路由url 定义-----------

  public static final String ACTIVITY_LOGIN = "/app/login";

  public static final String VIDEO_PLAY_BACK_NORMAL = "vknezha://playback/normal";

  public static final String ACTIVITY_SETTING = "/app/settings";

  public static final String ACTIVITY_PHOTO = "/app/cameraphoto";

  public static final String BROWSER_BASE = ROUTER_PRE + "/app/browser?url=";

  //反馈意见
  public static final String ACTIVITY_OPINION = "/app/opinion";

  public static final String ACTIVITY_BROWSER = "/app/browser";

  //课程详情
  public static final String ACTIVITY_COURSEDETIAL = "/app/coursedetial";

  public static final String ACTIVITY_SCORE = "/app/score";

  public static final String ACTIVITY_SHARE_REPORT = "/app/sharepanel";

  public static final String ACTIVITY_EDIT = "/app/edit";

  //视频播放界面
  public static final String ACTIVITY_VIDEO_URL_PLAY = "/app/videourlplay";
  public static final String ACTIVITY_PREVIEW = "/app/test/preview";
}
