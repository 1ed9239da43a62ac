/*
 * Maps a string forward to another form and back in reverse.
 */
package com.cydalin.mobilego.daemon.target.android;

interface NameMapper {

    String forward(String source);

    String reverse(String source);
}
