package cn.zenbedex.android.deviceid.supplier.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenbedex.android.deviceid.supplier.AbstractIdFetcher;
import cn.zenbedex.android.deviceid.supplier.CollectListener;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class IdSupplierTest {
    @Test
    public void everySupplierAnswersUnavailableWithoutTheMakersService() {
        List<IdInfoHolder> answers = new ArrayList<>();
        CollectListener listener = answers::add;
        // a phone without the maker's service: nothing can be bound
        Context noService = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                return false;
            }
        };

        AbstractIdFetcher[] suppliers = {new ComponentIdSupplier(noService, listener), new ServiceIdSupplier(noService, listener),
                new StaticServiceIdSupplier(noService, listener), new RemoteIdConnection(noService, listener),
                new SignatureIdProvider(noService, listener), new ProviderIdSupplier(noService, listener),
                new ReflectiveIdProvider(noService, listener)};
        for (AbstractIdFetcher supplier : suppliers) {
            supplier.notifyCallback();
        }

        assertEquals(7, answers.size());
        for (IdInfoHolder answer : answers) {
            assertEquals(answer.source.getClass().getSimpleName(), IdCallbackRegistry.ERROR_UNAVAILABLE, answer.errorCode);
            assertNull(answer.idValue);
        }
    }
}
