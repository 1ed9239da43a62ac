package app.itransfer.bindings;

/**
 * Java side of the managed preview activity that TransferActivity extends.
 */
public class PreviewActivity extends android.app.Activity {
}
