/*
 * Copies the "lessionId" int extra from the launching intent into OpinionActivity.lessonId, and
 * keeps the field's current value when that extra is absent.
 */
package com.cyvonex.nezha.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OpinionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OpinionActivity substitute = (OpinionActivity)target;
    // The extra key is spelled differently from the field, so senders must use exactly this key.
    substitute.lessonId = substitute.getIntent().getIntExtra("lessionId", substitute.lessonId);
  }
}
