/*
 * Maps a banner agent's size id to an ISBannerSize, keeps one process-wide weak reference to the
 * banner layout now in use, and turns IronSource load errors into onAdFailedToLoad calls.
 * LevelPlayBannerAgent reads and writes that reference so that only one live banner layout exists
 * at a time. Each load-failure callback in these adapters passes through reportError, so a change
 * to the error groups affects interstitial, rewarded and banner agents alike.
 */
package com.cleversolutions.adapters.ironsource;

import com.cleversolutions.ads.mediation.AdAgent;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class BannerHelper {
  public static final ISBannerSize getBannerSize(BannerAgent agent) {
    Intrinsics.checkNotNullParameter(agent, "<this>");
    ISBannerSize bannerSize;
    // Size id 1 gives LARGE and 2 gives RECTANGLE; any other value, such as 0 or an unknown id,
    // falls back to the standard BANNER size.
    switch(agent.getSizeId()) {
      case 1:
        bannerSize = ISBannerSize.LARGE;
        break;
      case 2:
        bannerSize = ISBannerSize.RECTANGLE;
        break;
      default:
        bannerSize = ISBannerSize.BANNER;
    }

    return bannerSize;
  }

  public static final WeakReference<IronSourceBannerLayout> getBannerLayoutRef() {
    return bannerLayoutRef;
  }

  public static final void setBannerLayoutRef(WeakReference<IronSourceBannerLayout> reference) {
    bannerLayoutRef = reference;
  }

  /**
   * The reference is weak, so the layout can still be garbage-collected; a cleared reference
   * counts as a free slot in LevelPlayBannerAgent.requestAd.
   */
  private static WeakReference<IronSourceBannerLayout> bannerLayoutRef;

  public static final void reportError(AdAgent agent, IronSourceError error) {
    Intrinsics.checkNotNullParameter(agent, "<this>");
    Integer errorCode;
    // A null error skips all grouping and is reported with the message "Null".
    if (error != null) {
      errorCode = error.getErrorCode();
    } else {
      errorCode = null;
    }

    if (errorCode != null) {
      int code = errorCode.intValue();
      boolean matches;
      // Codes are tested in groups in a fixed order, and the first group that matches decides the
      // call; for example, 1035 reports "No Fill", while 520 misses this group and reports "No
      // Internet".
      if (code != 509 && code != 1024 && code != 1035 && code != 606 && code != 1058 && code != 1158 && code != 510) {
         matches = false;
      } else {
         matches = true;
      }

      if (matches) {
         agent.onAdFailedToLoad("No Fill", 3);
      } else if (code == 520) {
         agent.onAdFailedToLoad("No Internet", 2, 10.0F);
      } else {
         if (code != 524 && code != 526) {
            matches = false;
         } else {
            matches = true;
         }

         if (matches) {
            agent.onAdFailedToLoad("Reached cap limit", 1004, 360.0F);
         } else if (code == 604) {
            agent.onAdFailedToLoad("Frequency capped", 0, 10.0F);
         } else if (code == 1057) {
            agent.onAdFailedToLoad("Expired ads", 1001, 0.0F);
         } else {
            if (code != 508 && code != 600 && code != 601 && code != 602 && code != 603 && code != 607 && code != 612 && code != 1010) {
               matches = false;
            } else {
               matches = true;
            }

            if (matches) {
               agent.onAdFailedToLoad("Not initialized", 0, 10.0F);
            } else {
               if (code != 527 && code != 501 && code != 502 && code != 505 && code != 506 && code != 615 && code != 616 && code != 1020 && code != 1021 && code != 1029 && code != 1031) {
                  matches = false;
               } else {
                  matches = true;
               }

               if (matches) {
                  // This group passes on the SDK's own message instead of a fixed label.
                  agent.onAdFailedToLoad(error.getErrorMessage(), 6, 360.0F);
               } else {
                  // An unknown code joins the message and the code; for example, message "Load
                  // failed" with code 999 becomes "Load failed Code: 999".
                  agent.onAdFailedToLoad(error.getErrorMessage() + " Code: " + error.getErrorCode(), 0);
               }
            }
         }
      }
   } else {
      agent.onAdFailedToLoad("Null", 0);
   }

  }
}
