/*
 * Converts this library's own config and channel types into their Orange and ACCS counterparts, so
 * RookieConfig can hand them to those SDKs. Config listeners are wrapped so the map passed on is
 * filled in from OrangeConfig before the caller's listener sees it. Candidates are mapped onto
 * Orange's built-in comparators or, for any other class, onto a CustomCandidateCompare wrapping a
 * fresh instance. Channel messages and extra info are copied field by field, and every method is
 * static and holds no state.
 */
package cn.com.cyvonex.libs.rookieconfig;

import cn.com.cyvonex.libs.rookieconfig.condidate.CustomCandidateCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.IVKCandidateCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.VKDefCandidateCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.VKHashCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.VKIntCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.VKStringCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.VKVersionCompare;
import cn.com.cyvonex.libs.rookieconfig.listener.VKConfigListener;
import cn.com.cyvonex.libs.rookieconfig.message.VKChannelMessage;
import cn.com.cyvonex.libs.rookieconfig.message.VKChannelMessageExtraInfo;
import cn.com.cyvonex.libs.rookieconfig.message.VKExtHeaderType;

import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.orange.ICandidateCompare;
import com.taobao.orange.OCandidate;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.candidate.DefCandidateCompare;
import com.taobao.orange.candidate.HashCompare;
import com.taobao.orange.candidate.IntCompare;
import com.taobao.orange.candidate.StringCompare;
import com.taobao.orange.candidate.VersionCompare;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

final class ConfigAdapter {

