/*
 * Abstract request callback that captures its result class from the subclass's generic type
 * argument. It offers optional start and progress hooks, required success and failure methods, and
 * a free tag object.
 */
package com.garrano.lib.base.http;

import java.lang.reflect.ParameterizedType;

/**
 * 请求回调类
 */
public abstract class MyRequestCallBack<T> {
    public Object tag;

    private Class<T> clazz;

    public MyRequestCallBack() {
        // Needs a direct subclass that names a concrete class, e.g. new
        // MyRequestCallBack<User>(){}. A raw subclass, or an argument such as List<User>, throws
        // ClassCastException here.
        ParameterizedType type = (ParameterizedType) getClass()
                .getGenericSuperclass();
        clazz = (Class<T>) type.getActualTypeArguments()[0];
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    /**
     * 请求开始时调用
     */
    public void onStart() {
    }

    /**
     * 上传或下载中调用。
     *
     * @param total     总长度
     * @param current   当前进度
     * @param isUploading 是否是上传
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * 请求成功时调用
     */
    public abstract void onSuccess(T t);

    /**
     * 请求错误时调用
     */
    public abstract void onFailure(int errorNo, String strMsg);
}
