// Stand-in for the Dorlebex SDK's feed pager click listener (com.dorlebex.sdk.api.ui_views.one_item_view.ViewPagerItemClickListener);
// no member of it is used.
package com.dorlebex.sdk.api.ui_views.one_item_view;

public interface ViewPagerItemClickListener {
}
