/*
 * Declares a package-private class that has no fields, methods or behavior.
 */
package com.cydalin.mobilego.daemon.cmd.target;

class PlaceholderCmd {
}
