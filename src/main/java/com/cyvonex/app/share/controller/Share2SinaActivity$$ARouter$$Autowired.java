/*
 * Copies the intent's "isLandscape" boolean extra into the activity's landscape field. When the
 * extra is absent, the field keeps its current value, which is false unless already changed. It
 * also fetches a SerializationService through ARouter.
 */
package com.cyvonex.app.share.controller;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class Share2SinaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    Share2SinaActivity substitute = (Share2SinaActivity)target;
    substitute.landscape = substitute.getIntent().getBooleanExtra("isLandscape", substitute.landscape);
  }
}
