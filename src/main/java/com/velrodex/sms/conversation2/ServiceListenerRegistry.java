/*
 * Keeps a process-wide set of ServiceListener objects, always locked by synchronizing on the set.
 * Callers register and unregister through addListener and removeListener. The two prune methods
 * ask each listener to start or stop foreground and drop those that return false. Both are gated
 * on AppPrefs.isAlwaysTrue2 for the app context. removeListener also stops the foreground
 * notification itself when the set empties and the removed listener is a ForegroundCompatService,
 * under the same gate. The log and describe methods only report what the set holds.
 */
package com.velrodex.sms.conversation2;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ForegroundCompatService;

import java.util.HashSet;
import java.util.Iterator;

public class ServiceListenerRegistry {

	  public static interface ServiceListener {
		    boolean onStartForeground();

		    boolean onStopForeground();
	  }

	  /**
	   * Static, so one set serves the whole process; as a HashSet, adding an equal listener twice
	   * keeps one entry.
	   */
	  private static final HashSet<ServiceListener> listeners = new HashSet<ServiceListener>();

	  public static void addListener(ServiceListener listener) {
	    synchronized (listeners) {
            AppLog.logMessage("test","running service add listeners size=" + listeners.size()+" "+listener);
            // A duplicate add leaves the size unchanged, which the next log shows.
            listeners.add(listener);
            AppLog.logMessage("test","after added listeners size=" + listeners.size());
        }
	  }

    /**
     * Only writes each entry to the log and changes nothing.
     */
    public static void logListeners() {


        synchronized (listeners) {
            AppLog.logMessage("test", "running service stop listeners size=" + listeners.size() );
            Iterator<ServiceListener> it = listeners.iterator();
            while (it.hasNext()) {
                ServiceListener rsl = it.next();
                AppLog.logMessage("test","rsl:" + rsl);

            }
        }
    }
	  public static void removeListener(ServiceListener listener) {
	    synchronized (listeners) {
          AppLog.logMessage("test","running service remove listeners size=" + listeners.size()+" "+listener);
          listeners.remove(listener);
          // This branch needs both an empty set after removal and a ForegroundCompatService; with
          // the gate false it returns early and skips the final size log.
          if(listeners.size()==0&&listener instanceof ForegroundCompatService) {
              if(!AppPrefs.isAlwaysTrue2(MmsApp.getAppContext())){
                  AppLog.logMessage("","no need foreground service.");
                  return;
              }else {
                  AppLog.logMessage("","call stop Forground Notification directly");
                  ((ForegroundCompatService)listener).stopForegroundWithNotification();
              }

          }

          AppLog.logMessage("test","after removed listeners size=" + listeners.size());

        }
	  }


      /**
       * Does nothing unless isAlwaysTrue2 is true. Drops listeners whose onStartForeground is false;
       * removing through the iterator avoids a ConcurrentModificationException.
       */
      public static void pruneStartedListeners() {
          // The preference is checked before taking the lock, so a false gate leaves the set
          // untouched.
          if(!AppPrefs.isAlwaysTrue2(MmsApp.getAppContext())){
              AppLog.logMessage("","no need foreground service.");
              return;

          }

          synchronized (listeners) {
              AppLog.logMessage("test", "start foreground running service start listeners size=" + listeners.size() );
              Iterator<ServiceListener> it = listeners.iterator();
              while (it.hasNext()) {
                  ServiceListener rsl = it.next();
                  AppLog.logMessage("test","rsl start forground:" + rsl);
                  // A HashSet can hold one null, since addListener does not reject it, so null
                  // entries are skipped.
                  if (rsl != null) {

                      // Listener callbacks run while the lock is held; a callback that adds or
                      // removes entries on this thread would change the set during iteration and
                      // throw ConcurrentModificationException.
                      if (!rsl.onStartForeground()) {
                          AppLog.logMessage("test","start forgroundrunning service is stoped,remove it");
                          it.remove();
                      }

                  }
              }
          }
      }
	  /**
	   * Same gate as above, but drops listeners whose onStopForeground is false.
	   */
	  public static void pruneStoppedListeners() {
          // Same gate as pruneStartedListeners, checked outside the lock.
          if(!AppPrefs.isAlwaysTrue2(MmsApp.getAppContext())){
              AppLog.logMessage("","no need foreground service.");
              return;

          }

	    synchronized (listeners) {
            AppLog.logMessage("test","running stop forground service stop listeners size=" + listeners.size() );
		    Iterator<ServiceListener> it = listeners.iterator();
		    while (it.hasNext()) {
		      ServiceListener rsl = it.next();
              AppLog.logMessage("test","stop forground rsl:" + rsl);
		      if (rsl != null) {



                  // A false return means that listener has stopped, so it leaves the set.
                  if (!rsl.onStopForeground()) {
                      AppLog.logMessage("test"," stop forground running service is stoped,remove it");
                      it.remove();
                  }

              }
          }
		}
	  }

	
	  public static String describeListeners() {
	    synchronized (listeners) {
	      // e.g. two listeners give a size line followed by two rsl= lines, each ending in a
	      // newline.
	      String description = "running service stop listeners size=" + listeners.size() + "\n";
	      Iterator<ServiceListener> it = listeners.iterator();
	      while (it.hasNext()) {
	        ServiceListener rsl = it.next();
	        description = description + "rsl=" + rsl + "\n";

		    }
	      
	      
	      return description;
	    }
	  }


}
