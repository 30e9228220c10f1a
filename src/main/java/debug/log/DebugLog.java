/*
 * Static wrappers that pass a message to Timber at debug level or at error level.
 */
package debug.log;

import timber.log.Timber;

/**
 * Debug log: hands each message to Timber, which stays silent unless a logging tree is planted.
 */
public class DebugLog
{
  public static void log( String message )
    {
    Timber.d(message);
    }

  public static void error( String message )
    {
    Timber.e(message);
    }
}
