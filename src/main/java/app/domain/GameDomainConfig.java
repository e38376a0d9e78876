/*
 * Loads per-game domain tables from the bundled game-domain-config.json asset into a lazily built
 * singleton, and answers lookups by game key and biz id for a business domain, its whole JSON
 * entry, its IP or a CDN domain. Construction runs loadGameConfig first and then loadLocalConfig,
 * which reads a cached backup host pair from shared preferences into sdkDomain and gameDomain.
 * When gameDomain is set, the domain and CDN getters rewrite the stored URL by swapping its last
 * label and top-level domain for that host. Lookups that find no entry, or throw, log and return
 * an empty string.
 */
package app.domain;

import app.payment.config.UserAppHelper;

import android.text.TextUtils;

import codec.StringDecoder;
import app.statistic.BuglyHelper;

import com.common.common.utils.SharedPreferencesUtil;

import app.util4.DevLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 描述:域名配置，可通过asset目录下的game-domain-config.json进行配置修改
*/
public class GameDomainConfig {
    private static String encodedLabel=StringDecoder.decode(new byte[]{42,33,44,43,61,58,47,42,61,61,42,47,58,61,43,44},new byte[]{78});
    private String group;
    private String gameDomain;
    private String sdkDomain;
    private String cdnDomain;
    /**
     * Maps each game_key to flat keys biz_domain_all, biz_domain, biz_accelerate and biz_ip, plus
     * a reserved "game_cdn" entry holding cdn_key_domain keys; because that entry is put last, a
     * game whose key is "game_cdn" is replaced by it.
     */
    private HashMap<String, Map<String, String>> gameConfigs;
    private static String logTag = "COM-NetHost";
    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed object.
     */
    private static volatile GameDomainConfig instance;
    /**
     * Created on first use, so it stays null when no entry sets rsa_support; an entry with
     * rsa_support true but no domain adds an empty string.
     */
    private List<String> rsaSupportDomains;
    private GameDomainConfig() {
        // loadGameConfig catches its own errors, so a broken asset leaves gameConfigs null (if
        // "group" fails) or partly filled, and the cached backup hosts still load afterwards.
        try {
            loadGameConfig();
            loadLocalConfig();

        } catch (Exception e) {
            e.printStackTrace();
            DevLogger.error("当前域名文件解析失败，请检查！！！");
        }



    }

