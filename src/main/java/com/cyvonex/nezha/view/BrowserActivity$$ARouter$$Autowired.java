package com.cyvonex.nezha.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter field injector for BrowserActivity.
 */
public class BrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);

    BrowserActivity substitute = (BrowserActivity) target;
    // Copies the "url" string extra into pageUrl. If the extra is missing, pageUrl is null.
    substitute.pageUrl = substitute.getIntent().getStringExtra("url");

  }
}
