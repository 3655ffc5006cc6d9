/*
 * Copies the optional boolean extra "isLandscape" from the launching Intent into
 * Share2QzoneActivity when ARouter injects it.
 */
package com.cyvonex.app.share.controller;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class Share2QzoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    Share2QzoneActivity substitute = (Share2QzoneActivity)target;
    // When the extra is absent, the field keeps its current value, so the false initializer stays
    // the default.
    substitute.isLandscape = substitute.getIntent().getBooleanExtra("isLandscape", substitute.isLandscape);
  }
}
