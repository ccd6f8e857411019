package com.ixlefen.reader.zebra.parser;

/**
 * Parses JSON text into type T; failures surface as thrown exceptions.
 */
public interface IParser<T> {
    /**
     *
     * @param source JSON格式的数据
     * @param tClass 解析到T类型
     * @return 解析后的T类型对象
     * @throws Exception 在解析过程中抛出的异常
     */
    T parse(String source, Class<T> tClass) throws Exception;
}
