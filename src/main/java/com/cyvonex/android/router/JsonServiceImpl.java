/*
 * Serves ARouter's SerializationService through Gson, turning objects into JSON and back for
 * either a Class or a full reflective Type such as a generic list. Each call builds a fresh Gson
 * with default settings, and init does nothing.
 */
package com.cyvonex.android.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 序列化服务
 */

@Route(path = "/__router__/service/jsonserialize")
public class JsonServiceImpl implements SerializationService {
    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return new Gson().fromJson(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return new Gson().toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return new Gson().fromJson(input, clazz);
    }
}
