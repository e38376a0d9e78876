/*
 * Reports per-request network statistics as "req_statistic_info" events through StatisticHelper.
 * The start, success and failure entry points all funnel into buildAndReportStatistic. For the
 * "remotecfg" business id, a start assigns a running count stored under the relation id, and the
 * matching end event reads and removes it, so both events carry the same count. Each entry point
 * also sends a separate config_net_status event for that id. isStatisticEnabled and
 * getBizIdWhiteList each compute their answer from online config once and cache it. The report
 * methods do not check either gate themselves; callers use isBizIdWhitelisted for that.
 */
package app.statistic;

import android.text.TextUtils;

import app.util4.DevLogger;
import app.util4.StringUtils;
import com.common.common.CommonEventSender;
import com.common.common.HostConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestStatisticHelper {
	/**
	 * This is used when online config gives no list, and it is comma-joined so getBizIdWhiteList
	 * can split it.
	 */
	public static final String defaultBizIds = HostConstants.REMOTECFG.getBizName() + "," +  HostConstants.ATTRIBUTION.getBizName();
	
	public static String TAG = "RequestStatisticHelper";
	
	private static final RequestStatisticHelper INSTANCE = new RequestStatisticHelper();

	/**
	 * This is a static cache filled on the first getBizIdWhiteList call. The config value is never
	 * read again after that.
	 */
	private static List<String> bizIdWhiteList;

    /**
     * 并发map
     */
	private final ConcurrentHashMap<String, Integer> pendingRelationCounts = new ConcurrentHashMap<>();

    /**
     * 请求计数
     */
	private AtomicInteger requestCounter = new AtomicInteger();

    /**
     * This is null until isStatisticEnabled first runs, and after that it holds the cached
     * decision.
     */
    private Boolean statisticFilter;

	private RequestStatisticHelper(){
	}

	public static RequestStatisticHelper getInstance(){
		return INSTANCE;
	}

    /**
     * 构建并上传统计信息
     * @param url host地址
     * @param bizId 请求逻辑ID(如"remotecfg")
     * @param errorType 错误类型
     * @param errorMsg 错误描述
     * @param relationId 请求关联ID
     * @param reportInfo 上报状态 start/success/fail
     * @param duration 耗时(ms)
     */
	private void buildAndReportStatistic(String url, String bizId, String errorType, String errorMsg, String relationId, String reportInfo, int duration){
		HashMap<String, Object> reportMap = new HashMap<>();
		reportMap.put("host", truncateParam(url));
		reportMap.put("bizid", bizId);
		// Only remotecfg requests get the relation_id and count fields.
		if("remotecfg".equals(bizId)){
			reportMap.put("relation_id", relationId);
			if("start".equals(reportInfo)) {
				// Resetting to 0 before the increment keeps the count positive: when the counter
				// is at MAX_VALUE, the next start gets 1 instead of a negative number.
				if (requestCounter.get() == Integer.MAX_VALUE) {
					requestCounter.set(0);
				}
				int newCount = requestCounter.incrementAndGet();
				pendingRelationCounts.put(relationId, newCount); // 存储到并发Map
				reportMap.put("count", newCount);
			} else {
				// 从Map中获取并校验
				Integer count = relationId == null ? null : pendingRelationCounts.get(relationId);
				reportMap.put("count", count == null ? 0 : count.intValue());
				if (relationId != null) {
					pendingRelationCounts.remove(relationId); // 清理已报告记录
				}
			}
		}
		// uuid repeats relationId for every bizId, not only for remotecfg.
		reportMap.put("uuid", relationId);
		reportMap.put("request_status", reportInfo);
		// Start events carry no duration, and only fail events add the error fields.
		if(!"start".equals(reportInfo)) {
			reportMap.put("_duration_ms", duration);
		}
        if("fail".equals(reportInfo)) {
            reportMap.put("errortype", errorType);
            reportMap.put("errormsg", truncateParam(errorMsg));
        }
		StatisticHelper.trackEventWithParams("req_statistic_info", reportMap, 1);
	}
	
	/**
	 * Keeps at most the first 200 characters. A 350-character URL is cut to 200, while a
	 * 50-character one is returned whole.
	 */
	private String truncateParam(String param) {
		if (param == null) {
			return null;
		}
	    int maxLength = 200;
	    int length = Math.min(param.length(), maxLength);
	    return param.substring(0, length);
	}

    /**
     * 上报开始事件
     * @param url host地址
     * @param bizId 请求逻辑ID
     * @param relationId 关联ID
     */
	public void reportStart(String url, String bizId, String relationId) {
		// The detailed event needs a non-empty url, bizId and relationId. The remotecfg status
		// event below is still sent when this check fails.
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(relationId)) {
			buildAndReportStatistic(url, bizId, "", "", relationId, "start", 0);
		}
		if("remotecfg".equals(bizId)){
			HashMap<String, Object> reportMap = new HashMap<>();
			reportMap.put("", true);
			StatisticHelper.trackEventWithParams("config_net_status_start", reportMap, 4);
		}
	}

	public List<String> getBizIdWhiteList() {
		// If both the config value and the default are empty, the list is empty and no bizId
		// qualifies. split does not trim, so "a, b" yields " b" and " b" never matches "b".
		if(bizIdWhiteList ==null){
	    	String bizIds = CommonEventSender.getOnlineConfigParams("net_status_biz_filter");
	    	if(TextUtils.isEmpty(bizIds)){
	    		bizIds = defaultBizIds;
	    	}
			DevLogger.debug(TAG, "Current Fetch statisticBizId = " +bizIds);
			if(TextUtils.isEmpty(bizIds)){
				bizIdWhiteList = new ArrayList<>();
			}else{
				String[] bizIdsArray = bizIds.split(",");
				bizIdWhiteList = new ArrayList<>(Arrays.asList(bizIdsArray));
			}

			if(DevLogger.isEnabled()){
				StringBuilder bizIdInfo = new StringBuilder();
				for(String bizId:bizIdWhiteList){
					bizIdInfo.append(bizId).append(", ");
				}
				DevLogger.debug(TAG, "Current Fetch bizIdWhiteList = " + bizIdInfo.toString());
			}
		}
		return bizIdWhiteList;
	}

    /**
     * 上报失败事件(默认错误类型)
     * @param url host地址
     * @param bizId 请求逻辑ID
     * @param errorMsg 错误描述
     * @param relationId 关联ID
     * @param duration 耗时
     */
	public void reportFailure(String url, String bizId, String errorMsg, String relationId, int duration) {
		reportFailureWithType(url, bizId, "default", errorMsg, relationId, duration);
	}

    /**
     * 检查是否满足bizId条件
     */
  	public boolean isBizIdWhitelisted(String bizId) {
  		// Enablement is checked first, so for a disabled user the whitelist is never loaded.
  		return this.isStatisticEnabled() && bizId != null && this.getInstance().getBizIdWhiteList().contains(bizId);
  	}

	/**
	 * Sends a map the caller built as req_statistic_info, with the same last argument as
	 * buildAndReportStatistic, skipping all field building and checks.
	 */
	public void reportStatisticInfo(HashMap<String, Object> map) {
		StatisticHelper.trackEventWithParams("req_statistic_info", map, 1);
	}

    /**
     * 上报失败事件(指定错误类型)
     * @param url host地址
     * @param bizId 请求逻辑ID
     * @param errorType 错误类型
     * @param errorMsg 错误描述
     * @param relationId 关联ID
     * @param duration 耗时
     */
	public void reportFailureWithType(String url, String bizId, String errorType, String errorMsg, String relationId, int duration) {
		// errorMsg must also be non-empty, but relationId is not checked, unlike start and
		// success. A null relationId therefore reports count 0 for remotecfg.
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(errorMsg)) {
			buildAndReportStatistic(url, bizId, errorType, errorMsg, relationId, "fail", duration);
		}
		if("remotecfg".equals(bizId)){
			HashMap<String, Object> reportMap = new HashMap<>();
			reportMap.put("", true);
			StatisticHelper.trackEventWithParams("config_net_status_fail", reportMap, 4);
		}
	}

    /**
     * 上报成功事件
     * @param url host地址
     * @param bizId 请求逻辑ID
     * @param relationId 关联ID
     * @param duration 耗时
     */
	public void reportSuccess(String url, String bizId, String relationId, int duration) {
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(relationId)) {
			buildAndReportStatistic(url, bizId, "", "", relationId, "success", duration);
		}
		if("remotecfg".equals(bizId)){
			HashMap<String, Object> reportMap = new HashMap<>();
			reportMap.put("", true);
			StatisticHelper.trackEventWithParams("config_net_status_success", reportMap, 4);
		}
	}

    /**
     * 上报超时事件
     * @param url host地址
     * @param bizId 请求逻辑ID
     * @param relationId 关联ID
     * @param duration 耗时
     */
    public void reportTimeout(String url, String bizId, String relationId, int duration) {
        // Timeouts become failures with the fixed type "timeout".
        reportFailureWithType(url, bizId, "timeout", "request timeout", relationId, duration);
    }

    /**
     * 上报HTTP状态码错误
     * @param url host地址
     * @param bizId 请求逻辑ID
     * @param statusCode HTTP状态码
     * @param errorMsg 错误描述
     * @param relationId 关联ID
     * @param duration 耗时
     */
    public void reportStatusCodeFailure(String url, String bizId, String statusCode, String errorMsg, String relationId, int duration) {
        // For example, statusCode "404" gives errorType "status_code_404".
        String errorType = "status_code_" + statusCode;
        reportFailureWithType(url, bizId, errorType, errorMsg, relationId, duration);
    }
    
	public boolean isStatisticEnabled(){
		// This is worked out once per process. The configured threshold falls back to 20, 0 turns
		// statistics off, and otherwise statistics are on when the user ratio is at most the
		// threshold: a user ratio of 15 against 20 is enabled, 25 is disabled.
		if(statisticFilter == null){
			int mRatio = EventFilter.getInstance().getUserRatio();

			String statisticRatioStr = CommonEventSender.getOnlineConfigParams("net_status_statistic_filter");
			int statisticRatio = StringUtils.parseIntOrDefault(statisticRatioStr, 20);//默认20
			DevLogger.debugDefault("statisticRatio,mRatio:"+mRatio+",statisticRatio:"+statisticRatio);
			if(statisticRatio ==0){
				statisticFilter = false;
			}else{
				if(mRatio> statisticRatio){//动态调整的，配置0关闭
					statisticFilter = false;
				}else{
					statisticFilter = true;
				}
			}
			if(statisticFilter){
				DevLogger.debug(TAG, "statisticFilter = TRUE");
			}else{
				DevLogger.debug(TAG, "statisticFilter = FALSE");
			}
		}
		return statisticFilter;
	}

}
