package com.garrano.lib.base.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求。
 * The url is a path of HttpUrlManager (with any path variables the caller appended); it is put
 * after HttpUrlManager.BASE_URL when the request is sent. The token goes in the Authorization
 * header. A reply whose body parses into the callback's class reaches onSuccess whatever its
 * status, since callers read status, code and msg themselves; anything else reaches onFailure.
 * Every callback runs on the main thread.
 */
public class HttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static Handler mainHandler;

    /**
     * 当前登录的账号，登录时设置，退出时置为""
     */
    public static String mMemberNo = "";

    private final String authorization;
    private final Object tag;

    private HttpManager(String authorization, Object tag) {
        this.authorization = authorization;
        this.tag = tag;
    }

    /**
     * Requests with this token; an empty one means the token saved under "authorization".
     */
    public static HttpManager getInstance(String authorization) {
        return new HttpManager(authorization, null);
    }

    /**
     * Requests with the saved token, tagged with the name of the calling page.
     */
    public static HttpManager getInstance2(String pageName) {
        return new HttpManager("", pageName);
    }

    /**
     * GET, the parameters in the query string.
     */
    public <T> void sendGet(String url, Map<String, ?> params, MyRequestCallBack<T> callBack) {
        HttpUrl httpUrl = parseUrl(url, callBack);
        if (httpUrl == null) return;
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        send(newRequest(builder.build()).get(), callBack);
    }

    /**
     * POST, the parameters as a form.
     */
    public <T> void sendPost(String url, Map<String, ?> params, MyRequestCallBack<T> callBack) {
        HttpUrl httpUrl = parseUrl(url, callBack);
        if (httpUrl == null) return;
        send(newRequest(httpUrl).post(formBody(params)), callBack);
    }

    /**
     * POST, the body a JSON string.
     */
    public <T> void sendPostJson(String url, String json, MyRequestCallBack<T> callBack) {
        HttpUrl httpUrl = parseUrl(url, callBack);
        if (httpUrl == null) return;
        RequestBody body = RequestBody.create(JSON, json == null ? "" : json);
        send(newRequest(httpUrl).post(body), callBack);
    }

    /**
     * PATCH, the parameters as a form.
     */
    public <T> void sendPatch(String url, Map<String, ?> params, MyRequestCallBack<T> callBack) {
        HttpUrl httpUrl = parseUrl(url, callBack);
        if (httpUrl == null) return;
        send(newRequest(httpUrl).patch(formBody(params)), callBack);
    }

    /**
     * DELETE, the parameters as a form.
     */
    public <T> void sendDelete(String url, Map<String, ?> params, MyRequestCallBack<T> callBack) {
        HttpUrl httpUrl = parseUrl(url, callBack);
        if (httpUrl == null) return;
        send(newRequest(httpUrl).delete(formBody(params)), callBack);
    }

    /**
     * 上传文件: a multipart POST with the parameters as fields and each file as a part named
     * fileKey (at least one field or file).
     */
    public <T> void sendForm(String url, Map<String, ?> params, String fileKey, List<File> files,
                             MyRequestCallBack<T> callBack) {
        HttpUrl httpUrl = parseUrl(url, callBack);
        if (httpUrl == null) return;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (files != null) {
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
            }
        }
        send(newRequest(httpUrl).post(builder.build()), callBack);
    }

    /**
     * BASE_URL + url, or null (after onFailure) when that is no http(s) address, e.g. before
     * HttpUrlManager.init.
     */
    private <T> HttpUrl parseUrl(String url, MyRequestCallBack<T> callBack) {
        HttpUrl httpUrl = HttpUrl.parse(HttpUrlManager.BASE_URL + url);
        if (httpUrl == null) {
            postFailure(callBack, -1, "请求地址错误");
        }
        return httpUrl;
    }

    private Request.Builder newRequest(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        String token = TextUtils.isEmpty(authorization)
                ? SharedPreferencesUtils.loadString("authorization") : authorization;
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        return builder;
    }

    private static FormBody formBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    private static <T> void send(Request.Builder request, final MyRequestCallBack<T> callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callBack, -1, failMessage(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int httpCode = response.code();
                T result = null;
                try {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    result = GSON.fromJson(text, callBack.getClazz());
                } catch (Exception e) {
                    // Read error, or a body that isn't this class's JSON.
                } finally {
                    response.close();
                }
                if (result != null) {
                    final T bean = result;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(bean);
                        }
                    });
                } else if (response.isSuccessful()) {
                    postFailure(callBack, httpCode, "数据错误");
                } else {
                    postFailure(callBack, httpCode,
                            String.format(Locale.CHINA, "服务不可用,请稍后重试(%d)", httpCode));
                }
            }
        });
    }

    private static String failMessage(IOException e) {
        if (e instanceof ConnectException) return "无网络连接";
        if (e instanceof SocketTimeoutException) return "服务连接超时";
        if (e instanceof UnknownHostException) return "网络不可用";
        return "网络请求失败";
    }

    private static <T> void postFailure(final MyRequestCallBack<T> callBack, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(code, msg);
            }
        });
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
