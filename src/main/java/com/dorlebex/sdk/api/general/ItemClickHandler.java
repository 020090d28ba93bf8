package com.dorlebex.sdk.api.general;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cleversolutions.adapters.dorlebex.DorlebexLog;
import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.general.utils.Utils;
import com.dorlebex.sdk.api.players.web_player.WebPlayerType;
import com.dorlebex.sdk.api.structure.ContentClickRecord;
import com.dorlebex.sdk.api.structure.FeedItem;

/**
 * This class is responsible for handling user events when he clicks on a specific content item.
 * The click on the item will trigger different actions based on the item type
 */
public class ItemClickHandler
{
    public static final String TAG = "b";

    public interface PasswordCallback
    {
        void onVerified(boolean success);

        void onGranted();
    }

    public interface CompletionCallback
    {
        void onComplete();
    }

    /**
     * Shared across all callers; clicks within 1700 ms of the last handled one are dropped.
     */
    public static long lastClickTime = 0;

    protected static Utils.StaticHandler handler;

    /**
     * Created lazily on the main looper; it is used only to post delayed runnables.
     */
    private static Utils.StaticHandler getHandler()
    {
        if (handler == null)
        {
            handler = new Utils.StaticHandler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // Do Nothing
                }
            };
        }

        return handler;
    }

    /**
     * Display the verification dialog if necessary
     *
     * @param context  - Context
     * @param callback - callback
     */
    public static void requirePassword(Context context, final PasswordCallback callback)
    {
        if (com.dorlebex.sdk.api.dialogs.ParentalLockDialog.isParentalLockActive(context))
        {
            com.dorlebex.sdk.api.dialogs.ParentalLockDialog.startParentalDialog(context, true, 0.5f, 0.5f, new com.dorlebex.sdk.api.dialogs.ParentalLockDialog.ParentalLockDialogListener()
            {
                @Override
                public void onPasswordEntered(boolean isUserVerified)
                {
                    callback.onVerified(isUserVerified);
                }

                @Override
                public void onDismiss()
                {

                }
            });
        }
        else
        {
            callback.onGranted();
        }
    }

    /**
     * In case the user has clicked on an Android application.
     *
     * @param context  Context
     * @param item     Content Item
     * @param source   The source location the action has been taken
     * @param position Position in source location
     * @param section  Section that the promoted item has been clicked in
     */
    protected static void openGooglePlay(Context context, FeedItem item, String source, String section, int position)
    {
        if (item.isSponsored() == true)
        {
            EventManager.getInstance(context).logSponsoredContentClick(context, source, section,
                    item.getTitle(), item.getAdvertiserId(), item.getId(), position);
        }
        else
        {
            EventManager.getInstance(context).logContentClick(context, source, section,
                    "Feed Click", "Google Play App", item.getId(), position);
        }

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + item.getId()));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            DorlebexLog.logError(TAG, "Error when trying to open google store app: \n" + e.getMessage());
        }
    }

    /**
     * In case the user has clicked on a promoted Android application.
     *
     * @param context  Context
     * @param item     Content Item
     * @param source   The source location the action has been taken
     * @param position Position in source location
     * @param section  Section that the promoted item has been clicked in
     */
    protected static void openPromotedApp(Context context, FeedItem item,
                                          String source, String section, int position, boolean isHasWhitelist)
    {
        Log.e("MARO", "DORLEBEX_LOG  - onPromotedAppItemClick " + item.getData());

        EventManager.getInstance(context).logSponsoredContentClick(context, source, section,
                item.getTitle(), item.getAdvertiserId(), item.getId(), position);

        //Validate if as offer urls include a link the Android play store, we will open it as a regular application
        if (item.getData() != null && (item.getData().contains("market://") ||
                item.getData().contains("start.google.com") || item.getData().contains("play.google.com")))
        {
            try
            {
                String googPlayUrl = "market://details?id=" + item.getId();

                //If we have a referrer attribute then add it
                String[] splitStr = item.getData().split(item.getId());

                if (splitStr != null && splitStr.length > 1)
                {
                    googPlayUrl = googPlayUrl + splitStr[1];
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(googPlayUrl));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
                return;
            }
            catch (ActivityNotFoundException anfe)
            {
                // No store app, fall back to the web player below
            }
            catch (Exception e)
            {
                DorlebexLog.logError(TAG, "Error when trying to open google start for promoted app: \n" + e.getMessage());
                return;
            }
        }

        openWebBrowser(context, item, source, section, position, isHasWhitelist);
    }

    /**
     * This method is responsible for handling an item click.
     *
     * @param context    Context object
     * @param item       item Content Item
     * @param source     The source location the action has been taken
     * @param section    Section that the promoted item has been clicked in
     * @param position   Position in the source container
     * @param isAdult    Flag passed on to the web player
     * @param onComplete callback fired a short time after the click has been handled
     */
    public static void handleItemClick(final Context context, final FeedItem item, final String source, final String section,
                                       final int position, final boolean isAdult, final CompletionCallback onComplete)
    {
        if (System.currentTimeMillis() - lastClickTime > 1700)
        {
            PasswordCallback passwordCallback = null;

            switch (item.getContentType())
            {
                case GOOGLE_PLAY_APPLICATION:

                    passwordCallback = new PasswordCallback()
                    {
                        @Override
                        public void onGranted()
                        {
                            openGooglePlay(context, item, source, section,
                                    position);
                        }

                        @Override
                        public void onVerified(boolean success)
                        {
                            if (success)
                            {
                                openGooglePlay(context, item, source, section,
                                        position);
                            }
                            else
                            {
                                EventManager.getInstance(context).logEvent(
                                        context, source, section, EventManager.LOG_LEVEL_WARNING, null,
                                        "SDK", "Incorrect Password", item.getId());
                            }
                        }
                    };

                    requirePassword(context, passwordCallback);

                    break;

                // Logs the click first, then opens the page in the web player.
                case WEBSITE_URL:
                    if (item.isSponsored() == true)
                    {
                        EventManager.getInstance(context).logSponsoredContentClick(context, source, section,
                                item.getTitle(), item.getAdvertiserId(), item.getId(), position);
                    }
                    else
                    {
                        EventManager.getInstance(context).logContentClick(context, source, section,
                                "Feed Click", "URL", item.getId(), position);
                    }

                    openWebBrowser(context, item, source, section, position, isAdult);

                    break;

                case WEB_GAME_URL:

                    openOnlineGame(context, item, source, section, position, isAdult);

                    break;

                case HTML:

                    openHtmlPlayer(context, item, source, section, position, isAdult);

                    break;

                case EXTERNAL_BROWSER_URL:

                    if (item.isSponsored() == true)
                    {
                        passwordCallback = new PasswordCallback()
                        {
                            @Override
                            public void onGranted()
                            {
                                openExternalUrl(context, item, source, section, position);
                            }

                            @Override
                            public void onVerified(boolean success)
                            {
                                if (success)
                                {
                                    openExternalUrl(context, item, source, section, position);
                                }
                                else
                                {
                                    EventManager.getInstance(context).logEvent(context, source,
                                            section, EventManager.LOG_LEVEL_WARNING, null,
                                            "Sponsored Content", "Incorrect Password", item.getId());
                                }
                            }
                        };
                        requirePassword(context, passwordCallback);
                    }
                    else
                    {
                        openExternalUrl(context, item, source, section,
                                position);
                    }

                    break;

                case PROMOTED_PLAY_APPLICATION:

                    // With a null context the promoted-app click does nothing, but it is still
                    // throttled.
                    if (context != null)
                    {
                        requirePassword(context, new PasswordCallback()
                        {
                            @Override
                            public void onGranted()
                            {
                                openPromotedApp(context, item, source,
                                        section, position, isAdult);

                                // The click is stored only after the app has been opened, whether
                                // access came from onGranted or from a verified password.
                                ContentClickRecord d = new ContentClickRecord();

                                d.setItemId(item.getId());
                                d.setItemType(item.getContentType().toString());
                                d.setTitle(item.getTitle());
                                d.setPosition(position);
                                d.setAdvertiserId(item.getAdvertiserId());
                                d.setTimestamp("" + System.currentTimeMillis());
                                d.setSource(source);
                                d.setSection(section);

                                com.dorlebex.sdk.api.general.database.DatabaseManager.getInstance(context).getClicksTable().insertClick(d);
                            }

                            @Override
                            public void onVerified(boolean success)
                            {
                                if (success)
                                {
                                    openPromotedApp(context, item, source,
                                            section, position, isAdult);

                                    ContentClickRecord d = new ContentClickRecord();

                                    d.setItemId(item.getId());
                                    d.setItemType(item.getContentType().toString());
                                    d.setTitle(item.getTitle());
                                    d.setPosition(position);
                                    d.setAdvertiserId(item.getAdvertiserId());
                                    d.setTimestamp("" + System.currentTimeMillis());
                                    d.setSource(source);
                                    d.setSection(section);

                                    com.dorlebex.sdk.api.general.database.DatabaseManager.getInstance(context).getClicksTable().insertClick(d);
                                }
                                else
                                {
                                    EventManager.getInstance(context).logEvent(context,
                                            source, section, EventManager.LOG_LEVEL_WARNING, null,
                                            "Sponsored Content", "Incorrect Password", item.getId());
                                }
                            }
                        });
                    }

                    break;

                // Always logged as a sponsored click, whatever item.isSponsored() returns.
                case ROVIO_ITEM:
                    // send event

                    EventManager.getInstance(context).logSponsoredContentClick(context,
                            source, section, item.getTitle(),
                            item.getAdvertiserId(), item.getId(), position);

                    com.dorlebex.sdk.api.players.web_player.WebPlayerDialog iItemPlayback = new com.dorlebex.sdk.api.players.web_player.WebPlayerDialog(context, item, source, section,
                            com.dorlebex.sdk.api.players.web_player.WebPlayerType.ROVIO, isAdult);

                    iItemPlayback.open();

                    break;

                default:
                    break;
            }

            // Set after dispatch, so the 1700 ms window starts when handling ends.
            lastClickTime = System.currentTimeMillis();

            getHandler().removeCallbacksAndMessages(null);

            getHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Exceptions from the callback are swallowed so they cannot crash the handler
                    // thread.
                    try
                    {
                        if (onComplete != null)
                        {
                            onComplete.onComplete();
                        }
                    }
                    catch (Exception e)
                    {
                        // Do nothing.
                    }
                }
            }, 3000);
        }
    }

    /**
     * Open the web player for an online game
     *
     * @param context  Context
     * @param item     Clicked Item
     * @param source   The source location the action has been taken
     * @param position Position in source location
     * @param section  Section that the promoted item has been clicked in
     */
    protected static void openOnlineGame(Context context, FeedItem item, String source,
                                         String section, int position, boolean isAdult)
    {
        if (item.isSponsored() == true)
        {
            EventManager.getInstance(context).logSponsoredContentClick(context, source, section,
                    item.getTitle(), item.getAdvertiserId(), item.getId(), position);
        }
        else
        {
            EventManager.getInstance(context).logContentClick(context, source, section,
                    "Feed Click", "Online Game", item.getId(), position);
        }

        com.dorlebex.sdk.api.players.web_player.WebPlayerDialog iItemPlayback = new com.dorlebex.sdk.api.players.web_player.WebPlayerDialog(context, item, source, section,
                com.dorlebex.sdk.api.players.web_player.WebPlayerType.ONLINE_GAME, isAdult);

        iItemPlayback.open();
    }

    /**
     * Open the external browser.
     *
     * @param context  Context
     * @param item     Content Item
     * @param source   The source location the action has been taken
     * @param section  Section that the promoted item has been clicked in
     * @param position Position in source location
     */
    private static void openExternalUrl(Context context, FeedItem item,
                                        String source, String section, int position)
    {
        if (item.isSponsored() == true)
        {
            EventManager.getInstance(context).logSponsoredContentClick(context, source, section,
                    item.getTitle(), item.getAdvertiserId(), item.getId(), position);
        }
        else
        {
            EventManager.getInstance(context).logContentClick(context, source, section,
                    "Feed Click", "External Url",
                    item.getId(), position);
        }

        // open web browser
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getData()));

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            DorlebexLog.logError(TAG, "Error when trying to open external url: \n" + e.getMessage());
        }
    }

    /**
     * Promoted apps use the external-link player with the flag forced to false; everything else
     * uses the web browser type.
     */
    protected static void openWebBrowser(Context context, FeedItem item, String source,
                                         String section, int position, boolean isAdult)
    {
        WebPlayerType playerType = WebPlayerType.WEB_BROWSER;

        if (item != null)
        {
            if (item.getContentType() == com.dorlebex.sdk.api.general.enums.ContentType.PROMOTED_PLAY_APPLICATION)
            {
                playerType = WebPlayerType.EXTERNAL_LINK;

                isAdult = false;
            }
        }

        com.dorlebex.sdk.api.players.web_player.WebPlayerDialog iItemPlayback = new com.dorlebex.sdk.api.players.web_player.WebPlayerDialog(context, item, source, section,
                playerType, isAdult);

        if (item != null)
        {
            if (item.getContentType() == com.dorlebex.sdk.api.general.enums.ContentType.PROMOTED_PLAY_APPLICATION)
            {
                iItemPlayback.enableExternalLinkMode();
            }
        }

        iItemPlayback.open();
    }

    /**
     * Open html player to open an html file
     *
     * @param context  Context
     * @param item     Content Item
     * @param source   The source location the action has been taken
     * @param position Position in source location
     * @param section  Section that the promoted item has been clicked in
     */
    protected static void openHtmlPlayer(Context context, FeedItem item, String source,
                                         String section, int position, boolean isAdult)
    {
        com.dorlebex.sdk.api.players.web_player.WebPlayerDialog iItemPlayback = new com.dorlebex.sdk.api.players.web_player.WebPlayerDialog(context, item, source, section,
                com.dorlebex.sdk.api.players.web_player.WebPlayerType.HTML_PLAYBACK, isAdult);

        iItemPlayback.open();
    }
}
