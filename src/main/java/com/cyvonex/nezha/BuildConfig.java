package com.cyvonex.nezha;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvonex.nezha";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20002090;
  public static final String VERSION_NAME = "2.9.0";
  public static final String appScheme = "";
  public static final String configJson = "{  \"appScheme\": \"\",  \"app_name\": \"SampleApp\",  \"app_name_en\": \"nezha\",  \"package_name\": \"com.cyvonex.nezha\",  \"appId\": \"40001\",  \"app\": \"studentAndroid\",  \"vendor\": {    \"log\": {      \"filePath\": \"\",      \"serverUrl\": \"https://analytics.example/sa?project=demo\",      \"defaultFileLevel\": 1,      \"defaultSensorLevel\": 1,      \"defaultApmLevel\": 1,      \"debugMode\": true,      \"saPrefix\": \"nezha_login\"    },    \"crashReport\": {      \"appId\": \"YOUR_CRASH_REPORT_APP_ID\",      \"development\": false,      \"channel\": \"1\",      \"debugMode\": false,      \"applicationGroupIdentifier\": \"app.group.example\"    },    \"matchingCloud\": {      \"appKey\": \"0\",      \"appSecret\": \"0\",      \"userId\": \"0\",      \"debugMode\": true    },    \"share\": {      \"weiXin\": {        \"appId\": \"\",        \"debugMode\": true      }    },    \"apm\": {      \"productId\": \"YOUR_APM_PRODUCT_ID\"    }  },  \"extra\": {    \"wiki\":\"http://wiki.example/pages/viewpage.action?pageId=175521227\"  }}";
  public static final boolean DEBUG_MODE = false;
}
