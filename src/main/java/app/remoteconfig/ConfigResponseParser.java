/*
 * Turns a raw JSON response into a ConfigFlags pair (success, cache hit) and updates the store as
 * it goes. The timestamp and zone fields go to the store before the response code is checked. Only
 * a primitive code of "0000" counts as success. A "same" resultCache makes the store refresh from
 * what it already holds with the new AB map. Otherwise OSS files are fetched before the hash is
 * saved and the new params applied. Any exception is logged and gives (false, false).
 */
package app.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 解析服务端返回的远程配置响应
 */
public class ConfigResponseParser {
	private final OnlineConfigStore configStore;
	private final OssConfigLoader ossFetcher;

	public ConfigResponseParser(OnlineConfigManager3 configLoader, OnlineConfigStore configStore, OnlineConfigManager2 statsCollector) {
		this.configStore = configStore;
		// Each parser builds its own OSS loader around the shared config loader and stats
		// collector.
		this.ossFetcher = new OssConfigLoader(configLoader, statsCollector);
	}

	public ConfigFlags parseResponse(Context context, String rawResponse) {
		boolean isSuccess = false;
		boolean isCacheHit = false;
		try {
			JsonObject root = new JsonParser().parse(rawResponse).getAsJsonObject();
			// These two updates run before the code check, so the store receives them even when
			// the code is not "0000".
			configStore.updateConfigVersion(root.get("unixTimeStamp"));
			configStore.setRemoteAddress(root.get("zoneTime"));

			JsonElement codeElement = root.get("code");
			// If the code is not a primitive, both flags stay false. A missing "code" field makes
			// codeElement null, and the resulting exception is caught below.
			if (codeElement.isJsonPrimitive()) {
				String code = codeElement.getAsJsonPrimitive().getAsString();
				FileConfigUtil.logNewOnlineParams("" + code);

				if ("0000".equals(code)) {
					JsonElement abValueMapElement = root.get("abValueMap");
					JsonObject abValueMap = null;
					if (abValueMapElement != null) {
						abValueMap = abValueMapElement.getAsJsonObject();
					}

					// A missing paramValueMap passes null to isResultCached, where has() throws;
					// the catch then returns (false, false).
					JsonObject paramValueMap = (JsonObject) root.get("paramValueMap");
					isCacheHit = isResultCached(paramValueMap);
					if (isCacheHit) {
						configStore.refreshFromCache(context, abValueMap);
					} else {
						// The hash is saved and the params applied only after OSS files arrive, so
						// a failed fetch leaves both untouched.
						if (!ossFetcher.fetchOssFiles(context, root)) {
							FileConfigUtil.logNewOnlineParams("请求OSS过程出现异常，本次请求不生效。");
							return new ConfigFlags(false, isCacheHit);
						}
						saveHashCode(root);
						configStore.applyNewParams(context, paramValueMap, abValueMap);
					}
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}
		} catch (Exception e) {
			FileConfigUtil.logNewOnlineParams("" + e);
		}
		return new ConfigFlags(isSuccess, isCacheHit);
	}

	/**
	 * Only the exact string "same" marks a cache hit; an absent key or any other value means new
	 * params.
	 */
	private boolean isResultCached(JsonObject obj) {
		if (obj.has("resultCache")) {
			String value = obj.get("resultCache").getAsString();
			return "same".equals(value);
		}
		return false;
	}

	private void saveHashCode(JsonObject obj) {
		if (obj.has("resultHashCode")) {
			String code = obj.get("resultHashCode").getAsString();
			// An empty hash is not stored, yet the log line below still records it.
			if (!TextUtils.isEmpty(code)) {
				configStore.setRequestHash(code);
			}
			FileConfigUtil.logNewOnlineParams("保存下发的参数配置，hash = " + code);
		}
	}
}
