/*
 * Defines the combined bid-token signal provider and its singleton factory. The factory's create
 * method builds a fixed list of signal providers, most of them fed dependencies pulled from
 * ServiceLocator, and passes the list to AdMobRequestFactory, which it returns as the
 * BidTokenSignalProvider. Each create call constructs new provider objects.
 */
package com.moloco.sdk.internal.services.bidtoken.providers;

import com.moloco.sdk.internal.services.bidtoken.SdkSettings;
import com.moloco.sdk.service_locator.ServiceLocator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface BidTokenSignalProvider extends BidTokenProvider<DateUtil> {

    @NotNull
    BidTokenSignalProviderFactory factory = BidTokenSignalProviderFactory.INSTANCE;

    final class BidTokenSignalProviderFactory {
        public static final BidTokenSignalProviderFactory INSTANCE = new BidTokenSignalProviderFactory();

        @NotNull
        public final BidTokenSignalProvider create() {
            // List order follows this array, and AdMobRequestFactory receives it in that order;
            // the raw List type means elements are only checked as BidTokenProvider.
            List providers = kotlin.collections.CollectionsKt.listOf(new BidTokenProvider[]{
                    new AppInfoProvider(),
                    new PlatformSdkManager(new SdkSettings()),
                    new ConfigDecoder(ServiceLocator.PlatformLocator.INSTANCE.getActivityManager()),
                    new BillingPeriodFormatter(ServiceLocator.BillingLocator.getBillingSource()),
                    new NetworkSignalProvider(ServiceLocator.NetworkLocator.INSTANCE.getNetworkConfig()),
                    new StorageSignalProvider(ServiceLocator.StorageLocator.INSTANCE.getStorage()),
                    new Logger2(ServiceLocator.PlatformLocator.INSTANCE.getLoggerService()),
                    new PlayCountStore(ServiceLocator.ServicesLocator.INSTANCE.getPlayCountStore(), ServiceLocator.ServicesLocator.INSTANCE.getPlayCountConfig()),
                    new IconAdzConfig(ServiceLocator.PlatformLocator.INSTANCE.getIconAdzConfig()),
                    new CoreSignalProvider(ServiceLocator.ServicesLocator.INSTANCE.getCoreService())
            });
            // The return compiles only because AdMobRequestFactory is a BidTokenSignalProvider.
            return new AdMobRequestFactory(providers);
        }
    }
}
