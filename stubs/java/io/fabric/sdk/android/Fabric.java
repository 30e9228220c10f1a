package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-report service's start (Fabric.with): it keeps the kits it is handed and
 * sends nothing anywhere.
 */
public class Fabric
{
  private static Kit[] kits = new Kit[0];

  /**
   * Unlike Fabric's with, which starts each kit, this only stores them.
   */
  public static void with( Context context, Kit... kits )
    {
    Fabric.kits = kits;
    }
}
