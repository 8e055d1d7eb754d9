/*
 * Keeps one ServiceInfoModel in memory, backed by a JSON string in a PrefsHelper store, and
 * answers lookups of switches, server URLs, md5 and logId from it. get parses the stored JSON when
 * nothing is held in memory. update skips the write when the md5 is unchanged; otherwise it merges
 * the new model over the old one, and save writes both the field and the store. Lookups go through
 * the static linear find helper. Inputs and results are checked only when DEBUG is set, and
 * lookups fall back to a fresh or empty value when no model is loaded.
 */
package serviceinfo;

import static lib.common.base.utils.android.collection.CollectionUtils.isEmpty;
import static app.util2.Preconditions.DEBUG;
import static app.util2.Preconditions.checkArgument;
import static app.util2.Preconditions.checkFormat;
import static app.util2.Preconditions.checkState;
import static app.util2.Preconditions.checkTrue;

import android.text.TextUtils;

import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import lib.core.base.utils.common.text.StringUtils2;
import app.core.base.lib.utils.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.functions.Func1;

public class ServiceInfoCache {

    public final PrefsHelper.Store cacheStore;
    /**
     * In-memory copy of the stored model: null until get loads it or after clear, and replaced
     * whole by save.
     */
    public ServiceInfoModel cached = null;

    public ServiceInfoCache(PrefsHelper.Store cacheStore) {
        this.cacheStore = cacheStore;
    }

    /**
     * 更新 ServiceInfoModel
     *
     * @param data 新的数据源
     */
    public synchronized void update(ServiceInfoModel data) {
        if (DEBUG) {
            checkArgument(data != null);
        }

        // Loading the current model first also fills cached from the store, so the md5 comparison
        // still works right after a restart.
        ServiceInfoModel old = get();
        if (DEBUG) {
            checkArgument(old != null);
        }
        // 判断是否真实数据有更新，以md5判断
        boolean md5NotChanged = old != null && StringUtils2.equals(old.md5, data.md5);
        // An equal md5 means nothing is merged or written; a null old model never counts as
        // unchanged.
        if (md5NotChanged) {
            return;
        }

        // New entries win on key clashes, and old entries whose keys are absent from data are
        // kept, so a partial update does not drop earlier servers or switches.
        ServiceInfoModel finalModel = merge(old, data);
        if (DEBUG) {
            checkState(finalModel != null);
            checkState(hasContent(finalModel));
            checkState(StringUtils2.equals(data.md5, finalModel.md5));
            checkState(StringUtils2.equals(data.logId, finalModel.logId));
            checkState(finalModel.switchs.containsAll(data.switchs));
            checkState(finalModel.servers.containsAll(data.servers));
        }

        // save replaces cached and rewrites the whole JSON, so later calls to get return the
        // merged model without parsing again.
        save(finalModel);

        if (DEBUG) {
            ServiceInfoModel updated = get();
            checkTrue(hasContent(updated));
            checkTrue(StringUtils2.equals(finalModel, updated));
        }
    }

    /**
     * 获取当前服务信息的 logId
     *
     * @return 当前服务信息的log
     */
    public String getLogId() {
        ServiceInfoModel old = get();
        if (DEBUG) {
            checkState(old != null);
        }

        // With no model loaded or parsed, an empty string is returned instead of null.
        if (old == null) {
            return "";
        }

        String logId = old.logId;
        if (DEBUG) {
            checkTrue(logId != null);
        }

        return logId;
    }

    /**
     * 获取当前服务信息的 md5
     *
     * @return 当前服务信息的md5
     */
    public String getMd5() {
        ServiceInfoModel old = get();
        if (DEBUG) {
            checkState(old != null);
        }

        if (old == null) {
            return "";
        }

        String md5 = old.md5;
        if (DEBUG) {
            checkTrue(!TextUtils.isEmpty(md5));
        }

        return md5;
    }

    /**
     * 获得ServiceInfoSwitch 配置
     *
     * @param name 模块名称
     * @return switchModel
     */
    public synchronized SwitchModel getSwitch(final String name) {
        if (DEBUG) {
            checkArgument(!TextUtils.isEmpty(name));
        }

        ServiceInfoModel old = get();
        if (DEBUG) {
            checkState(old != null);
        }

        if (old == null) {
            // With no model, this path returns a new SwitchModel that carries only the name.
            return new SwitchModel(name);
        }


        List<SwitchModel> switchs = old.switchs;
        if (DEBUG) {
            checkState(!isEmpty(switchs));
        }

        // Picks the first switch whose name equals the argument; when none matches, result is null
        // and that null is what the caller gets.
        SwitchModel result = find(switchs, new Func1<SwitchModel, Boolean>() {
            @Override
            public Boolean call(SwitchModel switchModel) {
                return StringUtils2.equals(switchModel.name, name);
            }
        });
        checkFormat(result == null, "没有发现和key: %s 相关的ServiceInfo 开关配置", name);

        return result;
    }

