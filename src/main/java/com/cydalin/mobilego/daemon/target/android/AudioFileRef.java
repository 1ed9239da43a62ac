package com.cydalin.mobilego.daemon.target.android;

/**
 * Media lookup result: the row id and the flag column's current value, where 0 means not set.
 */
class AudioFileRef {
   long audioId;
   int flagValue;
   final RingtoneSetter owner;

   AudioFileRef(RingtoneSetter setter) {
      this.owner = setter;
   }
}
