/*
 * Holds the SDK settings that a fluent Builder assembles. Each Builder setter stores one value and
 * returns the same builder so calls can be chained, and build copies every builder field into a
 * new SohaConfig. Both classes start from the same defaults, so any value that is never set keeps
 * that default. The fields stay public and writable after build, and SohaSDK.setForceLogin changes
 * isForceLogin on the live config this way.
 */
package vcc.mobile.sdk.run;

import vcc.mobile.sdk.run.config.SDKApiType;
import vcc.mobile.sdk.run.config.SDKLoginType;
import vcc.mobile.sdk.run.config.SDKPassDataType;

public class SohaConfig {

    public SDKPassDataType sdkPassDataType = SDKPassDataType.PASS_BY_VERIFY_MOBILE;
    public SDKLoginType sdkLoginType = SDKLoginType.VIETID;
    public SDKApiType sdkApiType = SDKApiType.NO_SETTING;
    public boolean isForceLogin = true;
    public boolean isGetNotification = false;
    public int time = 10000;

    /**
     * Copies each field from the builder by assignment, so later setter calls on the same builder
     * do not change a config that was already built.
     */
    public SohaConfig(Builder builder) {
        this.sdkPassDataType = builder.sdkPassDataType;
        this.sdkLoginType = builder.sdkLoginType;
        this.sdkApiType = builder.sdkApiType;
        this.isForceLogin = builder.isForceLogin;
        this.isGetNotification = builder.isGetNotification;
        this.time = builder.time;
    }

    public static class Builder {

        /**
         * Builder defaults match the SohaConfig field defaults above; a builder with no setters
         * called builds the same values.
         */
        public SDKPassDataType sdkPassDataType = SDKPassDataType.PASS_BY_VERIFY_MOBILE;
        public SDKLoginType sdkLoginType = SDKLoginType.VIETID;
        public SDKApiType sdkApiType = SDKApiType.NO_SETTING;
        public boolean isForceLogin = true;
        public boolean isGetNotification = false;
        public int time = 10000;

        public Builder setPassDataType(SDKPassDataType passDataType) {
            sdkPassDataType = passDataType;
            return this;
        }

        public Builder setLoginType(SDKLoginType loginType) {
            sdkLoginType = loginType;
            return this;
        }

        public Builder setApiType(SDKApiType apiType) {
            sdkApiType = apiType;
            return this;
        }

        public Builder setForceLogin(boolean isForceLogin) {
            this.isForceLogin = isForceLogin;
            return this;
        }

        public Builder setGetNotification(boolean isGetNotification) {
            this.isGetNotification = isGetNotification;
            return this;
        }

        /**
         * Stores the value that ends up in SohaConfig.time, which starts at 10000 when this is not
         * called.
         */
        public Builder setTimeReloadNotification(int time) {
            this.time = time;
            return this;
        }

        /**
         * Each call creates a new SohaConfig, so one builder can produce several configs, each
         * reflecting the builder's state at that moment.
         */
        public SohaConfig build() {
            return new SohaConfig(this);
        }
    }
}
