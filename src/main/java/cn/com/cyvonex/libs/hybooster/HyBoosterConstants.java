/*
 * Shared constants for the hybrid booster: log tags, negative error codes with localized message
 * strings, folder and file names under the app's files directory, the file URL scheme and JSON key
 * names. The codes are public, while the message strings are package-private.
 */
package cn.com.cyvonex.libs.hybooster;

/**
 * set default value
 */
public final class HyBoosterConstants {
    public static final String TAG = "hybooster";
    public static final String TAG_MONITOR = "hybooster_monitor";
    /**
     * 错误码
     */
    public static final int ERROR_CODE_DOWNLOAD_ERROR = -8001;
    /**
     * Failure codes run from -8001 to -8007 in steps of one, with 0 meaning success.
     */
    public static final int ERROR_CODE_UNZIP_ERROR = -8002;
    public static final int ERROR_CODE_MD5CHECK_ERROR = -8003;
    public static final int ERROR_CODE_CONFIG_MISS_ERROR = -8004;
    public static final int ERROR_CODE_VERSION_LOW_ERROR = -8005;
    public static final int ERROR_CODE_PATCH_ERROR = -8006;
    public static final int ERROR_CODE_PARAMS_ERROR = -8007;
    public static final int ERROR_CODE_SUCCESS = 0;

    /**
     * default index.html
     */
    public static final String DEFAULT_HTML_NAME = "index.html";
    /**
     * LocalFile key
     */
    public static final String LOCALFILE_KEY = "hybooster_localfile";
    /**
     * 错误码对应的本地化提示词
     */
    static final String OK_STATUS = "OK";
    /**
     * Each message pairs with the error code of the same suffix, such as MSG_UNZIP_ERROR for
     * ERROR_CODE_UNZIP_ERROR (-8002).
     */
    static final String MSG_DOWNLOAD_ERROR = "下载失败";
    static final String MSG_UNZIP_ERROR = "解压失败";
    static final String MSG_MD5CHECK_ERROR = "压缩包MD5值不符";
    static final String MSG_CONFIG_MISS_ERROR = "找不到路由表文件";
    static final String MSG_VERSION_LOW_ERROR = "包版本过低";
    static final String MSG_PATCH_ERROR = "增量包合成失败";
    static final String MSG_PARAMS_ERROR = "参数不合法";

    public static final String CHANNEL_ID = "hybooster";

    /**
     * Root folder under the app's files directory; HyBooster deletes all of it in cleanHyBooster
     * and one module's part in clearModule.
     */
    public static final String HY_BOOSTER_DIR = "hybooster";

    /**
     * hybooster_offline
     */
    public static final String HY_BOOSTER_OFFLINE_DIR = "hybooster_offline";

    /**
     * default version num
     */
    public static final String DEFAULT_VERSION = "0";
    /**
     * base backup file name
     */
    public static final String HY_BOOSTER_BACKUP_NAME = "base.back";

    /**
     * backup directory
     */
    public static final String BACKUP_DIR = "hybooster_baskup";

    /**
     * temporary download directory
     */
    public static final String DOWNLOAD_DIR = "hyboster_download";

    public static final String FILE_SCHEME = "file://";

    /**
     * config json file
     */
    public static final String CONFIG_FILE = "vkcustomrouter.json";
    public static final String JSON_KEY_PAGE = "page";
    public static final String JSON_KEY_BASE_URL = "base_url";
    public static final String JSON_KEY_ONLINE = "online";
    public static final String JSON_KEY_CDN_URL = "cdn_base";
    public static final String JSON_KEY_LOCAL = "local";
    public static final String JSON_KEY_PAGE_NAME = "page_name";
    public static final String JSON_KEY_LOCAL_FOLDER_NAME = "local_folder_name";
    public static final String JSON_KEY_ASSETS = "assets";

}
