/*
 * Carries the chosen decode sample size and the width-to-request ratio.
 */
package com.cydalin.mobilego.daemon.target.android;

class SamplingParams {
    int sampleSize;
    float scale;
}
