/*
 * Measures wall-clock time in milliseconds from System.currentTimeMillis and prints elapsed time
 * plus an optional rate. Static open and close share one global name and start time, so only one
 * static measurement runs at a time and close must follow open. Instance Timers keep their own
 * start, taken at construction. stop logs through DebugLog, while stopFrac prints to standard
 * output and returns the rate. The class also offers a sleep that swallows interrupts and a
 * polling wait.
 */
package telnebex.util;

import java.lang.reflect.Method;
import java.util.Date;

public class Timer {

  /*
  Static usage
  */
  static String __name;

  static long __start;

  public static void open(String name) {
    __name = name;
    __start = now();
    System.out.print("\n[" + __name + ": " + new Date() + "\n");
  }

  public static void open() {
    open("");
  }

  // Error preventing ratio
  static double ratio(int count, double time) {
    // Returns 0.0 for a zero count instead of dividing; callers here pass a nonzero time.
    return count == 0 ? 0.0 : (count / time);
  }

  public static void close(int count, String countUnit) {

    long elapsed = getElapsTime();
    // Returns early on 0 ms so that no rate is ever computed from a zero time.
    if (elapsed == 0) {
      System.out.print(" infinite speed !");
      return;
    }

    String timeUnit = "milliSec";
    double time = elapsed;
    // Switches to seconds when the rate is under one unit per millisecond. For example, count 5
    // over 2000 ms gives 0.0025, so time becomes 2.0 secs and the rate prints as 2.5 per secs. A
    // zero count also lands here.
    if (ratio(count, elapsed) < 1.0) {
      timeUnit = "secs";
      time = elapsed / 1000.;
    }
    String cmsg = "";
    if (countUnit != null) {
      cmsg = " - " + count + " " + countUnit + " (" +
          ratio(count, time) + " " + countUnit + "/" + timeUnit + ")";
    }
    
    System.out.print(" " + time + " " + timeUnit + cmsg + " ] " + new Date());
  }

  public static void close() {
    close(0, null);
  }

  static long getElapsTime() {
    return now() - __start;
  }

  /*
  Instance usage
  */ 
  
  
  
   String _msg;
   long _start;    // millisecs
   public String getName(){return _msg;} 
  public Timer(String msg) {
    _msg = msg;
    _start = now();
  }

  public long stop(int count, String countUnit) {
    long elapsed = getElapsedTime();    // millisecs
    String timeUnit = elapsed < 1000 ? "milliSec" : "Sec";
    long time = elapsed < 1000 ? elapsed : elapsed / 1000;
    String cmsg = "";
    if (countUnit != null) {
      // Integer arithmetic: 2500 ms shows as 2 Sec (truncated), and 10 items then give 5 per Sec.
      // Under 1000 ms the unit is milliseconds, and a zero time gives rate 0.
      long ratio = count == 0 || time == 0 ? 0 : count / time;
      cmsg = " - " + count + " " + countUnit + " (" +
          ratio + " " + countUnit + "/" + timeUnit + ")";
    }
    dbg("Completed '" + _msg + "' in " + time + " " + timeUnit + cmsg);
    return elapsed;
  }

static void dbg(String msg)
{
DebugLog.dbg(Timer.class, msg);

}

  public double stopFrac(int count, String countUnit) {
    long elapsed = getElapsedTime();
    // Seconds are chosen once at least 1000 ms have passed; the three-argument overload then reads
    // the elapsed time again itself.
    boolean useSecs = elapsed >= 1000;
    return stopFrac(count ,countUnit, useSecs);
  }
  
  /**
  Like stopFrac but forces time units to secs.
  */
  

  public double stopPerSec(int count, String countUnit) {
    return stopFrac(count ,countUnit, true);
  }
  
  public double stopFrac(int count, String countUnit, boolean useSecs) {
    long elapsed = getElapsedTime();    // millisecs
    String timeUnit = useSecs? "Sec" : "milliSec";
    double time = 
       useSecs? (elapsed + 0.0)/1000.0 :  elapsed;
    String cmsg = "";
    double ratio=0.0;
    if (countUnit != null) {
      // Floating-point rate: 3 items over 1500 ms in seconds gives 2.0 per Sec. The returned ratio
      // stays 0.0 when countUnit is null.
      ratio = count == 0 ? 0.0 : (count + 0.0) / time;
      cmsg = " - " + count + " " + countUnit + " (" +
                   ratio + " " + countUnit + "/" + timeUnit + ")";
    }
    System.out.println("Completed '" + _msg + "' in " + time + " " +
                       timeUnit + cmsg);

     return ratio;
  }
  public long stop() {
    return stop(0, null);
  }

  public long getElapsedTime() {
    return now() - _start;
  }
  public static long now()
  {
    return System.currentTimeMillis();
  }

public static void sleep(long millisecs)
{

try
{
 Thread.sleep(millisecs);
}
catch(InterruptedException e)
{
// interruption is ignored
}

}



//  check every second 
public static void waitUntil(Method test,
                                                    int timeout_ms) throws Exception
{
long start = now();
// The Method is invoked with a null receiver and no arguments, so it must be a static no-argument
// method returning Boolean. The test runs before each one-second sleep, and the timeout is checked
// only after a false result, so the wait can overrun by up to a second plus the test's own time.
while( ! ( (Boolean)test.invoke(null) ) )
    {
    if ( now() - start > timeout_ms) throw new TimeoutException();
    sleep(1000);
    }

}

public static Date yesterday()
{
// 86400000 ms is 24 × 60 × 60 × 1000, so this is exactly 24 hours before now, whatever the
// calendar does.
return new Date(now() - 86400000l);

}


}
