/*
 * Base Dialog that finds its owning Activity from the Context it is given, and opens or closes
 * only while that Activity is not finishing. open() creates the window as non-focusable with the
 * Activity's system UI visibility copied onto it, then makes it focusable again. When
 * closeOnDismiss is set, open() saves the Activity's requested orientation and switches to sensor
 * orientation, and the saved value is restored on dismiss and on detach. setContentView adds an
 * OverlayView whose configuration, visibility and focus callbacks are passed to overridable hooks.
 * The public show() only logs an error, so callers use open().
 */
package com.dorlebex.sdk.api.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cleversolutions.adapters.dorlebex.DorlebexLog;

/**
 * This class is a base dialog
 */
public class BaseDialog extends Dialog
{
    private final String TAG = BaseDialog.class.getSimpleName();

    /**
     * Stays null when the Context can't be resolved to an Activity; open(), close() and
     * saveOrientation() then do nothing.
     */
    protected Activity activity;
    /**
     * When true, open() switches the Activity to sensor orientation, and dismissal or detach
     * restores the saved orientation.
     */
    private boolean closeOnDismiss;

    protected int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Wall-clock time in milliseconds, set just before each successful open() shows the window.
     */
    private long openedAt;

    public BaseDialog(Context context, int theme)
    {
        super(context, theme);

        init(context, false);
    }

    public BaseDialog(Context context, int theme, boolean closeOnDismiss)
    {
        super(context, theme);

        init(context, closeOnDismiss);
    }

    /**
     * Unwraps only one level of ContextWrapper. If that base context is not an Activity, the cast
     * throws, the exception is swallowed and activity stays null.
     */
    private void init(Context context, boolean closeOnDismiss)
    {
        if (context != null)
        {
            try
            {
                if (!(context instanceof Activity))
                {
                    if (context instanceof ContextWrapper)
                    {
                        context = ((ContextWrapper) context).getBaseContext();

                        activity = (Activity) context;
                    }
                }
                else
                {
                    activity = (Activity) context;
                }
            }
            catch (Exception e)
            {

            }
        }

        this.closeOnDismiss = closeOnDismiss;

        setOnDismissListener(new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // The orientation is restored only while the Activity is still alive.
                if ((activity != null) && (!activity.isFinishing()))
                {
                    if (BaseDialog.this.closeOnDismiss)
                    {
                        restoreOrientation();
                    }
                }
            }
        });
    }

    /**
     * Only ViewGroup content can host the overlay; other content views get none, so the overlay
     * hooks never fire for them.
     */
    private void addOverlay(View content)
    {
        if (content instanceof android.view.ViewGroup)
        {
            View v = new OverlayView(getContext());

            ((android.view.ViewGroup) content).addView(v);
        }
    }

    protected void onOverlayVisibilityChanged(int visibility)
    {

    }

    protected void onOverlayWindowVisibilityChanged(boolean visible)
    {

    }

    protected void onOverlayWindowFocusChanged(boolean hasFocus)
    {

    }

    /**
     * Implement this method to handle orientation change
     *
     * @param isPortrait true for portrait mode, false for landscape
     */
    protected void onOrientationChanged(boolean isPortrait)
    {

    }

    @SuppressWarnings("deprecation")
    public void close()
    {
        // With no resolved Activity, or one that is finishing, the dialog is left as it is.
        if ((activity != null) && (!activity.isFinishing()))
        {
            dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    public void open()
    {
        if ((activity != null) && (!activity.isFinishing()) && (!isShowing()))
        {
            if (getWindow() != null)
            {
                // The flag is set before super.show() and cleared after it, so the window is
                // created non-focusable and carries the Activity's current system UI visibility.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            }

            openedAt = System.currentTimeMillis();

            super.show();

            if (getWindow() != null)
            {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            // Re-applies the window attributes, including the cleared flag, to the decor view that
            // is already attached.
            wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());

            if (closeOnDismiss)
            {
                // The orientation is saved before the switch, otherwise SCREEN_ORIENTATION_SENSOR
                // itself would be saved and later restored.
                saveOrientation();

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * While no orientation has been saved, savedOrientation is still
     * SCREEN_ORIENTATION_UNSPECIFIED and is applied as it is.
     */
    public void restoreOrientation()
    {
        activity.setRequestedOrientation(savedOrientation);
    }

    public void saveOrientation()
    {
        if ((activity != null) && (!activity.isFinishing()))
        {
            savedOrientation = activity.getRequestedOrientation();
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Unlike the dismiss listener, this path does not check whether the Activity is finishing.
        // With closeOnDismiss set, both paths can run and apply the same saved value.
        super.onDetachedFromWindow();

        if (closeOnDismiss)
        {
            restoreOrientation();
        }
    }

    @Override
    public void setContentView(View content)
    {
        super.setContentView(content);

        addOverlay(content);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);

        addOverlay(view);
    }

    @Override
    public void show()
    {    	
    	// Throws and catches its own exception only to log its message; this method never shows
    	// the dialog.
    	try
    	{
    		throw new ShowNotSupportedException();
    	}
    	catch (Exception e)
    	{
    		DorlebexLog.logError(TAG, "Error when trying to open dialog: " + e.getMessage());
    	}
    }

    public class OverlayView extends View
    {
        public OverlayView(Context context)
        {
            super(context);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);

            // Any orientation other than landscape, including undefined, is reported as portrait.
            onOrientationChanged(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
        }

        protected void onVisibilityChanged(View changedView, int visibility)
        {
            super.onVisibilityChanged(changedView, visibility);

            onOverlayVisibilityChanged(visibility);
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus)
        {
            super.onWindowFocusChanged(hasWindowFocus);

            BaseDialog.this.onOverlayWindowFocusChanged(hasWindowFocus);
        }

        protected void onWindowVisibilityChanged(int visibility)
        {
            super.onWindowVisibilityChanged(visibility);

            // VISIBLE maps to true, and GONE or INVISIBLE map to false.
            if ((visibility == View.VISIBLE))
            {
                BaseDialog.this.onOverlayWindowVisibilityChanged(true);
            }
            else if ((visibility == View.GONE) || (visibility == View.INVISIBLE))
            {
                BaseDialog.this.onOverlayWindowVisibilityChanged(false);
            }
        }
    }
    
    private class ShowNotSupportedException extends Exception
    {
		@Override
		public String getMessage()
		{
			return "Don't use the show() method\n" +
					"Use openDialog() instead!";
		}
    }
}
