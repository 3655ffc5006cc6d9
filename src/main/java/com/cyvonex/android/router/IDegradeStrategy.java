package com.cyvonex.android.router;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * 路由降级策略：为找不到的路由给出替代路由
 */
public interface IDegradeStrategy {

    /**
     * 返回此值表示降级到终止页，不再继续跳转
     */
    Postcard ENDING_POSTCARD = new Postcard();

    /**
     * @param fromUri 找不到的原始路由（含参数），可能为 null
     * @return 替代路由；null 表示无法降级
     */
    Postcard resolveDegrade(Uri fromUri);
}
