// Stand-in: the Mono (Xamarin.Android) runtime's Java side, a host program. register() binds a
// wrapper's native methods to its managed type; here it only records what it is given.
package mono.android;

import java.util.ArrayList;
import java.util.List;

public class Runtime {
    /** One registration: the managed type, the Java wrapper class and its method table. */
    public static final class Registration {
        public final String managedType;
        public final Class<?> nativeClass;
        public final String methods;

        Registration(String managedType, Class<?> nativeClass, String methods) {
            this.managedType = managedType;
            this.nativeClass = nativeClass;
            this.methods = methods;
        }
    }

    public static final List<Registration> registrations = new ArrayList<Registration>();

    public static synchronized void register(String managedType, Class<?> nativeClass, String methods) {
        registrations.add(new Registration(managedType, nativeClass, methods));
    }
}
