package com.cydalin.mobilego.daemon.target.android;

import com.cydalin.mobilego.daemon.target.Event;

/**
 * Joins addresses with ';', escaping ';' inside later addresses as "&59".
 */
class AddressJoiner {
   private final char separator;
   private final String escapedSeparator;
   private final String separatorString;
   String joined;
   final SmsQueryHelper owner;

   AddressJoiner(SmsQueryHelper helper) {
      this.owner = helper;
      this.separator = ';';
      this.separatorString = String.valueOf(';');
      this.escapedSeparator = "&" + 59;
   }

   final void appendAddress(Event entry) {
      if(entry.address != null) {
         if(this.joined == null) {
            this.joined = entry.address;
         } else {
            // With "a" already joined, appending "b;c" gives "a;b&59c".
            this.joined = this.joined + ';' + entry.address.replace(this.separatorString, this.escapedSeparator);
         }
      }

   }
}
