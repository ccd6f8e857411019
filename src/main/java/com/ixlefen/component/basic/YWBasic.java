/*
 * Keeps the Config given to init for later use by start, so init must run first: start does
 * nothing while no Config is stored. ConfigBuilder fills one Config in place, and build hands back
 * that same object.
 */
package com.ixlefen.component.basic;

import android.app.Application;
import android.content.Context;

import com.ixlefen.component.businesstask.IReqHeaderProvider;
import com.ixlefen.component.businesstask.ReaderNetTaskRuntime;
import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.rdm.IRDM;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.component.router.YWRouter;
import com.qq.reader.component.logger.LogConfiguration;
import com.qq.reader.component.logger.Logger;

/**
 * Sets up the app's basic components from one Config: the key-value stores, logging, the network tasks'
 * common headers and the router at init; statistics (the RDM delegate) once start is called, after the
 * user has accepted the agreement.
 */
public class YWBasic {

    private static Config config;

    /**
     * Runs the setups in a fixed sequence: key-value storage, then the logger, then the network
     * runtime with the header provider, then the router with the debug flag. The config's fields
     * are read directly, so config must not be null.
     */
    public static void init(Application application, Config config) {
        YWBasic.config = config;
        KVStorage.init(application);
        Logger.init(config.logConfiguration, config.logInitCallback);
        ReaderNetTaskRuntime.getInstance().init(application, config.netTaskHeaderProvider);
        YWRouter.init(application, config.debug);
    }

    /**
     * If this runs before init, RDM gets no delegate and every RDM.stat call is dropped. The
     * context is not read.
     */
    public static void start(Context context) {
        if (config != null) {
            RDM.setDelegate(config.rdmDelegate);
        }
    }

    public static class Config {
        LogConfiguration logConfiguration;
        Logger.InitCallback logInitCallback;
        IReqHeaderProvider netTaskHeaderProvider;
        boolean debug;
        boolean testEnv;
        IRDM rdmDelegate;
    }

    public static class ConfigBuilder {
        /**
         * Each builder has one Config. build returns this same instance every time, so a setter
         * called after build still changes the Config already returned.
         */
        private final Config config = new Config();

        /**
         * The context is neither kept nor read.
         */
        public ConfigBuilder(Context context) {
        }

        public ConfigBuilder setLogConfiguration(LogConfiguration configuration) {
            config.logConfiguration = configuration;
            return this;
        }

        public ConfigBuilder setLogInitCallback(Logger.InitCallback callback) {
            config.logInitCallback = callback;
            return this;
        }

        public ConfigBuilder setNetTaskHeaderProvider(IReqHeaderProvider provider) {
            config.netTaskHeaderProvider = provider;
            return this;
        }

        public ConfigBuilder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public ConfigBuilder setTestEnv(boolean testEnv) {
            config.testEnv = testEnv;
            return this;
        }

        public ConfigBuilder setRdmDelegate(IRDM delegate) {
            config.rdmDelegate = delegate;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
