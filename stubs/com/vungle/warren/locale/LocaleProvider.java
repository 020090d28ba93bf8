// Stand-in for the Vungle SDK's locale provider (com.vungle.warren.locale.LocaleProvider): the type ServiceLocator registers it under.
package com.vungle.warren.locale;

public interface LocaleProvider {
}
