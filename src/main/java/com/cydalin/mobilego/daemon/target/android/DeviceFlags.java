package com.cydalin.mobilego.daemon.target.android;

enum DeviceFlags {
   normal(0),
   Samsung(1),
   SamsungI9000(3),
   SamsungP1000(5),
   HUAWEI_IDEOS_S7_Slim(16);

   private int flags;

   private DeviceFlags(int flags) {
      this.flags = flags;
   }

   /**
    * Bit test: SamsungI9000 (3) and SamsungP1000 (5) both contain bit 1, so they count as Samsung;
    * HUAWEI (16) does not.
    */
   public boolean hasSamsungFlags() {
      return Samsung.flags == (this.flags & Samsung.flags);
   }

   /**
    * Exact match, not a bit test.
    */
   public boolean isHuaweiIdeos() {
      return HUAWEI_IDEOS_S7_Slim.flags == this.flags;
   }
}
