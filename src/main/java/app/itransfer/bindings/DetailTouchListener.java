/*
 * Forwards touch events on a view to managed code. onTouch passes the view and event to a native
 * method whose managed handler is bound when the class loads, and its boolean result decides
 * whether the touch is consumed.
 */
package app.itransfer.bindings;

public class DetailTouchListener
	implements
		mono.android.IGCUserPeer,
		android.view.View.OnTouchListener
{
	public static final String __md_methods;
	static {
		// The fourth colon-separated field names the managed invoker for the implemented listener
		// interface, which entries for methods overridden from a superclass do not carry.
		__md_methods = 
			"n_onTouch:(Landroid/view/View;Landroid/view/MotionEvent;)Z:GetOnTouch_Landroid_view_View_Landroid_view_MotionEvent_Handler:Android.Views.View/IOnTouchListenerInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"";
		mono.android.Runtime.register ("b3y+a, itransfer", DetailTouchListener.class, __md_methods);
	}

	public DetailTouchListener ()
	{
		super ();
		if (getClass () == DetailTouchListener.class)
			mono.android.TypeManager.Activate ("b3y+a, itransfer", "", this, new java.lang.Object[] {  });
	}

	public DetailTouchListener (android.content.Context context, android.widget.TextView textView)
	{
		super ();
		// The signature string lists the managed parameter types in order, separated by colons,
		// matching the context and text view passed in the array.
		if (getClass () == DetailTouchListener.class)
			mono.android.TypeManager.Activate ("b3y+a, itransfer", "Android.Content.Context, Mono.Android:Android.Widget.TextView, Mono.Android", this, new java.lang.Object[] { context, textView });
	}


	@Override
	public boolean onTouch (android.view.View view, android.view.MotionEvent event)
	{
		return n_onTouch (view, event);
	}

	private native boolean n_onTouch (android.view.View view, android.view.MotionEvent event);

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
