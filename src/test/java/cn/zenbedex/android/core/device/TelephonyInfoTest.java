package cn.zenbedex.android.core.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class TelephonyInfoTest {
    @Test
    public void cellsGoIntoTheInfoMapAndUnregisteredLteIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the permission names are blanked strings: grant that name
        shadowOf(app).grantPermissions("", android.Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CellIdentityLte lte = CellIdentityLteBuilder.newBuilder().setMnc("00").build();
        shadowOf(tm).setAllCellInfo(Arrays.<CellInfo>asList(
                CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(lte).build(),
                CellInfoLteBuilder.newBuilder().setRegistered(false).setCellIdentity(lte).build(),
                CellInfoGsmBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMnc("01").build()).build()));

        Map info = TelephonyInfo.collectDualSimInfo(app, tm);

        // the field keys are blanked strings, so the fields share one key: the cell list is put last
        assertEquals(1, info.size());
        assertEquals(2, new JSONArray((String) info.values().iterator().next()).length());
    }
}