    /**
     * The returned wrapper is what RookieConfig stores in its listener map and registers with
     * Orange; the caller's listener is only ever called from inside it.
     */
    static OConfigListener toOrangeListener(final VKConfigListener configListener, final boolean isMultiField) {
        return new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                if (isMultiField) {
                    // Merges the group's current configs into the map Orange supplied; a null or
                    // empty result leaves that map as it was received.
                    Map<String, String> oneKeyConfig = OrangeConfig.getInstance().getConfigs(s);
                    if (oneKeyConfig != null && !oneKeyConfig.isEmpty()) {
                        map.putAll(oneKeyConfig);
                    }
                } else {
                    // The custom config is read with a null default and stored under
                    // CUSTOM_CONFIG_KEY, so single-field listeners read that key instead of field
                    // names.
                    map.put(RookieConstants.CUSTOM_CONFIG_KEY, OrangeConfig.getInstance().getCustomConfig(s, null));
                }
                configListener.onConfigUpdate(s, map);
            }
        };
    }

    static OCandidate toOCandidate(CandidateConfig candidate) {
        if (candidate == null) {
            throw new NullPointerException("candidate cannot be null");
        }
        String key = candidate.getKey();
        String value = candidate.getValue();
        Class<? extends IVKCandidateCompare> compareClass = candidate.getCompareClass();
        Class<? extends ICandidateCompare> oCompareClass = null;
        // The five built-in VK comparator classes are matched by identity to their Orange
        // equivalents; a subclass of one of them is not matched here and takes the custom path
        // below.
        if (compareClass == VKStringCompare.class) {
            oCompareClass = StringCompare.class;
        } else if (compareClass == VKIntCompare.class) {
            oCompareClass = IntCompare.class;
        } else if (compareClass == VKVersionCompare.class) {
            oCompareClass = VersionCompare.class;
        } else if (compareClass == VKHashCompare.class) {
            oCompareClass = HashCompare.class;
        } else if (compareClass == VKDefCandidateCompare.class) {
            oCompareClass = DefCandidateCompare.class;
        } else {
            try {
                //自定义Compare
                IVKCandidateCompare instance = compareClass.newInstance();
                CustomCandidateCompare customCandidateCompare = new CustomCandidateCompare();
                customCandidateCompare.setCompare(instance);
                OCandidate candidateTemp = new OCandidate(key, value);
                // Looks for the public field typed ICandidateCompare on the candidate and sets the
                // custom compare on it.
                for (Field field : OCandidate.class.getFields()) {
                    // Only the first public field whose declared type is exactly ICandidateCompare
                    // is written, and the candidate is returned as soon as it is set.
                    if (field.getType() == ICandidateCompare.class) {
                        field.setAccessible(true);
                        field.set(candidateTemp, customCandidateCompare);
                        return candidateTemp;
                    }
                }
            } catch (Exception e) {
                // After a failure the stack trace is printed and control reaches the final return.
                e.printStackTrace();
            }

        }
        // Built-in comparators reach this line with oCompareClass set by the chain above.
        return new OCandidate(key, value, oCompareClass);
    }

    static ACCSManager.AccsRequest toAccsRequest(VKChannelMessage channelMessage) {
        // The four constructor arguments are passed first, then the optional routing and timing
        // fields are copied one by one; no field is checked or defaulted.
        ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(channelMessage.userId, channelMessage.serviceId, channelMessage.data, channelMessage.dataId);
        request.target = channelMessage.target;
        request.targetServiceName = channelMessage.targetServiceName;
        request.host = channelMessage.host;
        request.businessId = channelMessage.businessId;
        request.tag = channelMessage.tag;
        request.timeout = channelMessage.timeout;
        request.isUnitBusiness = channelMessage.isUnitBusiness;
        return request;
    }

    static TaoBaseService.ExtraInfo toExtraInfo(VKChannelMessageExtraInfo extra) {
        // extra must be non-null, since its fields are read without a check.
        TaoBaseService.ExtraInfo extraInfo = new TaoBaseService.ExtraInfo();
        // Header keys are translated to the ACCS enum; oriExtHeader and the other fields are
        // copied as they are.
        extraInfo.extHeader = toExtHeaderMap(extra.extHeader);
        extraInfo.oriExtHeader = extra.oriExtHeader;
        extraInfo.fromPackage = extra.fromPackage;
        extraInfo.fromHost = extra.fromHost;
        extraInfo.connType = extra.connType;
        return extraInfo;
    }

    private static Map<TaoBaseService.ExtHeaderType, String> toExtHeaderMap(final Map<VKExtHeaderType, String> extra) {
        // A null header map stays null rather than becoming an empty map.
        if (extra == null) {
            return null;
        }
        Map<TaoBaseService.ExtHeaderType, String> extraHeaderMap = new HashMap<>();
        // Each entry is re-keyed and its value carried over unchanged, e.g.
        // VKExtHeaderType.TYPE_SID -> "abc" becomes TaoBaseService.ExtHeaderType.TYPE_SID ->
        // "abc".
        for (VKExtHeaderType extHeaderType : extra.keySet()) {
            extraHeaderMap.put(toExtHeaderType(extHeaderType), extra.get(extHeaderType));
        }
        return extraHeaderMap;
    }

    private static TaoBaseService.ExtHeaderType toExtHeaderType(VKExtHeaderType extHeaderType) {
        // Each VK constant maps to the ACCS constant of the same name; any constant not listed
        // falls to default and is sent as TYPE_BUSINESS.
        switch (extHeaderType) {
            case TYPE_BUSINESS:
                return TaoBaseService.ExtHeaderType.TYPE_BUSINESS;
            case TYPE_SID:
                return TaoBaseService.ExtHeaderType.TYPE_SID;
            case TYPE_USERID:
                return TaoBaseService.ExtHeaderType.TYPE_USERID;
            case TYPE_COOKIE:
                return TaoBaseService.ExtHeaderType.TYPE_COOKIE;
            case TYPE_TAG:
                return TaoBaseService.ExtHeaderType.TYPE_TAG;
            case TYPE_STATUS:
                return TaoBaseService.ExtHeaderType.TYPE_STATUS;
            case TYPE_DELAY:
                return TaoBaseService.ExtHeaderType.TYPE_DELAY;
            case TYPE_EXPIRE:
                return TaoBaseService.ExtHeaderType.TYPE_EXPIRE;
            case TYPE_LOCATION:
                return TaoBaseService.ExtHeaderType.TYPE_LOCATION;
            case TYPE_UNIT:
                return TaoBaseService.ExtHeaderType.TYPE_UNIT;
            case TYPE_NEED_BUSINESS_ACK:
                return TaoBaseService.ExtHeaderType.TYPE_NEED_BUSINESS_ACK;
            default:
                return TaoBaseService.ExtHeaderType.TYPE_BUSINESS;
        }
    }


}