    private void parseCachedConfig(String host){
        try {

            // Expects an object with "sdk" and "game" strings; sdk is read first, so if "game" is
            // absent sdkDomain is set while gameDomain keeps its old value.
            JSONObject cachedHostList=new JSONObject(host);
            sdkDomain=cachedHostList.getString("sdk");
            gameDomain=cachedHostList.getString("game");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造备用灾备线路
     * @param buckUpDomain 网站缓存灾备host
     * @param prefix 前缀
     */
    private String replaceDomainLabel(String buckUpDomain, String prefix){
        try {
            String domainRex = "";
            String host=new URL(buckUpDomain).getHost();
            // Checked before the single suffixes because "a.b.com.cn" would otherwise match "cn",
            // take "com" as the label and drop "b"; with com.cn the labels are [a, b] and
            // "b.com.cn" is replaced.
            if (host.endsWith("com.cn")) {
                domainRex = "com.cn";
            } else {
                // The first suffix in this order that the host ends with wins; domainRex is reset
                // after each miss, so it is empty after the loop only when none matched.
                Iterator<String> iterator = Arrays.asList("com", "cn", "pw","net").iterator();
                while (iterator.hasNext()) {
                    domainRex = iterator.next();
                    if (host.endsWith(domainRex)) {
                        break;
                    }
                    domainRex = "";
                }

            }
            //如果未找到顶级域名，则直接返回之前的host
            if(TextUtils.isEmpty(domainRex)){
                // A host without a listed suffix, like a bare IP, is returned unchanged, as is a
                // malformed URL below.
                DevLogger.errorTagged(logTag,"注意，未找到对应的顶级域名");
                return buckUpDomain;
            }
            List<String> splitHost = Arrays.asList(host.replace("." + domainRex, "").split("\\."));
            if(splitHost.size()>0){
                 return buckUpDomain.replace(splitHost.get(splitHost.size() - 1) + "."+domainRex, prefix);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return buckUpDomain;
    }

    /**
     * Each entry must have "biz" or a JSONException aborts the whole load; a repeated biz
     * overwrites the earlier entry's keys.
     */
    private void parseBizDomains(JSONArray domains, Map<String, String> domainMap) throws JSONException {
        for (int y = 0; y < domains.length(); y++) {
            JSONObject object = domains.getJSONObject(y);
            String biz = object.getString("biz");
            String domainJson = object.toString();
            String domain="";
            //存储整个域名对象
            domainMap.put(biz + "_domain_all", domainJson);
            //存储基本信息
            if(object.has("domain")){
                domain = object.getString("domain");
                domainMap.put(biz + "_domain", domain);
            }
            if(object.has("rsa_support")&& object.optBoolean("rsa_support")){
                if(rsaSupportDomains==null)
                    rsaSupportDomains=new ArrayList<>();
                rsaSupportDomains.add(domain);
            }
            if(object.has("accelerate")){
                String accelerateDomain = object.getString("accelerate");
                // An empty accelerate value stores no key at all, so callers see it as absent
                // rather than blank.
                if (!TextUtils.isEmpty(accelerateDomain))
                    domainMap.put(biz + "_accelerate", accelerateDomain);
            }
            if(object.has("ip")){
                String ip = object.getString("ip");
                domainMap.put(biz + "_ip", ip);
            }

        }
    }



    /**
     * Requires a "group" string, a "game" array whose items have game_key and domains, and a
     * "game_cdn" array whose items have cdn_key; any failure is caught here and reported instead
     * of thrown.
     */
    private void loadGameConfig() throws Exception {
        try {
            String content = readAssetFile("game-domain-config.json");

            JSONObject root = new JSONObject(content);

            if (DevLogger.isEnabled())
                DevLogger.debug(logTag, "当前数据为=\n" + root.toString(4));
            group = root.getString("group");

            gameConfigs = new HashMap<>();
            JSONArray games = root.getJSONArray("game");
            for (int i = 0; i < games.length(); i++) {
                //存储game_key与bizId对应
                Map<String, String> domainMap = new HashMap<>();
                JSONObject game = games.getJSONObject(i);
                String gameKey = game.getString("game_key");
                JSONArray domains = game.getJSONArray("domains");
                parseBizDomains(domains, domainMap);


                gameConfigs.put(gameKey, domainMap);
            }

            // CDN entries without "domain" are skipped and add no key.
            Map<String, String> domainMap = new HashMap<>();
            JSONArray cdnArray = root.getJSONArray("game_cdn");
            for (int y = 0; y < cdnArray.length(); y++) {
                JSONObject cdnObject = cdnArray.getJSONObject(y);
                String gameKey = cdnObject.getString("cdn_key");
                if (cdnObject.has("domain")) {
                    String domain = cdnObject.getString("domain");
                    // Only the first CDN entry with a domain becomes the default returned by
                    // getCdnDomain.
                    if(cdnDomain==null){
                        cdnDomain=domain;
                    }
                    domainMap.put(gameKey + "_domain", domain);
                }
            }
            gameConfigs.put("game_cdn", domainMap);

            DevLogger.debug(logTag, "CONFIG MAP = " + gameConfigs.toString());
        } catch (Exception e) {
            e.printStackTrace();
            BuglyHelper.reportCaughtException(new Throwable("Resolve urlseparate error",e.getCause()));
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads from both constructing.
     */
    public static GameDomainConfig getInstance() {
        if (instance == null) {
            synchronized (GameDomainConfig.class) {
                if (instance == null) {
                    instance = new GameDomainConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to the stored domain when no cached backup host was loaded; with isSdk false
     * gameDomain is used as the replacement.
     */
    private String resolveDomain(String originalDomain, boolean isSdk) {
        if (isSdk) {
            return !TextUtils.isEmpty(sdkDomain) ? replaceDomainLabel(originalDomain, sdkDomain) : originalDomain;
        } else {
            return !TextUtils.isEmpty(gameDomain) ? replaceDomainLabel(originalDomain, gameDomain) : originalDomain;
        }
    }

    public String getCdnDomain() {
        return cdnDomain;
    }

    public String getGroup() {
        // Returns an empty string instead of null when the asset failed before "group" was read.
        return group == null ? "" : group;
    }

    /**
     * 加载本地灾备域名
     */
    public void loadLocalConfig()  {
        // An empty default means the backup hosts stay null unless a cached JSON string was saved
        // under this key.
        String host= SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "APP_DISEASE_CONFIG_HOST","");
        if(!TextUtils.isEmpty(host)){
            DevLogger.debug(logTag,"当前加载的本地配置灾备host为= "+host);
            parseCachedConfig(host);
        }else{
            DevLogger.debug(logTag,"当前本地未找到灾备配置");
        }
    }

    /**
     * 获取对应游戏的IP地址
     *
     * @param gameKey 传入的游戏列表Key
     * @param bizId   传入的BizID
     * @return 对应的IP地址
     */
    public String getGameBizIp(String gameKey, String bizId) {
        // An unknown gameKey gives a null map, and the resulting exception is caught and turned
        // into an empty string; the IP is returned as stored, without backup-host rewriting.
        if (gameConfigs != null) {
            try {
                Map<String, String> gameMap = gameConfigs.get(gameKey);
                String key = bizId + "_ip";

                if (gameMap.containsKey(key)) {
                    String value = gameMap.get(key);
                    DevLogger.debug(logTag, String.format("当前通过接口getGameBizIp 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, value));
                    return value;
                } else {
                    DevLogger.debug(logTag, "gameKey bizId 不存在，请检查 gameKey_bizId = " + gameKey + "_" + bizId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DevLogger.errorTagged(logTag, "获取 bizId 报错");
            }
        }

        return "";
    }

    /**
     * Reads an asset with the platform default charset and returns its lines joined with no
     * separators, or null if opening or reading fails; both readers are closed in finally.
     */
    public String readAssetFile(String path) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(UserAppHelper.getApplication().getResources().getAssets().open(path));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String lastContent = "";
            // Dropping line breaks is harmless for JSON, but would join words in text split across
            // lines.
            while ((line = bufReader.readLine()) != null)
                lastContent += line;
            return lastContent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取对应游戏的CDN地址
     *
     * @param cdnKey 传入的CDNKEY
     * @return 对应的CDN地址
     */
    public String getGameCdnDomain(String cdnKey) {
        if (gameConfigs != null) {
            try {
                // Uses the reserved map built from the game_cdn array, so any game key is
                // irrelevant here.
                Map<String, String> gameMap = gameConfigs.get("game_cdn");
                String key = cdnKey + "_domain";

                if (gameMap.containsKey(key)) {
                    // Passes false, so CDN domains are rewritten with the game backup host, not
                    // the SDK one.
                    String value = resolveDomain(gameMap.get(key), false);
                    DevLogger.debug(logTag, String.format("getGameCDNDomain 获取的值为 = %s", value));
                    return value;
                } else {
                    DevLogger.debug(logTag, "bizId 不存在，请检查 bizId");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DevLogger.errorTagged(logTag, "获取 bizId 报错");
            }
        }

        return "";
    }

    /**
     * Returns the entry's full JSON as stored, with no backup-host rewriting of the domain inside
     * it.
     */
    public String getGameBizInfo(String gameKey, String bizId){
        if (gameConfigs != null) {
            try {
                Map<String, String> gameMap = gameConfigs.get(gameKey);
                String key = bizId + "_domain_all";
                if (gameMap.containsKey(key))
                {
                    String value = gameMap.get(key);

                    DevLogger.debug(logTag, String.format("当前通过接口getGameBizInfo 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, value));

                    return value;
                }
                else
                    DevLogger.debug(logTag, "bizId 不存在，请检查 bizId");

            } catch (Exception e) {
                e.printStackTrace();

                DevLogger.errorTagged(logTag,  "获取 bizId 报错");
            }
        }

        return "";
    }

    /**
     * 获取对应游戏的业务域名
     *
     * @param gameKey 传入的游戏列表Key
     * @param bizId   传入的BizID
     * @return 对应的业务域名
     */
    public String getGameBizDomain(String gameKey, String bizId) {
        if (gameConfigs != null) {
            try {
                Map<String, String> gameMap = gameConfigs.get(gameKey);
                String key = bizId + "_domain";

                if (gameMap.containsKey(key)) {
                    // The stored domain is rewritten only when a cached game backup host exists;
                    // otherwise it is returned as configured.
                    String value = resolveDomain(gameMap.get(key), false);
                    DevLogger.debug(logTag, String.format("当前通过接口getGameBizDomain 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, value));
                    return value;
                } else {
                    DevLogger.debug(logTag, "bizId 不存在，请检查 bizId");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DevLogger.errorTagged(logTag, "获取 bizId 报错");
            }
        }
        return "";
    }

}
