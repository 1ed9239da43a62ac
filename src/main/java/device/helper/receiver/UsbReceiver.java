/*
 * A broadcast receiver whose onReceive work runs in the Mono managed runtime. The static block
 * registers the native onReceive bridge with that runtime. Each constructor activates the matching
 * managed constructor only when the object is exactly a UsbReceiver. onReceive passes its
 * arguments straight to the native method.
 */
package device.helper.receiver;

public class UsbReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		// Registration happens once, at class initialization, before any instance can receive a
		// broadcast.
		mono.android.Runtime.register ("abv+a, DeviceHelperAndroid", UsbReceiver.class, __md_methods);
	}


	public UsbReceiver ()
	{
		super ();
		if (getClass () == UsbReceiver.class)
			mono.android.TypeManager.Activate ("abv+a, DeviceHelperAndroid", "", this, new java.lang.Object[] {  });
	}

	public UsbReceiver (android.hardware.usb.UsbManager p0)
	{
		super ();
		// The managed side receives the UsbManager argument together with its managed type name.
		if (getClass () == UsbReceiver.class)
			mono.android.TypeManager.Activate ("abv+a, DeviceHelperAndroid", "Android.Hardware.Usb.UsbManager, Mono.Android", this, new java.lang.Object[] { p0 });
	}

	public void onReceive (android.content.Context p0, android.content.Intent p1)
	{
		n_onReceive (p0, p1);
	}

	private native void n_onReceive (android.content.Context p0, android.content.Intent p1);

	/**
	 * Holds Java references to the added objects until monodroidClearReferences empties the list;
	 * the list is created on first use.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