    /**
     * 获得一个Url配置
     *
     * @param key 域名
     * @return 域名对应的 url
     */
    public String getServerUrl(final String key) {
        if (DEBUG) {
            checkArgument(!TextUtils.isEmpty(key));
        }

        ServiceInfoModel old = get();
        if (DEBUG) {
            checkState(old != null);
        }

        if (old == null) {
            return "";
        }

        // Matches by key; when no entry has the key, the method returns an empty string.
        ServerUrlModel result = find(old.servers, new Func1<ServerUrlModel, Boolean>() {
            @Override
            public Boolean call(ServerUrlModel serverUrlModel) {
                return StringUtils2.equals(serverUrlModel.key, key);
            }
        });
        checkFormat(result == null, "没有发现和key: %s 相关的ServiceInfo url配置", key);

        return result != null ? result.url : "";
    }

    /**
     * 清除当前服务信息
     */
    public synchronized void clear() {
        // The field is dropped together with the store contents, so the next get reads the cleared
        // store again.
        cached = null;
        cacheStore.clear();

        if (DEBUG) {
            checkTrue(cached == null);
        }
    }

    /**
     * Returns the cached model, or reads and parses the stored JSON when nothing is cached. A
     * failed parse yields null from parseServiceInfo, which leaves cached null, so the next call
     * tries the store again.
     */
    public synchronized ServiceInfoModel get() {
        if (DEBUG && cached != null) {
            checkState(hasContent(cached));
        }

        if (cached == null) {
            String json = cacheStore.read();
            cached = ServiceInfoJson.parseServiceInfo(json);
        }

        if (DEBUG) {
            checkTrue(cached != null);
            checkTrue(hasContent(cached));
        }

        return cached;
    }

    /**
     * Builds a new model with md5 and logId from newModel. Each list starts as a copy of
     * newModel's list, followed by origin entries whose key (servers) or name (switches) is not
     * already present. Example: old server keys [a, b] and new keys [b, c] give [b, c, a], with b
     * taken from newModel. A null originModel returns newModel itself. Each lookup is a linear
     * scan, so the cost grows with the product of the list sizes.
     */
    public final ServiceInfoModel merge(ServiceInfoModel originModel, ServiceInfoModel newModel) {
        if (originModel == null) {
            return newModel;
        }

        final ServiceInfoModel finalModel = new ServiceInfoModel();
        finalModel.md5 = newModel.md5;
        finalModel.logId = newModel.logId;
        finalModel.servers = new ArrayList<>(newModel.servers);

        if (!isEmpty(originModel.servers)) {
            for (final ServerUrlModel server : originModel.servers) {
                ServerUrlModel result = find(finalModel.servers, new Func1<ServerUrlModel, Boolean>() {
                    @Override
                    public Boolean call(ServerUrlModel serverUrlModel) {
                        return StringUtils2.equals(serverUrlModel.key, server.key);
                    }
                });
                if (result == null) {
                    finalModel.servers.add(server);
                }
            }
        }

        finalModel.switchs = new ArrayList<>(newModel.switchs);
        if (!isEmpty(originModel.switchs)) {
            for (final SwitchModel switchModel : originModel.switchs) {
                SwitchModel result = find(finalModel.switchs, new Func1<SwitchModel, Boolean>() {
                    @Override
                    public Boolean call(SwitchModel newSwitchModel) {
                        return StringUtils2.equals(newSwitchModel.name, switchModel.name);
                    }
                });
                if (result == null) {
                    finalModel.switchs.add(switchModel);
                }
            }
        }


        return finalModel;
    }

    /**
     * A model has content when at least one of its switch or server lists is non-empty; null gives
     * false.
     */
    public final boolean hasContent(ServiceInfoModel model) {
        if (model == null) {
            return false;
        }

        // md5 可能为空，但是其他类别中必须有一类不为空
        return !isEmpty(model.switchs) || !isEmpty(model.servers);
    }

    /**
     * Returns the first element in iteration order for which the predicate answers true, or null
     * when none does or the collection is empty.
     */
    public static <T> T find(Collection<T> collection, Func1<T, Boolean> predicate) {
        for (T value : collection) {
            if (predicate.call(value)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Sets the cached model and writes its JSON form to the store in one step under the instance
     * lock, which get and clear also hold.
     */
    public final synchronized void save(ServiceInfoModel model) {
        cached = model;
        cacheStore.write(ServiceInfoJson.toJson(model));
    }


}
