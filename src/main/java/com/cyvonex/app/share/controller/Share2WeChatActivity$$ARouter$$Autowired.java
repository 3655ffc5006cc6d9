/*
 * Reads the intent's "isLandscape" boolean extra into the target activity's landscape field. The
 * field's current value, false by default, is used when the extra is missing. It also fetches
 * ARouter's SerializationService.
 */
package com.cyvonex.app.share.controller;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class Share2WeChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    Share2WeChatActivity substitute = (Share2WeChatActivity)target;
    substitute.landscape = substitute.getIntent().getBooleanExtra("isLandscape", substitute.landscape);
  }
}
