package app.itransfer.bindings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mono.android.Runtime;
import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WrapperPeerTest {

    private static List<TypeManager.Activation> activationsOf(Object instance) {
        List<TypeManager.Activation> found = new ArrayList<TypeManager.Activation>();
        for (TypeManager.Activation a : TypeManager.activations) {
            if (a.instance == instance) {
                found.add(a);
            }
        }
        return found;
    }

    @Test
    public void constructionRegistersTheMethodTableAndActivatesThePeerOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        UrlClickSpan span = new UrlClickSpan("http://x", ctx);

        boolean registered = false;
        for (Runtime.Registration r : Runtime.registrations) {
            registered |= r.nativeClass == UrlClickSpan.class && r.managedType.equals("b3z, itransfer")
                    && r.methods.equals(UrlClickSpan.__md_methods);
        }
        assertTrue(registered);
        List<TypeManager.Activation> mine = activationsOf(span);
        assertEquals(1, mine.size());
        assertEquals("System.String, mscorlib:Android.Content.Context, Mono.Android", mine.get(0).signature);
        assertArrayEquals(new Object[] {"http://x", ctx}, mine.get(0).args);
    }

    @Test
    public void subclassConstructorDoesNotActivate() {
        TextLinkSpan sub = new TextLinkSpan() {
        };
        assertEquals(0, activationsOf(sub).size());
    }
}
