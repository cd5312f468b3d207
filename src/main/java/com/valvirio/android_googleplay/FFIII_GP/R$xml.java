package com.valvirio.android_googleplay.FFIII_GP;

public final class R$xml {
  /**
   * Generated resource id for the sqmk XML resource.
   */
  public static final int sqmk = 0x7f040000;
}
