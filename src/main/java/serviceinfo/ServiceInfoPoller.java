/*
 * Wraps a ServiceInfoManager so its service info can be refreshed on demand, or on a fixed
 * schedule that asks the manager to refresh.
 */
package serviceinfo;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class ServiceInfoPoller {
    public final ServiceInfoManager manager;

    public ServiceInfoPoller(ServiceInfoManager manager) {
        this.manager = manager;
    }

    /**
     * 刷新 ServiceInfo
     */
    public void refresh() {
        manager.refreshServiceInfo();
    }

    /**
     * 开始轮询请求 ServiceInfo，每 10 分钟一次
     */
    public void start() {
        // The initial delay of 0 makes the first refresh run right away, and another follows every
        // 10 minutes after that.
        RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                manager.refreshServiceInfo();
            }
        }, 0, 10, TimeUnit.MINUTES);
    }

    public void stop() {

    }
}
