package com.cleversolutions.adapters.ironsource;

import a.f.b.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

/**
 * Forwards pause and resume of the host app's activities to IronSource; the other callbacks do
 * nothing.
 */
public final class IronSourceLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

   public void onActivityPaused(Activity activity) {
      Intrinsics.b(activity, "activity");

      try {
         String name = activity.getClass().getName();
         Intrinsics.a(name, "activity::class.java.name");
         // IronSource's own activities are skipped
         if(!a.l.f.a(name, "com.ironsource.sdk.", false, 2, (Object)null)) {
            IronSource.onPause(activity);
         }
      } catch (Throwable error) {
         Log.e("CAS", "IronSource Activity lifecycle", error);
      }

   }

   public void onActivityResumed(Activity activity) {
      Intrinsics.b(activity, "activity");

      try {
         String name = activity.getClass().getName();
         Intrinsics.a(name, "activity::class.java.name");
         if(!a.l.f.a(name, "com.ironsource.sdk.", false, 2, (Object)null)) {
            IronSource.onResume(activity);
         }
      } catch (Throwable error) {
         Log.e("CAS", "IronSource Activity lifecycle", error);
      }

   }

   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Intrinsics.b(activity, "activity");
   }

   public void onActivityStarted(Activity activity) {
      Intrinsics.b(activity, "activity");
   }

   public void onActivityStopped(Activity activity) {
      Intrinsics.b(activity, "activity");
   }

   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      Intrinsics.b(activity, "activity");
      Intrinsics.b(outState, "outState");
   }

   public void onActivityDestroyed(Activity activity) {
      Intrinsics.b(activity, "activity");
   }
}
