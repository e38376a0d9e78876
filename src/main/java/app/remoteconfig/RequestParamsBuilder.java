/*
 * Builds the parameter map sent with a remote config request from app, channel, device, locale,
 * install-time and user-property values. The map is built once and cached in a field. Later calls
 * return that same instance, only refreshing cache_code when a uuid is given. An exception during
 * building is printed, and whatever map exists at that point is returned. That is null if the
 * failure came before the map was created.
 */
package app.remoteconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.payment.config.UserAppHelper;
import app.statistic.EventReporter;
import app.util4.AppIdentity;
import app.util4.ChannelUtil;
import app.util4.LaunchStats;

import com.common.common.CommonEventSender;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;

import codec.StringDecoder;

import privacy.DeviceIdPolicy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 远程配置请求参数构建器
 */
public class RequestParamsBuilder {
    /**
     * Assigned before any entries are added, so an exception partway through leaves a partly
     * filled map that later calls keep returning.
     */
    private Map<String, Object> params;

	public Map<String, Object> buildParams(Context context, String uuid) {
		if (params != null) {
			// A null uuid keeps whatever cache_code the map already holds.
			if (uuid != null) {
				params.put("cache_code", uuid);
			}
			return params;
		}

		try {
			String countryCode = UserAppHelper.getPayChannel();
			String channelId = UserAppHelper.getChannelId(context);
			String appChannel = UserAppHelper.getAppChannel();
			// SDK-type apps report the SDK channel from AppIdentity; all others report the pay
			// channel value.
			String currentChannel = com.common.common.AppType.SDK.equals(UserAppHelper.getAppTypeName())
					? AppIdentity.getSdkChannel(UserAppHelper.getApplication())
					: countryCode;

			// Install time is always formatted in Asia/Shanghai, whatever the device zone. For
			// example, a launch time of 0 ms gives "1970-01-01 08:00:00".
			TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			long firstLaunchTime = UserAppHelper.getLaunchTime();
			sdf.setTimeZone(tz);
			String installTime = sdf.format(new Date(firstLaunchTime));

			int appDebugStatic = CommonEventSender.getAppDebugStatic();
			// Any non-zero debug value counts as inside test, which later adds is_test; a zero
			// value omits the key entirely.
			boolean isInsideTest = appDebugStatic != 0;

			params = new HashMap<>();
			params.put("_pkg", UserAppHelper.getPackageVersion(context));
			// Build fields may be null on some devices, so each falls back to "UNKNOWN".
			params.put("_manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "UNKNOWN");
			params.put("_brand", Build.BRAND != null ? Build.BRAND : "UNKNOWN");
			params.put("zone", UserAppHelper.getDeviceSerial(context));
			params.put("", CommonEventSender.getAdzConfigAppId());
			params.put("_dev_model", Build.MODEL != null ? Build.MODEL : "UNKNOWN");
			params.put("_inst_time", installTime);
			params.put("", CommonEventSender.getInstallVersion(context));
			params.put("", UserAppHelper.getAppVersion());
			params.put("_os_version", Build.VERSION.SDK_INT);
			params.put("", ChannelUtil.getInstance().getStoredGroup());
			params.put("", ChannelUtil.getInstance().getAppChannel());
			params.put("_chnl_country", ChannelUtil.getInstance().getRegion());
			params.put("", ChannelUtil.getInstance().getChannelCode());
			params.put("", ChannelUtil.getInstance().getChannelIdCode());
			params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentChannel);
			// The device id is sent only when the privacy policy allows it; otherwise the key
			// carries an empty string.
			params.put("_dev_id", DeviceIdPolicy.isAllowed() ? UserAppHelper.getNetworkType(false) : "");
			params.put("", appChannel);
			params.put("lang", LocaleUtils.getInstance().getLanguageTag(context));
			params.put("_app_version", channelId);
			// A user counts as new when fewer than 2 days have passed since first launch, so day 0
			// or day 1.
			params.put("is_new", isNewUser());
			params.put("_region", DevicesUtils.getBuildDeviceInfo(context));
			params.put("client_callback", true);

			if (uuid != null) {
				params.put("cache_code", uuid);
			}
			if (isInsideTest) {
				params.put("is_test", true);
			}
			// Same SDK condition as the channel choice above, so proxy "1" and the SDK channel
			// always go together.
			if (com.common.common.AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
				params.put("proxy", "1");
			}
			if (!TextUtils.isEmpty(AppIdentity.getCompanyName())) {
				params.put("_company_name", AppIdentity.getCompanyName());
			}
			params.put("", 1.2);

			// User properties are copied last, so any property sharing a key with a built-in entry
			// replaces it.
			Map userSetMap = EventReporter.getUserProperties();
			if (userSetMap == null) {
				FileConfigUtil.logNewOnlineParams("注意，用户设置的用户属性获取不到");
			} else {
				FileConfigUtil.logNewOnlineParams("用户设置的用户属性为 = " + userSetMap.toString());
				// The cast assumes string keys. A non-string key throws ClassCastException, which
				// the catch prints, and the map built so far is returned.
				for (String key : (Set<String>) userSetMap.keySet()) {
					params.put(key, userSetMap.get(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	private boolean isNewUser() {
		return LaunchStats.getInstance().getDaysSinceFirstLaunch(UserAppHelper.getApplication()) < 2;
	}
}
