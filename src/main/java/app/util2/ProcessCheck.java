/*
 * Tells whether the running process is the app's main process by comparing the current process
 * name with AppContext's main process name. The comparison is wrapped by Suppliers.a and
 * Suppliers.b and is read through mainProcess.
 */
package app.util2;

import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import app.common.base.global.context.AppContext;
import lib.core.base.utils.common.text.StringUtils2;
import app.base.function.CachedSupplier;

public class ProcessCheck {

	/**
	 * Public and not final, so replacing this supplier changes what isMainProcess returns.
	 */
	public static CachedSupplier<Boolean> mainProcess = Suppliers.b(Suppliers
			.a(new CachedSupplier<Boolean>() {
				@Override
				public Boolean get() {
					final String mainProcess = AppContext.getMainProcessName();
					return StringUtils2.isEqual(Processes.getProcessName(), mainProcess);
				}
			}));

	// The push-service process check is built here but never kept.
	static {
		Suppliers.b(Suppliers
				.a(new CachedSupplier<Boolean>() {
					@Override
					public Boolean get() {
						final String pushProcess = AppContext.getMainProcessName() + ":pushservice";
						return StringUtils2.isEqual(Processes.getProcessName(), pushProcess);
					}
				}));
	}

	/**
	 * The supplier's Boolean is unboxed here to return a primitive.
	 */
	public static boolean isMainProcess() {
		return mainProcess.get();
	}
}
