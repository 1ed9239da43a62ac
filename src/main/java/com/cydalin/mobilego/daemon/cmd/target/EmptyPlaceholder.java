/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.cydalin.mobilego.daemon.cmd.target;

class EmptyPlaceholder {
}
