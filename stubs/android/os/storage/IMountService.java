// Stand-in: Android's hidden mount-service interface, absent from android-all 15. Only the members the
// code calls; no object on a modern device implements it, so the callers' instanceof checks fail safely.
package android.os.storage;

public interface IMountService {
    boolean isUsbMassStorageEnabled() throws android.os.RemoteException;

    void setUsbMassStorageEnabled(boolean enable) throws android.os.RemoteException;

    String getVolumeState(String mountPoint) throws android.os.RemoteException;
}
