/*
 * Wraps the Sensors Data SDK for the app. init creates the shared SDK instance, resolves the
 * reporting channel, registers super properties that ride on every later event, and turns on
 * automatic start, end, screen and click collection. The track methods build a JSON payload from
 * event_id, optional content and type fields and a caller's extra properties, then send it under
 * one of three fixed event names. Extra properties are split by mergeReservedKeys: keys found in
 * the static reservedKeys set become top-level fields, and the rest are serialized as one JSON
 * string under str1. init is expected to run first, since it fills reservedKeys and creates the
 * instance the other methods fetch with sharedInstance().
 */
package cn.com.cyvonex.baseappfk.sensor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorAnalytics {
	public static final String TAG = "SensorHelper";
	/**
	 * Collection endpoint handed to the SDK in init; every no-argument sharedInstance() call
	 * elsewhere reuses the instance configured with it.
	 */
	static final String serverUrl = "https://sensorsdata.exampleco.example/sa?project=universe";
	/**
	 * Default channel id; init overwrites it with the Walle channel and then the system-property
	 * channel whenever either is non-empty, and other code can read the result afterwards.
	 */
	public static String channel = "exampleco";
	/**
	 * Set true by init only when getHuaweiChannel returns a non-empty value; nothing in this class
	 * resets it.
	 */
	public static boolean hasHuaweiChannel;
	/**
	 * Fixed SDK event names used by trackElementClick, trackPageTrigger and trackPageView; the
	 * caller's eventId travels as a property, not as the event name.
	 */
	private static final String PAGE_CLICK_EVENT = "page_click_viptrack";
	private static final String PAGE_TRIGGER_EVENT = "page_trigger_viptrack";
	private static final String PAGEVIEW_EVENT = "$pageview";
	
	// 扩展属性的预留关键字
	public static HashSet<String> reservedKeys = new HashSet<String>();

	/**
	 * openDebug selects both the SDK debug mode and a -debug suffix on app_name; appVerison is
	 * reported as app_build_version on every event.
	 */
	public static void init(Context context,boolean openDebug, String appVerison) {
		// Fills reservedKeys before any tracking; until this runs the set is empty,
		// mergeReservedKeys moves nothing and all extra properties land in str1. Repeated calls
		// are harmless because the set ignores duplicates.
		addReservedKeys();
		// Creates the shared SDK instance; the argument-free sharedInstance() calls below and in
		// the track methods depend on this having run.
		if (openDebug) {
			SensorsDataAPI.sharedInstance(context, serverUrl, SensorsDataAPI.DebugMode.DEBUG_AND_TRACK);
		}else{
			SensorsDataAPI.sharedInstance(context, serverUrl, SensorsDataAPI.DebugMode.DEBUG_OFF);
		}
  // Channel resolution, later source winning: the default, then Walle, then the system property.
  // For example, Walle gives A and the property gives B, so channel_id is B and A is kept in str2.
  String oldChannel = null;
  String walleChannel = WalleChannelReader.getChannel(context);
  if (!TextUtils.isEmpty(walleChannel)) {
   channel = walleChannel;
  }
  String huaweiChannel = getHuaweiChannel();
  if (!TextUtils.isEmpty(huaweiChannel)) {
   hasHuaweiChannel = true;
   oldChannel = channel;
   channel = huaweiChannel;
  }
  Log.i("Sensor", channel == null ? "channel==null" : "channel==" + channel);

  // Super properties registered here are attached to every later event; a JSONException skips the
  // whole registration, not just one key.
  try {
   JSONObject json = new JSONObject();
   if (!openDebug) {
    json.put("app_name", "学习中心");
   }else{
    json.put("app_name", "学习中心-debug");
   }
   json.put("product", "study_center");
   json.put("business", "study_center");
   json.put("app_build_version", appVerison);
   json.put("platform", "pad_app");
   json.put("channel_id", channel);
   // str2 is present only when getHuaweiChannel supplied the channel, and then holds the value it
   // displaced.
   if (!TextUtils.isEmpty(oldChannel)) {
    json.put("str2", oldChannel);
   }
   SensorsDataAPI.sharedInstance().registerSuperProperties(json);
  } catch (JSONException e) {
   e.printStackTrace();
  }

  // Turns on automatic collection of app start, end, screen view and click events; any failure is
  // only printed.
  try {
   List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
   // 设置无埋点采集的事件
   eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
   eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
   eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
   eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
   SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
  } catch (Exception e) {
   e.printStackTrace();
  }
	}
	
	// 初始化预留关键字
	private static void addReservedKeys() {
        // Keys in this set are lifted out of a caller's property map into top-level event fields
        // by mergeReservedKeys, so adding a key here changes where that property is reported.
        reservedKeys.add("app_build_version");
        reservedKeys.add("app_device_id");
        reservedKeys.add("app_name");
        reservedKeys.add("product");
        reservedKeys.add("business");
        reservedKeys.add("platform");
        reservedKeys.add("behavior");
        reservedKeys.add("client");
        reservedKeys.add("event_id");
        reservedKeys.add("event_content");
        reservedKeys.add("uid");
        reservedKeys.add("union_id");
        reservedKeys.add("open_id");
        reservedKeys.add("teacher_id");
        reservedKeys.add("parent_id");
        reservedKeys.add("student_id");
        reservedKeys.add("family_id");
        reservedKeys.add("book_id");
        reservedKeys.add("clt_id");
        reservedKeys.add("referee_id");
        reservedKeys.add("room_id");
        reservedKeys.add("course_id");
        reservedKeys.add("course_name");
        reservedKeys.add("course_type");
        reservedKeys.add("lesson_id");
        reservedKeys.add("lesson_name");
        reservedKeys.add("unit_id");
        reservedKeys.add("unit_name");
        reservedKeys.add("part_id");
        reservedKeys.add("part_name");
        reservedKeys.add("level_id");
        reservedKeys.add("level_name");
        reservedKeys.add("age_group");
        reservedKeys.add("assistant_name");
        reservedKeys.add("id_cluster");
        reservedKeys.add("class_id");
        reservedKeys.add("channel_id");
        reservedKeys.add("vk_session_id");
        reservedKeys.add("type");
        reservedKeys.add("sub_type");
        reservedKeys.add("content");
        reservedKeys.add("content_title");
        reservedKeys.add("content_id");
        reservedKeys.add("message");
        reservedKeys.add("result");
        reservedKeys.add("status");
        reservedKeys.add("request");
        reservedKeys.add("duration");
        reservedKeys.add("code");
        reservedKeys.add("from");
        reservedKeys.add("to");
        reservedKeys.add("scheduled_time");
        reservedKeys.add("other");
        reservedKeys.add("abtest_bucket");
        reservedKeys.add("object");
        reservedKeys.add("object_version");
        reservedKeys.add("class_vendor");
        reservedKeys.add("class_linecode");
        reservedKeys.add("reason");
        reservedKeys.add("current_page");
        reservedKeys.add("total_page");
        reservedKeys.add("sender");
        reservedKeys.add("str1");
        reservedKeys.add("str2");
        reservedKeys.add("str3");
        reservedKeys.add("str4");
        reservedKeys.add("str5");
        reservedKeys.add("str6");
        reservedKeys.add("str7");
        reservedKeys.add("bool1");
        reservedKeys.add("num1");
        reservedKeys.add("num2");
    }

    /**
     * Uses the label resource when one is set, otherwise the non-localized label text from the
     * application info.
     */
    private static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        if (labelRes == 0) {
            return applicationInfo.nonLocalizedLabel.toString();
        }
        return context.getString(labelRes);
    }

    /**
     * Reads the system property ro.channel.cyvonex.studypad by reflection on
     * android.os.SystemProperties, which is hidden from the public SDK. Any failure is logged and
     * yields an empty string, which init treats as no channel.
     */
    public static String getHuaweiChannel() {
        String str = "";
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            str = (String) method.invoke(cls, "ro.channel.cyvonex.studypad");
        } catch (ClassNotFoundException e) {
            Log.e("", "get huawei channel meets ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e("", "get huawei channel meets NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("", "get huawei channel meets IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e("", "get huawei channel meets InvocationTargetException" + e.getMessage());
        } catch (Exception e) {
            Log.e("", "get huawei channel meets Exception" + e.getMessage());
        }
        Log.i("", "get huawei channel is: " + str);
        return str;
    }

    /**
     * Registers parent and student ids as super properties so later events carry them until
     * clearSuperProperties removes them.
     */
    public static void registerParentAndStudent(String parentId, String studentId) {
        try {
            JSONObject json = new JSONObject();
            json.put("parent_id", parentId);
            json.put("student_id", studentId);
            SensorsDataAPI.sharedInstance().registerSuperProperties(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for sub_type; a later call replaces the earlier value.
     */
    public static void registerSubType(String type){
        try {
            JSONObject json = new JSONObject();
            json.put("sub_type", type);
            SensorsDataAPI.sharedInstance().registerSuperProperties(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unset key
     */
    public static void clearSuperProperties() {
        // Removes only the keys set by registerParentAndStudent and registerSubType; the
        // properties registered in init stay attached.
        SensorsDataAPI.sharedInstance().unregisterSuperProperty("parent_id");
        SensorsDataAPI.sharedInstance().unregisterSuperProperty("student_id");
        SensorsDataAPI.sharedInstance().unregisterSuperProperty("sub_type");
    }

	/**
	 *
	 * @param eventId
	 * @param content
	 *            可以与eventId值相同
	 * @param property
	 *            扩展属性，预留关键字单独上报，其余合并到str1
	 */
	public static void trackPageView(String eventId, String content, Map<String, String> property) {
		// Delegates with no classId, type or typeInfo.
		trackPageView(eventId, content, property, null, null, null);
	}
	
	/**
	 *
	 * @param eventId
	 * @param content
	 *            可以与eventId值相同
	 */
	public static void trackPageView(String eventId, String content) {
		// Chains to the three-argument form, which chains to the six-argument one with nulls, so
		// the event still goes out as $pageview.
		trackPageView(eventId, content, null);
	}
	
	/**
	 *
	 * @param eventId
	 * @param content
	 *            可以与eventId值相同
	 * @param property
	 *            扩展属性，预留关键字单独上报，其余合并到str1
	 */
	public static void trackElementClick(String eventId, String content, Map<String, String> property) {
		// Same delegation as trackPageView, ending in a page_click_viptrack event.
		trackElementClick(eventId, content, property, null, null, null);
	}
	
	/**
	 *
	 * @param eventId
	 * @param content
	 *            可以与eventId值相同
	 */
	public static void trackElementClick(String eventId, String content) {
		trackElementClick(eventId, content, null);
	}
	
	/**
	 *
	 * @param eventId
	 * @param content
	 *            可以与eventId值相同
	 * @param property
	 *            扩展属性，预留关键字单独上报，其余合并到str1
	 */
	public static void trackPageTrigger(String eventId, String content, Map<String, String> property) {
		// Same delegation, ending in a page_trigger_viptrack event.
		trackPageTrigger(eventId, content, property, null, null, null);
	}
	
	/**
	 *
	 * @param eventId
	 * @param content
	 *            可以与eventId值相同
	 */
	public static void trackPageTrigger(String eventId, String content) {
		trackPageTrigger(eventId, content, null);
	}
	
    /**
     * The only track method that reports classId. type is put before the property merge, so a type
     * key in property overrides the type argument here, the reverse of trackElementClick and
     * trackPageView.
     */
    public static void trackPageTrigger(String eventId, String content, Map<String, String> property,
            String classId, String type, String typeInfo) {
        try {
            // An empty eventId is thrown into the catch below, so the event is logged and dropped
            // rather than sent.
            if (TextUtils.isEmpty(eventId)) {
                Log.e(TAG, "eventId isEmpty");
                throw new Exception("eventId isEmpty");
            }

            JSONObject json = new JSONObject();
            json.put("event_id", eventId);

            if (!TextUtils.isEmpty(content)) {
                json.put("content", content);
            }
            if (!TextUtils.isEmpty(classId)) {
                json.put("class_id", classId);
            }
            if (!TextUtils.isEmpty(type)) {
                json.put("type", type);
            }
            if (!TextUtils.isEmpty(typeInfo)) {
                json.put("type_info", typeInfo);
            }
            // Example: {course_id=7, color=red} puts course_id at top level and str1 becomes
            // {"color":"red"}. The second size check skips str1 when every key was reserved and
            // the map is now empty.
            if (property != null && property.size() > 0) {
                mergeReservedKeys(json, property);
                if (property.size() > 0){
                    JSONObject extraJson = new JSONObject(property);
                    json.put("str1",extraJson.toString());
                }
            }

            SensorsDataAPI.sharedInstance().track(PAGE_TRIGGER_EVENT, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Copies each reserved key found in property into json and removes it from property, so the
	 * caller's map is changed and must be mutable. Any exception ends the loop silently, and keys
	 * already handled stay moved.
	 */
	private static void mergeReservedKeys(JSONObject json, Map<String, String> property) {
        if (json == null || property == null) {
            return;
        }

        try {
            for (String key : SensorAnalytics.reservedKeys) {
                if (property.containsKey(key)) {
                    json.put(key, property.get(key));
                    property.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }
	    
    /**
     *
     * @param eventId
     * @param content
     *            可以与eventId值相同
     * @param property
     *            扩展属性，预留关键字单独上报，其余合并到str1
     * @param classId
     * @param type
     * @param typeInfo
     *            允许为null
     */
    public static void trackElementClick(String eventId, String content, Map<String, String> property,
            String classId, String type, String typeInfo) {
        // The property merge runs before type is put, so a non-empty type argument overwrites a
        // type key from property. typeInfo is sent twice, under type_info and subName.
        try {

            if (TextUtils.isEmpty(eventId)) {
                Log.e(TAG, "eventId isEmpty");
                throw new Exception("eventId isEmpty");
            }
            JSONObject json = new JSONObject();
            json.put("event_id", eventId);

            if (!TextUtils.isEmpty(content)) {
                json.put("content", content);
            }
            if (property != null && property.size() > 0) {
                mergeReservedKeys(json, property);
                if (property.size() > 0){
                    JSONObject extraJson = new JSONObject(property);
                    json.put("str1",extraJson.toString());
                }
            }
            if (!TextUtils.isEmpty(type)) {
                json.put("type", type);
            }
            if (!TextUtils.isEmpty(typeInfo)) {
                json.put("type_info", typeInfo);
            }
            if (!TextUtils.isEmpty(typeInfo)) {
                json.put("subName", typeInfo);
            }

            SensorsDataAPI.sharedInstance().track(PAGE_CLICK_EVENT, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the same payload as trackElementClick, including type overriding a property type key
     * and typeInfo under both type_info and subName, but sends it as the SDK's $pageview event.
     */
    public static void trackPageView(String eventId, String content, Map<String, String> property,
            String classId, String type, String typeInfo) {
        try {
            if (TextUtils.isEmpty(eventId)) {
                Log.e(TAG, "eventId isEmpty");
                throw new Exception("eventId isEmpty");
            }

            JSONObject json = new JSONObject();
            json.put("event_id", eventId);

            if (!TextUtils.isEmpty(content)) {
                json.put("content", content);
            }
            if (property != null && property.size() > 0) {
                mergeReservedKeys(json, property);
                if (property.size() > 0){
                    JSONObject extraJson = new JSONObject(property);
                    json.put("str1",extraJson.toString());
                }
            }
            if (!TextUtils.isEmpty(type)) {
                json.put("type", type);
            }
            if (!TextUtils.isEmpty(typeInfo)) {
                json.put("type_info", typeInfo);
            }
            if (!TextUtils.isEmpty(typeInfo)) {
                json.put("subName", typeInfo);
            }
            SensorsDataAPI.sharedInstance().track(PAGEVIEW_EVENT, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
