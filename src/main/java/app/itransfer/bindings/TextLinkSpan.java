/*
 * Makes a clickable span whose drawing style and click reaction come from managed code.
 * updateDrawState and onClick each forward to a native method bound when the class loads, and the
 * one-argument constructor passes the context to the managed object it creates.
 */
package app.itransfer.bindings;

public class TextLinkSpan
	extends
		android.text.style.ClickableSpan
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_updateDrawState:(Landroid/text/TextPaint;)V:GetUpdateDrawState_Landroid_text_TextPaint_Handler\n" +
			"n_onClick:(Landroid/view/View;)V:GetOnClick_Landroid_view_View_Handler\n" +
			"";
		mono.android.Runtime.register ("b3w+c, itransfer", TextLinkSpan.class, __md_methods);
	}

	public TextLinkSpan ()
	{
		super ();
		// The class check skips activation while a subclass is being built, leaving activation of
		// the managed object to that subclass's own constructor.
		if (getClass () == TextLinkSpan.class)
			mono.android.TypeManager.Activate ("b3w+c, itransfer", "", this, new java.lang.Object[] {  });
	}

	public TextLinkSpan (android.content.Context context)
	{
		super ();
		if (getClass () == TextLinkSpan.class)
			mono.android.TypeManager.Activate ("b3w+c, itransfer", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	@Override
	public void updateDrawState (android.text.TextPaint paint)
	{
		n_updateDrawState (paint);
	}

	private native void n_updateDrawState (android.text.TextPaint paint);


	@Override
	public void onClick (android.view.View view)
	{
		n_onClick (view);
	}

	private native void n_onClick (android.view.View view);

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
