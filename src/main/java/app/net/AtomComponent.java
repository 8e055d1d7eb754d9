/*
 * Configures the AtomManager singleton with licence id, version name, a hardware string, a fixed
 * value and the channel code, then keeps the uid and session in step with login, logout and user
 * updates. Both initAtom and updateAtomInfo set values on the object from AtomManager.p().b() and
 * end with its no-argument a(). onCreate always runs initAtom, and onDelayedCreate runs it again
 * only when AppState reports ready. The other app-level callbacks go straight to ComponentBridge.
 */
package app.net;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import app.framework.component.lifecycle.ComponentBridge;
import app.common.base.AppComponent;
import app.common.base.AppState;
import e.j.b.m.channel.ChannelHelper;
import user.session.UserManager;

@InkeComponent(order = 3)
public class AtomComponent implements AppComponent {

	@Override
	public void onCreate(Application application) {
		initAtom(application);
	}

	@Override
	public void onDelayedCreate(Application application) {
		if (AppState.isReady())
			initAtom(application);
	}

	/**
	 * AtomManager gets the Application before b() is read, and the user details are added only
	 * after the static values and the closing a() call.
	 */
	public final void initAtom(Application application) {
		AtomManager.p().a(application);
		AtomManager.d_2 c = AtomManager.p().b();
		c.e(ChannelHelper.getLicenceId());
		c.c(ChannelHelper.getVersionName());
		c.b(hardwareInfo(application));
		c.i("13");
		c.a(ChannelHelper.getChannelCode());
		c.a();

		updateAtomInfo();
    }

    @Override
    public void onUserLogin() {
        updateAtomInfo();
    }

    public final void updateAtomInfo() {
		AtomManager.d_2 c = AtomManager.p().b();
		// The uid is turned into a String first; on logout this still sends whatever uid and
		// session UserManager returns at that moment.
		c.a(String.valueOf(UserManager.getInstance().getUid()), UserManager.getInstance().getSession());
		c.a();
	}

	public final String hardwareInfo(Context context) {
		// The context is set only when SDKToolkit has none, so a context set earlier is kept.
		if (SDKToolkit.getApplicationContext() == null) {
			SDKToolkit.setContext(context);
		}

		String hardwareString = SDKToolkit.getHardwareString();
		// A null hardware string becomes empty so replaceAll cannot fail; a device string "Pixel 7
		// Pro" comes out as "Pixel_7_Pro".
		if (hardwareString == null) {
			hardwareString = "";
		}

		hardwareString = hardwareString.replaceAll(" ", "_");

		return hardwareString;
	}

	@Override
	public void onAppStart() {
		ComponentBridge.onAppStart(this);
	}

	@Override
	public void onUserLogout() {
        updateAtomInfo();
	}

	@Override
	public void onUserUpdate() {
		// The user refresh runs here only while logged in, whereas onUserLogout refreshes every
		// time.
		if (UserManager.getInstance().isLoggedIn())
            updateAtomInfo();
	}

	@Override
	public void onAppStop() {
		ComponentBridge.onAppStop(this);
	}

	@Override
	public void onAppForeground() {
		ComponentBridge.onAppForeground(this);
	}

	@Override
	public void onAppBackground() {
		ComponentBridge.onAppBackground(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ComponentBridge.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onLowMemory() {
		ComponentBridge.onLowMemory(this);
	}

	@Override
	public void onTrimMemory(int level) {
		ComponentBridge.onTrimMemory(this, level);
	}
}
