/*
 * Binds the ads, install-referrer, task, announcement, analytics, device-info, Gaid, gift, log,
 * purchase-report and Bugly interfaces to implementation objects in the ServiceLocator. A single
 * register() call makes every binding in a fixed sequence and constructs one new object per
 * interface. Every binding except the last uses register; Bugly goes through registerStatistic
 * instead.
 */
package providers;

import com.adv.core.AdsManagerImp;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.installreferrer.InstallReferrerProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.common.route.task.TaskProvider;
import com.common.tasks.manager.TaskProviderImpl;
import com.utils.PurchaseRevenueReport;

import app.router.ServiceLocator;

/**
 * 实体providers注册入口
 */
public final class ServiceRegistrar {
    /**
     * Each implementation is constructed eagerly in this order; if any constructor throws, none of
     * the bindings after it are made.
     */
    public void register() {
        //广告
        ServiceLocator.getInstance().register(AdsManagerProvider.class, new AdsManagerImp());
        //googleplay安装助手
        ServiceLocator.getInstance().register(InstallReferrerProvider.class,new installreferrer.InstallReferrerProviderImpl());
        ServiceLocator.getInstance().register(TaskProvider.class, new TaskProviderImpl());
        ServiceLocator.getInstance().register(AnnouncementProvider.class, new analytics.appsflyer.AnnouncementProviderImpl());
        ServiceLocator.getInstance().register(AppsFlyerProvider.class, new analytics.appsflyer.AppsFlyerProviderImpl());
        // DeviceInfoProvider is bound to AdzCodeHelper, and FirebaseProvider on the next line to
        // IconAdzConfig; to change either implementation, replace the constructor call here.
        ServiceLocator.getInstance().register(DeviceInfoProvider.class, new analytics.appsflyer.AdzCodeHelper());
        ServiceLocator.getInstance().register(FirebaseProvider.class, new analytics.appsflyer.IconAdzConfig());
        //Gaid
        ServiceLocator.getInstance().register(GaidProvider.class, new analytics.appsflyer.DeviceInfo());
        ServiceLocator.getInstance().register(GivenGiftProvider.class, new analytics.appsflyer.GivenGiftProviderImpl());
        // LogcatProvider is served by DateUtil, and LogRecordProvider on the next line by
        // AppsFlyerRecordProvider, both from the analytics.appsflyer package.
        ServiceLocator.getInstance().register(LogcatProvider.class, new analytics.appsflyer.DateUtil());
        ServiceLocator.getInstance().register(LogRecordProvider.class, new analytics.appsflyer.AppsFlyerRecordProvider());
        ServiceLocator.getInstance().register(ReportAppPurchaseProvider.class, new PurchaseRevenueReport());
        //bugly
        ServiceLocator.getInstance().registerStatistic(BuglyProvider.class, new analytics.appsflyer.BillingPeriodFormatter());
    }
}
