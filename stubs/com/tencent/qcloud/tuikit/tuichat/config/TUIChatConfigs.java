// Stand-in for the chat UI kit's (tuichat) settings; the stand-in chat page has neither calls nor translation,
// so the switches are only kept.
package com.tencent.qcloud.tuikit.tuichat.config;

public class TUIChatConfigs {
    private static final TUIChatConfigs INSTANCE = new TUIChatConfigs();
    private final GeneralConfig generalConfig = new GeneralConfig();

    public static TUIChatConfigs getConfigs() {
        return INSTANCE;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public static class GeneralConfig {
        private boolean enableMultiDeviceForCall;
        private boolean enableTextTranslation;

        public void setEnableMultiDeviceForCall(boolean enable) {
            enableMultiDeviceForCall = enable;
        }

        public void setEnableTextTranslation(boolean enable) {
            enableTextTranslation = enable;
        }
    }
}
