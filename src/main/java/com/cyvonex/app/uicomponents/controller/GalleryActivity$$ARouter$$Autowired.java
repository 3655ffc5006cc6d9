/*
 * Fills a GalleryActivity's fields from the Intent that started it: the string extra "dataList" is
 * parsed into a List of String through the router's SerializationService, and the int extra
 * "currentPage" is read directly.
 */
package com.cyvonex.app.uicomponents.controller;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class GalleryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GalleryActivity substitute = (GalleryActivity)target;
    // Without a registered SerializationService the list field keeps its previous value and only
    // an error is logged.
    if (null != serializationService) {
      substitute.imageList = (List) serializationService.parseObject(substitute.getIntent().getStringExtra("dataList"), new TypeWrapper<List<String>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mImageList' in class 'GalleryActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // Passing the field's current value as the default leaves it unchanged when the extra is
    // absent.
    substitute.currentPage = substitute.getIntent().getIntExtra("currentPage", substitute.currentPage);
  }
}
