/*
 * Handles messages posted to an Android Handler in managed code: handleMessage forwards each
 * message to a native method bound when the class loads. The three constructors take nothing, a
 * given looper, or a TransferActivity, and each one that takes an argument passes it on to the
 * managed object it activates.
 */
package app.itransfer.bindings;

public class TransferActivityHandler
	extends
		android.os.Handler
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_handleMessage:(Landroid/os/Message;)V:GetHandleMessage_Landroid_os_Message_Handler\n" +
			"";
		mono.android.Runtime.register ("b3x+a, itransfer", TransferActivityHandler.class, __md_methods);
	}

	public TransferActivityHandler ()
	{
		super ();
		if (getClass () == TransferActivityHandler.class)
			mono.android.TypeManager.Activate ("b3x+a, itransfer", "", this, new java.lang.Object[] {  });
	}

	public TransferActivityHandler (android.os.Looper looper)
	{
		super (looper);
		if (getClass () == TransferActivityHandler.class)
			mono.android.TypeManager.Activate ("b3x+a, itransfer", "Android.OS.Looper, Mono.Android", this, new java.lang.Object[] { looper });
	}

	public TransferActivityHandler (TransferActivity activity)
	{
		// The activity is only passed to the managed constructor; the Handler itself uses the
		// current thread's looper, as in the no-argument form.
		super ();
		if (getClass () == TransferActivityHandler.class)
			mono.android.TypeManager.Activate ("b3x+a, itransfer", "b3x, itransfer", this, new java.lang.Object[] { activity });
	}


	@Override
	public void handleMessage (android.os.Message message)
	{
		n_handleMessage (message);
	}

	private native void n_handleMessage (android.os.Message message);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
