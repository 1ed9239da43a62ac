/*
 * Makes a clickable span for a piece of text whose drawing and click handling run in managed code.
 * updateDrawState and onClick forward to native methods bound when the class loads. The
 * two-argument constructor passes the text string and the context to the managed object it
 * creates.
 */
package app.itransfer.bindings;

public class UrlClickSpan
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
		mono.android.Runtime.register ("b3z, itransfer", UrlClickSpan.class, __md_methods);
	}

	public UrlClickSpan ()
	{
		super ();
		if (getClass () == UrlClickSpan.class)
			mono.android.TypeManager.Activate ("b3z, itransfer", "", this, new java.lang.Object[] {  });
	}

	public UrlClickSpan (java.lang.String text, android.content.Context context)
	{
		super ();
		// The signature names the managed string and context types in the same order as the values
		// in the array that follows.
		if (getClass () == UrlClickSpan.class)
			mono.android.TypeManager.Activate ("b3z, itransfer", "System.String, mscorlib:Android.Content.Context, Mono.Android", this, new java.lang.Object[] { text, context });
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
