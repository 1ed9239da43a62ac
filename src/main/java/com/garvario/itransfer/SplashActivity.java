/*
 * The Java side of an activity whose logic runs in the Mono for Android runtime. The static block
 * registers the native method table for this class, the constructor activates the managed
 * counterpart, and onCreate forwards to the native n_onCreate. refList holds the objects the
 * runtime adds until it clears them.
 */
package com.garvario.itransfer;

import android.os.Bundle;

import java.util.ArrayList;

import app.itransfer.bindings.BaseActivity;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class SplashActivity extends BaseActivity implements IGCUserPeer {
	public static final String __md_methods;
	private ArrayList refList;

	private native void n_onCreate(Bundle bundle);

	public SplashActivity() {
		// Only a direct SplashActivity instance activates here; a subclass skips this call.
		if (getClass() == SplashActivity.class) {
			TypeManager
					.Activate(
							"b3g, itransfer",
							"",
							this,
							new Object[0]);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		n_onCreate(savedInstanceState);
	}

	public void monodroidAddReference(Object obj) {
		if (this.refList == null)
			this.refList = new ArrayList();
		this.refList.add(obj);
	}

	public void monodroidClearReferences() {
		if (this.refList != null)
			this.refList.clear();
	}

	static {
		__md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n";
		mono.android.Runtime
				.register("b3g, itransfer",
						SplashActivity.class,
						__md_methods);
	}
}
