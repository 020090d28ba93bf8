// Stand-in for the Dorlebex SDK's local parameter kinds (com.dorlebex.sdk.api.general.utils.ParameterType): the
// "kind" a widget stores a parameter with; SESSION values live until the process ends, PERSISTENT ones in preferences.
package com.dorlebex.sdk.api.general.utils;

public enum ParameterType {
    SESSION, PERSISTENT
}
