/*
 * ARouter provider for "/class/openclasslistdelegate": init keeps the context, and
 * openOpenClassList uses it to show a short toast from a string resource, so init must run before
 * that call.
 */
package com.cyvonex.app.router.replace;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.cyvonex.app.router.R;

@Route(path = "/class/openclasslistdelegate")
public class OpenClassListReplaceService implements IProvider {

    Context mContext;
    @Override
    public void init(Context context) {
        mContext = context;
    }

    public void openOpenClassList(){
        Toast.makeText(mContext,mContext.getString(R.string.lib_router_openclasslist_delegage_tip),Toast.LENGTH_SHORT).show();
    }
}
