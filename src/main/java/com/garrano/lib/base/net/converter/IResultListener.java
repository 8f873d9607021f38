/*
 * Generic callback interface with one method that receives a single result value.
 */
package com.garrano.lib.base.net.converter;

/**
 * 自定义转换器回调接口
 */
public interface IResultListener<L> {
    void result(L o);
}
