/*
 * Downloads remote files named in a config response, stores each one under a digest-based local
 * name, and records which param maps to which file in a mapping file. loadOssConfig later reads
 * that mapping and puts each file's decrypted content into the params map. fetchOssFiles makes up
 * to five attempts, reports each one through the reporter, and writes the mapping only after one
 * attempt has every listed file succeed. When the response has no OSS param list, the old mapping
 * file is deleted so stale file values stop being overlaid. Downloaded content is saved
 * re-encrypted with encryptWithPrefix, which loadOssConfig undoes with decryptLocal.
 */
package app.remoteconfig;

import app.payment.config.UserAppHelper;

import android.content.Context;
import android.text.TextUtils;

import app.statistic.EventFilter2;

import app.util4.AesCipher;
import app.util4.CryptoUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import codec.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssConfigLoader {

    /**
     * App-private mapping file holding a JSON object from param name to local file name.
     */
    private static final String OSS_LOCAL_FILE_NAME = "RCFOSSConfigMapper";
    private static final String OSS_URL_PARAM_LIST = "ossUrlParam";
    private static final String OSS_URL_ENCRYPTION_MAP = "ossUrlEncryption";
    private static final String REMOTE_OSS_SECRET_KEY = "remoteOssSecretKey";
    private static final String PARAM_VALUE_MAP = "paramValueMap";

    private final OnlineConfigManager3 fetcher;
    private final OnlineConfigManager2 reporter;
    /**
     * Placed in front of each file name from the response to build the download URL.
     */
    private static final String ossKeyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});

    public OssConfigLoader(OnlineConfigManager3 fetcher, OnlineConfigManager2 reporter) {
        this.fetcher = fetcher;
        this.reporter = reporter;
    }

    public static void loadOssConfig(ConcurrentHashMap<String, String> params) {
        String configJson;

        // Without a mapping file nothing is added, and params keep their JSON values.
        if (FileConfigUtil.fileExists(UserAppHelper.getApplication(), OSS_LOCAL_FILE_NAME)) {
            configJson = FileConfigUtil.readFile(UserAppHelper.getApplication(), OSS_LOCAL_FILE_NAME);

            try {
                if (!TextUtils.isEmpty(configJson)) {
                    FileConfigUtil.logNewOnlineParams("OSS配置文件内容 = " + configJson);
                }
                // 将 JSON 字符串解析为 JsonObject
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(configJson);

                // 遍历 参数名 -> 本地文件名 的 key-value
                Set<String> allKeys = jsonObject.keySet();
                for (String key : allKeys) {
                    // 获取对应的值
                    JsonElement value = jsonObject.get(key);
                    // An entry that is not a string throws and ends the loop at that point, but
                    // the entries before it stay in params.
                    String fileName = value.getAsString();
                    String content = FileConfigUtil.readFile(UserAppHelper.getApplication(), fileName);
                    // 对本地缓存的文件内容解密
                    content = FileConfigUtil.decryptLocal(content);
                    FileConfigUtil.logNewOnlineParams("" + key + " value:" + content);
                    // Replaces any JSON value under the same key. A missing data file reads as an
                    // empty string and is stored as that.
                    params.put(key, content);
                    // Replaces the filter value that storeParams set from the JSON, passing the
                    // file text as a JSON string primitive.
                    if ("nds_event_filter".equals(key)) {
                        EventFilter2.getInstance().setFromConfig(new JsonPrimitive(content));
                    }
                }
            } catch (Exception e) {
                FileConfigUtil.logNewOnlineParams("解析OSS配置文件出现异常");
            }
        }
    }

    private boolean isFileNonEmpty(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists() && file.length() > 0;
    }

    /**
     * Returns false only when the OSS param list is present and the work cannot finish, either
     * because the response is malformed or because all five attempts failed. Every other case,
     * including a response with no OSS list, returns true.
     */
    public boolean fetchOssFiles(Context context, JsonObject response) {
        // 先判断是否需要 oss 文件
        if (response.has(OSS_URL_PARAM_LIST)) {
            try {
                JsonArray paramList = response.getAsJsonArray(OSS_URL_PARAM_LIST);
                // An absent encryption map comes back null and just means no file is encrypted. An
                // absent paramValueMap makes has() below throw, so the method returns false.
                JsonObject ossUrlEncryptionMap = response.getAsJsonObject(OSS_URL_ENCRYPTION_MAP);
                JsonElement ossSecretKeyElement = response.get(REMOTE_OSS_SECRET_KEY);
                String ossSecretKey = ossSecretKeyElement == null ? null : ossSecretKeyElement.getAsString();

                // 组装 参数名 -> 参数值 KV
                Map<String, String> ossUrlParamMap = new HashMap<>();
                JsonObject paramValueMap = response.getAsJsonObject(PARAM_VALUE_MAP);
                for (JsonElement key : paramList) {
                    String paramName = key.getAsString();
                    // Names with no value in paramValueMap are skipped and get no file.
                    if (paramValueMap.has(paramName)) {
                        JsonElement valueElement = paramValueMap.get(paramName);
                        ossUrlParamMap.put(paramName, valueElement.getAsString());
                    }
                }

                FileConfigUtil.logNewOnlineParams("【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());

                boolean result = false; // 默认调用失败, 成功时再赋值
                int tryCount = 5; // 最大重试次数
                // OSS 配置文件 参数名 -> 本地文件名
                JsonObject ossMap = new JsonObject();
                // 事件上报的 URL
                String reportUrl = "";
                // 本次尝试的唯一标识
                String localUuid;
                // Each attempt gets a new UUID and timer and starts again over all files. Files
                // finished in an earlier attempt pass quickly, because downloadFile sees their
                // local copy is non-empty.
                for (int i = 0; i < tryCount; i++) {
                    localUuid = UUID.randomUUID().toString();
                    long requestStartTime = System.currentTimeMillis();

                    try {
                        Set<String> keys = ossUrlParamMap.keySet();
                        for (String key : keys) {
                            // 如果为 null, 给 false
                            JsonElement isFileEncryption = ossUrlEncryptionMap == null ?
                                    null : ossUrlEncryptionMap.get(key);
                            // Example: with an encryption map of {"a":true}, only a counts as
                            // encrypted, and b, which is absent from the map, is downloaded as
                            // plain text.
                            boolean isEncryption = isFileEncryption != null && isFileEncryption.getAsBoolean();
                            String fileName = ossUrlParamMap.get(key);
                            String ossUrl = ossKeyPrefix + fileName;
                            // The local name is a digest of the full URL, so the same URL maps to
                            // the same file on every run and is reused rather than downloaded
                            // again.
                            String localFileName = CryptoUtil.digest(ossUrl);
                            reportUrl = ossUrl; // 记录上报URL, 以失败的为准
                            // 下载文件并以摘要后的名字保存到本地
                            boolean downloadSuccess = downloadFile(context,
                                    isEncryption,
                                    ossSecretKey,
                                    ossUrl,
                                    localFileName);

                            if (!downloadSuccess) {
                                FileConfigUtil.logNewOnlineParams("" + ossUrl);
                                // Ends this attempt; the catch below reports it as failed and the
                                // loop moves on to the next try.
                                throw new RuntimeException("文件下载失败");
                            }
                            ossMap.add(key, new JsonPrimitive(localFileName));
                        }

                        // The time covers the whole attempt across all files, in milliseconds cast
                        // to int, and the attempt number is reported as 1 to 5.
                        int requestTimeMills = (int)(System.currentTimeMillis() - requestStartTime);
                        result = true;
                        reporter.reportOssEvent(result, reportUrl, localUuid, i + 1, requestTimeMills);
                        break;
                    } catch (Exception e) {
                        FileConfigUtil.logNewOnlineParams("【OSS】下载文件内容出现异常" + reportUrl);
                        int requestTimeMills = (int)(System.currentTimeMillis() - requestStartTime);
                        reporter.reportOssEvent(false, reportUrl, localUuid, i + 1, requestTimeMills);
                    }
                }

                // After five failed attempts the exception reaches the outer catch, so the mapping
                // file stays as it was and false is returned.
                if (!result) {
                    FileConfigUtil.logNewOnlineParams("");
                    throw new RuntimeException("文件下载失败");
                }

                // 存入本地
                FileConfigUtil.writeFile(context, OSS_LOCAL_FILE_NAME, ossMap.toString());
                FileConfigUtil.logNewOnlineParams("");
            } catch (Exception e) {
                FileConfigUtil.logNewOnlineParams("");
                return false;
            }
        } else {
            // 只在OSS本地配置文件存在的时候删除
            if (FileConfigUtil.fileExists(context, OSS_LOCAL_FILE_NAME)) {
                // 删除存入本地的OSS配置文件内容
                boolean isDeleteSuccess = FileConfigUtil.deleteLocalFile(context, OSS_LOCAL_FILE_NAME);
                FileConfigUtil.logNewOnlineParams("【OSS】OSS_LOCAL_FILE_NAME delete success:" + isDeleteSuccess);
            }
            FileConfigUtil.logNewOnlineParams("");
        }
        return true;
    }

    // 拉取文件内容，并存储在本地文件
    private boolean downloadFile(Context context,
                                boolean isFileEncryption,
                                String ossSecretKey,
                                String fileUrl,
                                String fileName) throws Exception {
        // Runs before the local copy is checked, so an encrypted file with no secret key fails
        // even if it was downloaded earlier.
        if(isFileEncryption && TextUtils.isEmpty(ossSecretKey)) {
            FileConfigUtil.logNewOnlineParams("【OSS】文件加密 但密钥为空，失败");
            return false;
        }

        if (isFileNonEmpty(context, fileName)) {
            FileConfigUtil.logNewOnlineParams("【OSS】文件已经下载过, fileName:" + fileName);
            return true;
        }

        // The result decides the outcome: null means failure, while any other text, even empty, is
        // saved.
        String content = fetcher.fetchCdnContent(fileUrl);
        FileConfigUtil.logNewOnlineParams("【OSS】下载文件内容 = " + fileUrl);

        // 文件加密时使用ossSecretKey解密下载的内容
        if (!TextUtils.isEmpty(content) && isFileEncryption) {
            // Decrypts with the key from the response. The plain text is then encrypted again with
            // this app's own key and prefix before it is written.
            content = AesCipher.decrypt(content, ossSecretKey, "0000000000000000");
        }

        // 内容为 null, 表示下载失败
        if (content != null) {
            FileConfigUtil.writeFile(context, fileName, FileConfigUtil.encryptWithPrefix(content));
        }else {
            FileConfigUtil.logNewOnlineParams("【OSS】下载文件内容出现异常");
            return false;
        }
        return true;
    }
}
