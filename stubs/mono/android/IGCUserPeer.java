// Stand-in: the Mono (Xamarin.Android) runtime's Java side, a host program. The GC-peer contract that
// the Java callable wrappers implement.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
