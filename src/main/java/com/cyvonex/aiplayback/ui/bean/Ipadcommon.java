/*
 * The page calls sensor through the bridge. It posts the same SensorBean type as
 * MediaSensorCustomUtils, so one bus subscriber receives page and player records alike.
 */
package com.cyvonex.aiplayback.ui.bean;

import com.cyvonex.aiplayback.widget.bean.SensorBean;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;
import com.taobao.weex.annotation.JSMethod;

import org.greenrobot.eventbus.EventBus;

/**
 * Bridge module "ipadcommon": the page's analytics records, handed to the screen as a
 * {@link SensorBean}.
 */
@Module(name = "ipadcommon")
public class Ipadcommon extends HyperModule {

    @JSMethod
    public void sensor(@Param("type") String type, @Param("content") String content) {
        SensorBean bean = new SensorBean();
        bean.type = type;
        bean.content = content;
        EventBus.getDefault().post(bean);
    }
}
