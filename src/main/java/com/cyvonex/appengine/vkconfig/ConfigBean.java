/*
 * Holds the app configuration that ConfigHelper.setConfigInfo parses from JSON, as a tree:
 * top-level identity strings, plus a Vendor node that groups Push, MatchingCloud, Log, CrashUpload
 * and Share settings. JSON keys bind through the accessor names, so snake_case pairs such as
 * getApp_name/setApp_name fix the key spelling the JSON must use. Any node the JSON omits stays
 * null, and any omitted boolean or int stays false or 0. Readers therefore check each level before
 * going deeper, as AELogMedusa does with config, vendor and log. Only the Log node, app_name,
 * app_name_en and the channel from ConfigHelper feed the logging setup that reads this tree.
 */
package com.cyvonex.appengine.vkconfig;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ConfigBean implements Serializable {

    /**
     * Held as raw JSON text rather than as a parsed object, so a caller that needs its values must
     * parse this string itself.
     */
    private String app;//app 的扩展参数json串
    /**
     * Null whenever the JSON has no vendor object; AELogMedusa.onCreate then returns without
     * setting up logging at all.
     */
    private Vendor vendor;
    private String tn;//二级域名
    private String app_name;//应用中文名称
    private String appId;
    private String package_name;
    private String appScheme;//deeplink的scheme标志，唯一
    private String app_name_en;//应用英文名称
    
    

    /**
     * Returns the unparsed string unchanged; it may be null or empty if the key was absent.
     */
    public String getApp() {
        return app;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppScheme() {
        return appScheme;
    }

    /**
     * AELogMedusa copies this value into both app_name and product of the common sensor
     * parameters, so the two always carry the same text on that path.
     */
    public String getApp_name() {
        return app_name;
    }

    /**
     * AELogMedusa sends this value as the business field of the common sensor parameters.
     */
    public String getApp_name_en() {
        return app_name_en;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getTn() {
        return tn;
    }

    /**
     * Callers must null-check the result before reaching for getLog() or any other child node.
     */
    public Vendor getVendor() {
        return vendor;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppId(String type) {
        this.appId = type;
    }

    public void setAppScheme(String app_type) {
        this.appScheme = app_type;
    }

    public void setApp_name(String tn) {
        this.app_name = tn;
    }

    public void setApp_name_en(String ext) {
        this.app_name_en = ext;
    }

    public void setPackage_name(String product_line) {
        this.package_name = product_line;
    }

    public void setTn(String api_base_url) {
        this.tn = api_base_url;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    /**
     * Non-static inner class, so every Vendor instance is bound to an enclosing ConfigBean; each
     * child group below is likewise bound to its enclosing Vendor or Push.
     */
    @Keep
    public class Vendor {
        public Push getPush() {
            return push;
        }

        public void setPush(Push push) {
            this.push = push;
        }

        public MatchingCloud getMatchingCloud() {
            return matchingCloud;
        }

        public void setMatchingCloud(MatchingCloud matchingCloud) {
            this.matchingCloud = matchingCloud;
        }

        /**
         * Each child group is an independent field; any of them may be null while the others are
         * set, depending on which objects the JSON supplies.
         */
        private Push push;
        private MatchingCloud matchingCloud;
        /**
         * The only Vendor child that the logging startup in AELogMedusa reads; a missing log
         * object skips logging setup entirely.
         */
        private Log log;
        public Log getLog() {
            return log;
        }


        public void setLog(Log log) {
            this.log = log;
        }

        private CrashUpload crashUpload;

        public CrashUpload getCrashUpload() {
            return crashUpload;
        }

        public void setCrashUpload(CrashUpload crashUpload) {
            this.crashUpload = crashUpload;
        }

        private Share share;

        public Share getShare() {
            return share;
        }

        public void setShare(Share share) {
            this.share = share;
        }

        /**
         * Combines flat settings (key, secret, debug flag, notification channel fields) with five
         * nested credential groups, one per field below.
         */
        @Keep
        public class Push {


            private String appKey;
            private String appSecret; //友盟的key secret
            /**
             * Defaults to false when the JSON omits the key, since it is a primitive.
             */
            private boolean debugMode;
            private String logNo; //友盟的测试设备 ID
            /**
             * Separate from ConfigHelper's own channel id; the common sensor parameters take
             * ConfigHelper.getChannelId(), not this field.
             */
            private String channelId;
            private String channelName;
            private String channelDescription;
            /**
             * Both channel flags stay false unless the JSON sets them, so lights and vibration are
             * off by default.
             */
            private boolean channelEnableLights;
            private boolean channelEnableVibration;

            /**
             * Each nested group is null when its JSON object is absent, so it must be checked
             * before its getters are called.
             */
            private XiaoMi xiaoMi;
            private HuaWei huaWei;
            private MeiZu meiZu;
            private ViVo viVo;
            private OppO oppO;
            @Keep
            public class OppO {
                private String appKey;
                private String appSecret;

                public String getAppKey() {
                    return appKey;
                }

                public void setAppKey(String appKey) {
                    this.appKey = appKey;
                }

                public String getAppSecret() {
                    return appSecret;
                }

                public void setAppSecret(String appSecret) {
                    this.appSecret = appSecret;
                }
            }
            @Keep
            public class ViVo {
                private String appId;
                private String appKey;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }

                public String getAppKey() {
                    return appKey;
                }

                public void setAppKey(String appKey) {
                    this.appKey = appKey;
                }
            }
            @Keep
            public class MeiZu {

                private String appId;
                private String appKey;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }

                public String getAppKey() {
                    return appKey;
                }

                public void setAppKey(String appKey) {
                    this.appKey = appKey;
                }

            }
            @Keep
            public class XiaoMi {

                private String appId;//小米key
                private String appKey;//小米secret

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }

                public String getAppKey() {
                    return appKey;
                }

                public void setAppKey(String appKey) {
                    this.appKey = appKey;
                }

            }
            @Keep
            public class HuaWei {
                /**
                 * HuaWei carries only an appId, unlike the other four groups, which also hold a
                 * key or secret.
                 */
                private String appId;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }

            }


            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public String getAppSecret() {
                return appSecret;
            }

            public void setAppSecret(String appSecret) {
                this.appSecret = appSecret;
            }

            public String getLogNo() {
                return logNo;
            }

            public void setLogNo(String logNo) {
                this.logNo = logNo;
            }

            public boolean getDebugMode() {
                return debugMode;
            }

            public void setDebugMode(boolean debugMode) {
                this.debugMode = debugMode;
            }

            public String getChannelId() {
                return channelId;
            }

            public void setChannelId(String channelId) {
                this.channelId = channelId;
            }

            public String getChannelName() {
                return channelName;
            }

            public void setChannelName(String channelName) {
                this.channelName = channelName;
            }

            public String getChannelDescription() {
                return channelDescription;
            }

            public void setChannelDescription(String channelDescription) {
                this.channelDescription = channelDescription;
            }

            public boolean getChannelEnableLights() {
                return channelEnableLights;
            }

            public void setChannelEnableLights(boolean channelEnableLights) {
                this.channelEnableLights = channelEnableLights;
            }

            public boolean getChannelEnableVibration() {
                return channelEnableVibration;
            }

            public void setChannelEnableVibration(boolean channelEnableVibration) {
                this.channelEnableVibration = channelEnableVibration;
            }

            public XiaoMi getXiaoMi() {
                return xiaoMi;
            }

            
            public HuaWei getHuaWei() {
                return huaWei;
            }

            public void setHuaWei(HuaWei huaWei) {
                this.huaWei = huaWei;
            }

            public MeiZu getMeiZu() {
                return meiZu;
            }

            public void setMeiZu(MeiZu meiZu) {
                this.meiZu = meiZu;
            }

            public ViVo getViVo() {
                return viVo;
            }

            public void setViVo(ViVo viVo) {
                this.viVo = viVo;
            }

            public OppO getOppO() {
                return oppO;
            }

            
            public void setOppO(OppO oppO) {
                this.oppO = oppO;
            }

            public void setXiaoMi(XiaoMi xiaoMi) {
                this.xiaoMi = xiaoMi;
            }
        }

        /**
         * Holds a key, a secret, a debug flag and a userId; nothing in the logging startup reads
         * this node.
         */
        @Keep
        public class MatchingCloud {
            private String appKey;
            private String appSecret;
            private boolean debugMode;
            private String userId;

            public String getAppKey() {
                return appKey;
            }

            public void setAppKey(String appKey) {
                this.appKey = appKey;
            }

            public String getAppSecret() {
                return appSecret;
            }

            public void setAppSecret(String appSecret) {
                this.appSecret = appSecret;
            }

            public boolean getDebugMode() {
                return debugMode;
            }

            public void setDebugMode(boolean debugMode) {
                this.debugMode = debugMode;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

        }

        /**
         * Holds a single WeiXin group, which is null when the JSON has no such object.
         */
        @Keep
        public class Share {
            public WeiXin getWeiXin() {
                return weiXin;
            }

            public void setWeiXin(WeiXin weiXin) {
                this.weiXin = weiXin;
            }

            private WeiXin weiXin;
            public class WeiXin {
                private String appId;
                private boolean debugMode;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }

                public boolean getDebugMode() {
                    return debugMode;
                }

                public void setDebugMode(boolean debugMode) {
                    this.debugMode = debugMode;
                }

            }
        }

        /**
         * Holds an app id, a channel string and a debug flag; none of these are read by the
         * logging setup.
         */
        @Keep
        public class CrashUpload {
            private String appId;

            private String channel;

            private boolean debugMode;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public boolean getDebugMode() {
                return debugMode;
            }

            public void setDebugMode(boolean debugMode) {
                this.debugMode = debugMode;
            }

        }

        /**
         * Every field here is read by AELogMedusa.onCreate and copied into a CommonConfig before
         * VKAELoggerClient.init runs.
         */
        @Keep
        public class Log {
            /**
             * AELogMedusa copies this into CommonConfig, but the sensor debug mode turns on only
             * when this flag and ApplicationHelper.isDebug() are both true.
             */
            private boolean debugMode;
            /**
             * Empty or absent leaves CommonConfig.getSaUrl() to fall back to its built-in URL.
             */
            private String serverUrl;
            /**
             * Empty or absent makes CommonConfig.getLogPath() fall back to the application cache
             * directory.
             */
            private String filePath;
            /**
             * Expected range 1..5; AELogMedusa.changeLevel maps 1..5 to 1, 2, 4, 8, 16, and the 0
             * left by an absent key becomes 1. The same mapped value also sets the APM level.
             */
            private int defaultFileLevel;
            /**
             * Mapped the same way as the file level; for example 4 becomes 8, and an absent key
             * (0) becomes 1.
             */
            private int defaultSensorLevel;
            /**
             * Passed to CommonConfig as is, even when null or empty; no fallback is applied.
             */
            private String saPrefix;

            public boolean getDebugMode() {
                return debugMode;
            }

            public void setDebugMode(boolean debugMode) {
                this.debugMode = debugMode;
            }

            public String getServerUrl() {
                return serverUrl;
            }

            public void setServerUrl(String serverUrl) {
                this.serverUrl = serverUrl;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public int getDefaultFileLevel() {
                return defaultFileLevel;
            }

            public void setDefaultFileLevel(int defaultFileLevel) {
                this.defaultFileLevel = defaultFileLevel;
            }

            public int getDefaultSensorLevel() {
                return defaultSensorLevel;
            }

            public void setDefaultSensorLevel(int defaultSensorLevel) {
                this.defaultSensorLevel = defaultSensorLevel;
            }

            public String getSaPrefix() {
                return saPrefix;
            }

            public void setSaPrefix(String saPrefix) {
                this.saPrefix = saPrefix;
            }
        }

    }
}
