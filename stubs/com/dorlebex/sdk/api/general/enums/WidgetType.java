// Stand-in for the Dorlebex SDK's widget types (com.dorlebex.sdk.api.general.enums.WidgetType); the value is the
// widget type string the widgets and the API server use (also the placement of the widget's waterfall).
package com.dorlebex.sdk.api.general.enums;

public enum WidgetType {
    WIDGET_TYPE_INTERSTITIAL("interstitial"), WIDGET_TYPE_INTERSTITIAL_REWARDED("interstitial_rewarded");

    private final String value;

    WidgetType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
