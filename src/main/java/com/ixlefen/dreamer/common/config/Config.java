/*
 * Configuration store built on KVStorage, grouping settings into nested UserConfig and SysConfig
 * holders.
 */
package com.ixlefen.dreamer.common.config;

import com.ixlefen.component.kvstorage.KVStorage;

/**
 * 描述:配置类
 */
public class Config extends KVStorage {


    public static class UserConfig {

    }

    public static class SysConfig {

        public static void reset(){

        }



    }

}
