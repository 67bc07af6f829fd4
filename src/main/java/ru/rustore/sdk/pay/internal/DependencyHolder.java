/*
 * Takes app and SDK info providers at construction but keeps no fields.
 */
package ru.rustore.sdk.pay.internal;

public final class DependencyHolder {
   public DependencyHolder(AppInfoProvider appInfoProvider, SdkInfoProvider sdkInfoProvider) {
      super();
   }
}
