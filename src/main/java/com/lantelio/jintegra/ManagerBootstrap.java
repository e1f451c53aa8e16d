package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

/**
 * Started once the listener is up: every ping period it checks the leases of the exported
 * objects and releases those whose clients stopped pinging, or whose release delay ran out.
 */
final class ManagerBootstrap implements Executable
{
  static void initialize()
  {
    Dispatch.getExecutor().executeRepeatedly(new ManagerBootstrap(), IidRegistry.PONG_SLEEP_INTERVAL_MILLIS);
  }

  public void execute()
  {
    ObjectExportRegistry.updateTimestamps();
    ObjectExportRegistry.expireProxies();
  }
}
