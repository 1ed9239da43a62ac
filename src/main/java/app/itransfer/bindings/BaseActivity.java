package app.itransfer.bindings;

/**
 * Java side of the managed base activity that the wrappers extend.
 */
public class BaseActivity extends android.app.Activity {
}
