// Stand-in for the Vungle SDK's locale provider (com.vungle.warren.locale.LocaleProviderImpl): a plain service that ServiceLocator builds.
package com.vungle.warren.locale;

public class LocaleProviderImpl implements LocaleProvider {
}
