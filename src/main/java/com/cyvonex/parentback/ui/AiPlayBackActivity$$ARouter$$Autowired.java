/*
 * Copies the launching intent's "url" string extra into AiPlayBackActivity's url field when
 * ARouter injects the target. The field is null when the extra is absent, and any other target
 * type throws ClassCastException.
 */
package com.cyvonex.parentback.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AiPlayBackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AiPlayBackActivity substitute = (AiPlayBackActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
