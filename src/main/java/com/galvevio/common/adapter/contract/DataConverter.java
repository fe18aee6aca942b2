package com.galvevio.common.adapter.contract;

/**
 * 数据转换器接口
 */
public interface DataConverter<T> {
}
