/*
 * Handles routes that ARouter cannot find by handing them to degrade strategies registered on
 * RouterManager. onLost rebuilds the original URI from the postcard extras and picks a strategy by
 * longest matching path prefix, falling back to the one under the empty key. It then navigates to
 * the postcard that strategy returns and relays each result to the caller's callback. Each
 * degraded postcard is linked to the postcard it replaced in a weak map, and those links are
 * walked to stop a chain of degrades that comes back to a route already seen.
 */
package com.cyvonex.android.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.List;
import java.util.Set;

@Route(path = "/__router__/degrade")
public class RouterDegradeService implements DegradeService {

    /**
     * Each degraded postcard's previous route, held only while the postcard lives.
     */
    private static final Map<Postcard, Postcard> PRE_PROTOCOLS = Collections.synchronizedMap(new WeakHashMap<Postcard, Postcard>());

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * ARouter calls this form when a route with no callback is lost.
     */
    @Override
    public void onLost(Context context, Postcard postcard) {
        onLost(context, postcard, null);
    }

    /**
     * Returns whatever navigating the degraded postcard returns. It returns null when nothing is
     * navigated: when no strategy applies, when the result is ENDING_POSTCARD, or when a loop is
     * found.
     */
    public Object onLost(Context context, final Postcard postcard, final NavigationCallback callback) {
        // 原始路由
        String stringExtra = postcard.getExtras().getString("NTeRQWvye18AkPd6G");
        // The extra holds the full URI string that buildPostcard stored. When it is absent,
        // originValue stays null and only the empty-key strategy can run.
        Uri uriValue = TextUtils.isEmpty(stringExtra) ? null : Uri.parse(stringExtra);
        Uri originValue = RouterUriUtils.appendBundleToUri(postcard.getExtras(), uriValue);

        // 降级后的路由
        Postcard resetPostcard = null;

        if (!RouterManager.getInstance().degradeStrategies.isEmpty()) {
            if (originValue == null) {
                // 优先匹配默认降级场景
                IDegradeStrategy strategy = RouterManager.getInstance().degradeStrategies.get("");
                if (strategy != null) {
                    resetPostcard = strategy.resolveDegrade(originValue);
                }
            } else {
                String degradeCompletePath = "";
                if (TextUtils.isEmpty(originValue.getHost())) {
                    degradeCompletePath = originValue.getPath();
                } else {
                    degradeCompletePath = "/" + originValue.getHost() + originValue.getPath();
                }

                // An empty or null path with no host comes here, so only the default strategy can
                // answer.
                if (TextUtils.isEmpty(degradeCompletePath)) {
                    // 无path域分发
                    IDegradeStrategy strategy = RouterManager.getInstance().degradeStrategies.get("");
                    if (strategy != null) {
                        resetPostcard = strategy.resolveDegrade(originValue);
                    }
                } else {
                    // 自定义降级策略
                    IDegradeStrategy matchStrategy = getMatchedDegradeStrategyWithDomain(degradeCompletePath);

                    if (matchStrategy != null) {
                        // 匹配到降级策略则走custom协议反馈
                        RouterManager.getInstance().logDebug("Use custome degrade strategy ![" + postcard.toString() + "]");
                        resetPostcard = matchStrategy.resolveDegrade(originValue);
                    } else {
                        // 未匹配到降级策略则走默认降级逻辑
                        IDegradeStrategy strategy = RouterManager.getInstance().degradeStrategies.get("");
                        if (strategy != null) {
                            resetPostcard = strategy.resolveDegrade(originValue);
                        }
                    }
                }
            }

            // A null result from whichever strategy ran ends as a lost route for the original
            // postcard.
            if (resetPostcard == null) {
                RouterManager.getInstance().logDebug("No default degrade strategy ![" + (originValue == null ? "null" : originValue.toString()) + "]");
                if (null != callback) {
                    callback.onLost(postcard);
                }
            } else {
                // 降级后跳转到最终结果页则直接回调 onFound
                if (resetPostcard == IDegradeStrategy.ENDING_POSTCARD) {
                    // 设置页面终止的前路由
                    setPreProtocol(resetPostcard, postcard);

                    if (null != callback) {
                        callback.onFound(resetPostcard);
                    }
                } else {
                    // 相应的路由降级策略需要追加preProtocol标识前路由
                    setPreProtocol(resetPostcard, postcard);
                    // 如果降级路由存在异常死循环需要进行跳出
                    if (hasDeadLoop(resetPostcard)) {
                        // 因进入死循环而导致异常错误
                        RouterManager.getInstance().logDebug("Appear Dead Cycle : " + resetPostcard.toString() + " .");
                        if (null != callback) {
                            callback.onLost(resetPostcard);
                        }
                        return null;
                    }
                    // 降级路由正常
                    return resetPostcard.navigation(context, new NavCallback() {
                        // These overrides only relay ARouter's results for the degraded postcard
                        // to the caller's callback, and do nothing when no callback was given.
                        @Override
                        public void onArrival(Postcard arriveValue) {
                            if (null != callback) {
                                callback.onArrival(arriveValue);
                            }
                        }

                        @Override
                        public void onFound(Postcard foundValue) {
                            if (null != callback) {
                                callback.onFound(foundValue);
                            }
                        }

                        @Override
                        public void onLost(Postcard lostValue) {
                            if (null != callback) {
                                callback.onLost(lostValue);
                            }
                        }

                        @Override
                        public void onInterrupt(Postcard infoValue) {
                            if (null != callback) {
                                callback.onInterrupt(infoValue);
                            }
                        }
                    });
                }
            }
        } else {
            RouterManager.getInstance().logDebug("No degrade strategy ![" + (originValue == null ? "null" : originValue.toString()) + "]");
            if (null != callback) {
                callback.onLost(postcard);
            }
        }
        return null;
    }

