/*
 * Loads a remote JSON document of domain lists and reduces it to one base URL per service.
 * fetchConfig makes a blocking OkHttp GET when subscribed and emits the parsed ConfigBean.
 * getValidConfig maps that bean to a ValidConfigBean by taking the first entry of each list and
 * stripping one trailing slash. The work runs on the subscribing thread, since no scheduler is set
 * here. One shared instance is created on first access.
 */
package com.galvevio.common.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ConfigManager {

    private static ConfigManager instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Emits null, not an error, when the body was empty, because ConfigBean.parse returns null
     * then; network and HTTP failures arrive through onError from fetchConfig.
     */
    public Observable<ValidConfigBean> getValidConfig(int type, String configUrl) {
        return fetchConfig(configUrl).map(new Func1<ConfigBean, ValidConfigBean>() {
            @Override
            public ValidConfigBean call(ConfigBean configBean) {
                ValidConfigBean validConfigBean = null;
                if (configBean != null) {
                    validConfigBean = new ValidConfigBean();
                    // Types 1, 2 and 3 all take the first website entry; any other type leaves
                    // website null while the other fields are still filled.
                    if (type == 1) {
                        validConfigBean.setWebsite(trimTrailingSlash(firstOrNull(configBean.getWebsite())));
                    } else if (type == 3) {
                        validConfigBean.setWebsite(trimTrailingSlash(firstOrNull(configBean.getWebsite())));
                    } else if (type == 2) {
                        validConfigBean.setWebsite(trimTrailingSlash(firstOrNull(configBean.getWebsite())));
                    }
                    validConfigBean.setApi(trimTrailingSlash(firstOrNull(configBean.getApi())));
                    // Reads the field directly because ConfigBean has no getter for statistic; the
                    // nested class can reach the private field.
                    validConfigBean.setStatistic(trimTrailingSlash(firstOrNull(configBean.statistic)));
                    validConfigBean.setSellApi(trimTrailingSlash(firstOrNull(configBean.getSellApi())));
                    validConfigBean.setPayWeb(trimTrailingSlash(firstOrNull(configBean.getPayWeb())));
                    validConfigBean.setHome(trimTrailingSlash(firstOrNull(configBean.getHome())));
                }
                return validConfigBean;
            }
        });
    }

    /**
     * Removes at most one trailing slash, e.g. "x/y//" becomes "x/y/"; null and empty pass through
     * unchanged.
     */
    private String trimTrailingSlash (String inputUrl) {
        if (TextUtils.isEmpty(inputUrl)) {
            return inputUrl;
        }
        if (inputUrl.endsWith("/")) {
            inputUrl = inputUrl.substring(0, inputUrl.length() - 1);
        }
        return inputUrl;
    }

    private OkHttpClient.Builder createClientBuilder() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set here; read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(20, TimeUnit.SECONDS);
        return builder;
    }

    public Observable<ConfigBean> fetchConfig(final String url) {
        // The request runs inside OnSubscribe, so each subscription builds a new client and makes
        // a new call, and nothing happens until something subscribes.
        return Observable.create(new Observable.OnSubscribe<ConfigBean>() {
            @Override
            public void call(Subscriber<? super ConfigBean> subscriber) {
                OkHttpClient client = createClientBuilder().build();

                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

                try {
                    // execute() blocks the subscribing thread until the response arrives or fails.
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // string() reads the whole body; an empty body makes parse return null,
                        // which is emitted as a normal item.
                        String body = response.body().string();
                        subscriber.onNext(ConfigBean.parse(body));
                        subscriber.onCompleted();
                    } else {
                        // A non-2xx status becomes an error carrying the HTTP code, e.g. 404, and
                        // onCompleted is not called.
                        subscriber.onError(new Exception("response  fail. code is " + response.code()));
                    }
                } catch (Exception e) {
                    // Any exception, including I/O failures and timeouts, is logged and passed to
                    // onError.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    private String firstOrNull(List<String> sources) {
        // Null for a null or empty list, else the first entry; later entries are ignored.
        return sources != null && sources.size() > 0 ? sources.get(0) : null;
    }

    /**
     * Raw parse result: each field is null when its key is absent or not an array, and otherwise
     * holds only the non-empty strings of that array.
     */
    public static class ConfigBean {

        private List<String> api;
        private List<String> website;
        private List<String> statistic;
        private List<String> home;
        private List<String> payWeb;
        private List<String> sellApi;

        /**
         * Null for null or empty text; otherwise a bean, even for invalid JSON, since parseJson
         * catches the error.
         */
        public static ConfigBean parse(String data) {
            ConfigBean bean = null;
            if (!TextUtils.isEmpty(data)) {
                bean = new ConfigBean();
                bean.parseJson(data);
            }
            return bean;
        }

        /**
         * All six keys are read the same way: optJSONArray gives null for a missing or non-array
         * key, and empty entries are dropped, so ["", "h"] yields [h].
         */
        public void parseJson(String data) {
            try {
                // Only this constructor can throw JSONException; a malformed document leaves every
                // field null.
                JSONObject jsonObject = new JSONObject(data);
                // 网校API域名
                JSONArray apiJsonArray = jsonObject.optJSONArray("api");
                if (apiJsonArray != null) {
                    api = new ArrayList<String>();
                    for (int i = 0; i < apiJsonArray.length(); i++) {
                        String url = apiJsonArray.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            api.add(url);
                        }
                    }
                }
                // 官网域名
                JSONArray websiteJsonArray = jsonObject.optJSONArray("website");
                if (websiteJsonArray != null) {
                    website = new ArrayList<String>();
                    for (int i = 0; i < websiteJsonArray.length(); i++) {
                        String url = websiteJsonArray.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            website.add(url);
                        }
                    }
                }
                // 统计域名
                JSONArray statisticJsonArray = jsonObject.optJSONArray("statistic");
                if (statisticJsonArray != null) {
                    statistic = new ArrayList<String>();
                    for (int i = 0; i < statisticJsonArray.length(); i++) {
                        String url = statisticJsonArray.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            statistic.add(url);
                        }
                    }
                }
                //网校官网域名
                JSONArray homeJsonArray = jsonObject.optJSONArray("home");
                if (homeJsonArray != null) {
                    home = new ArrayList<String>();
                    for (int i = 0; i < homeJsonArray.length(); i++) {
                        String url = homeJsonArray.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            home.add(url);
                        }
                    }
                }
                // 支付web页面域名
                JSONArray payWebJsonArray = jsonObject.optJSONArray("payWeb");
                if (payWebJsonArray != null) {
                    payWeb = new ArrayList<String>();
                    for (int i = 0; i < payWebJsonArray.length(); i++) {
                        String url = payWebJsonArray.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            payWeb.add(url);
                        }
                    }
                }
                //售卖服务域名
                JSONArray sellApiJsonArray = jsonObject.optJSONArray("sellApi");
                if (sellApiJsonArray != null) {
                    sellApi = new ArrayList<String>();
                    for (int i = 0; i < sellApiJsonArray.length(); i++) {
                        String url = sellApiJsonArray.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            sellApi.add(url);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public List<String> getPayWeb() {
            return payWeb;
        }

        public List<String> getApi() {
            return api;
        }

        public List<String> getWebsite() {
            return website;
        }

        public List<String> getHome() {
            return home;
        }

        public List<String> getSellApi() {
            return sellApi;
        }
    }
}
