/*
 * Forwards Android activity pause and resume events to the ironSource SDK through
 * IronSource.onPause and onResume; the other callbacks only check their arguments for null.
 * Activities whose class name starts with com.ironsource.sdk. are skipped. Any error from the name
 * lookup or the SDK is logged under the CAS tag instead of leaving the callback.
 */
package com.cleversolutions.adapters.ironsource;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public final class IronSourceLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

   public void onActivityPaused(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");

      try {
         String name = activity.getClass().getName();
         Intrinsics.checkNotNullExpressionValue(name, "activity::class.java.name");
         // IronSource's own activities are skipped
         if(!StringsKt.startsWith(name, "com.ironsource.sdk.", false)) {
            IronSource.onPause(activity);
         }
      } catch (Throwable error) {
         Log.e("CAS", "IronSource Activity lifecycle", error);
      }

   }

   public void onActivityResumed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");

      try {
         String name = activity.getClass().getName();
         Intrinsics.checkNotNullExpressionValue(name, "activity::class.java.name");
         // Uses the same filter and error handling as onActivityPaused, so pause and resume stay
         // paired for every activity outside the ironSource package.
         if(!StringsKt.startsWith(name, "com.ironsource.sdk.", false)) {
            IronSource.onResume(activity);
         }
      } catch (Throwable error) {
         Log.e("CAS", "IronSource Activity lifecycle", error);
      }

   }

   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   public void onActivityStarted(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   public void onActivityStopped(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }

   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(outState, "outState");
   }

   public void onActivityDestroyed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
   }
}