    /**
     * 前向匹配自定义降级策略
     * 从完整 path 开始逐级去掉最后一段，直到匹配到已注册的降级策略
     */
    private IDegradeStrategy getMatchedDegradeStrategyWithDomain(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        IDegradeStrategy matchStrategy = null;
        Set<String> degradeSet = RouterManager.getInstance().degradeStrategies.keySet();
        // Trims one trailing segment per pass: /shop/item/detail is tried, then /shop/item, then
        // /shop. The empty string left after that ends the loop, so the empty default key is never
        // matched here.
        while (!TextUtils.isEmpty(path) && path.lastIndexOf("/") >= 0) {
            if (degradeSet.contains(path)) {
                matchStrategy = RouterManager.getInstance().degradeStrategies.get(path);
                break;
            }
            path = path.substring(0, path.lastIndexOf('/'));
        }
        return matchStrategy;
    }

    /**
     * 是否存在路由死循环
     *
     * @param current 当前路由表
     */
    private boolean hasDeadLoop(Postcard current) {
        if (current == null) {
            return false;
        }
        // 记录容器
        List<String> protocolList = new ArrayList<>();
        // Collects the predecessors of current, starting with the second one back. Example: if C
        // was degraded from B and B from A, the list is [A], and a loop is reported only when C
        // has the same scheme, authority and path as A. Query parameters play no part in the
        // comparison.
        Postcard preProtocol = getPreProtocol(current);
        while (preProtocol != null && getPreProtocol(preProtocol) != null) {
            preProtocol = getPreProtocol(preProtocol);
            protocolList.add(getRouterStringFromPostCard(preProtocol));
        }
        // With no grandparent recorded, no loop is reported, whatever the current route is.
        if (protocolList.isEmpty()) {
            return false;
        } else {
            // 判断列表是否已存在当前跳转路由
            return protocolList.contains(getRouterStringFromPostCard(current));
        }
    }

    /**
     * 记录降级路由的前路由
     */
    private static void setPreProtocol(Postcard postcard, Postcard preProtocol) {
        // Storing again for the same postcard replaces its earlier predecessor, so each key keeps
        // one link.
        PRE_PROTOCOLS.put(postcard, preProtocol);
    }

    private static Postcard getPreProtocol(Postcard postcard) {
        return PRE_PROTOCOLS.get(postcard);
    }

    /**
     * 路由表转 字符
     *
     * @param postcard  路由表
     * @return 路由path字符串
     */
    private String getRouterStringFromPostCard(Postcard postcard) {
        if (postcard == null) {
            return null;
        }
        Uri uri = postcard.getUri();
        if (uri == null) {
            return null;
        }
        return uri.getScheme() + RouterConstants.SCHEME_DIVIDER + uri.getAuthority() + uri.getPath();
    }

}
