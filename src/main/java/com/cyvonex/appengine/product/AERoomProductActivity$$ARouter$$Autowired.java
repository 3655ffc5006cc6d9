/*
 * Copies string extras from the activity's intent into its public routed fields when inject
 * receives that activity. Each field is overwritten with the extra under the matching key. When an
 * extra is absent, getStringExtra gives null, which replaces the default the field was declared
 * with.
 */
package com.cyvonex.appengine.product;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AERoomProductActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an AERoomProductActivity, because any other object makes this cast throw
    // ClassCastException.
    AERoomProductActivity substitute = (AERoomProductActivity)target;
    substitute.murl = substitute.getIntent().getStringExtra("url");
    substitute.mrecodeCourse = substitute.getIntent().getStringExtra("recodeCourse");
    // With no "autoHideLoadingHud" extra, for example, mautoHideLoadingHud changes from "1" to
    // null.
    substitute.mautoHideLoadingHud = substitute.getIntent().getStringExtra("autoHideLoadingHud");
    substitute.maddBackButtonForWebView = substitute.getIntent().getStringExtra("addBackButtonForWebView");
    substitute.msupportNativeVideo = substitute.getIntent().getStringExtra("supportNativeVideo");
    substitute.msupportEvaluator = substitute.getIntent().getStringExtra("supportEvaluator");
    substitute.msensorsEvent = substitute.getIntent().getStringExtra("sensorsEvent");
    substitute.msupportHearBeat = substitute.getIntent().getStringExtra("supportHearBeat");
    substitute.misFromLogin = substitute.getIntent().getStringExtra("isFromLogin");
    substitute.mapptype = substitute.getIntent().getStringExtra("apptype");
    substitute.mroomFromType = substitute.getIntent().getStringExtra("roomFromType");
  }
}
