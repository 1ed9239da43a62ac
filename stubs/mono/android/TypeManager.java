// Stand-in: the Mono (Xamarin.Android) runtime's Java side, a host program. Activate() creates the
// managed peer of an object made from Java; here it only records what it is given.
package mono.android;

import java.util.ArrayList;
import java.util.List;

public class TypeManager {
    /** One activation: the managed type, its constructor signature, the Java instance and its arguments. */
    public static final class Activation {
        public final String typeName;
        public final String signature;
        public final Object instance;
        public final Object[] args;

        Activation(String typeName, String signature, Object instance, Object[] args) {
            this.typeName = typeName;
            this.signature = signature;
            this.instance = instance;
            this.args = args;
        }
    }

    public static final List<Activation> activations = new ArrayList<Activation>();

    public static synchronized void Activate(String typeName, String signature, Object instance, Object[] args) {
        activations.add(new Activation(typeName, signature, instance, args));
    }
}
