/*
 * A single shared client sends form-encoded GET, POST and PUT calls, multipart uploads and file
 * downloads to a backend, and can attach a stored bearer token. The public helpers funnel into
 * request, authUpload or download, which build a Request through buildRequest (base URL prefix,
 * query parameters, Authorization header, then resolveUrl). executeRequest then enqueues the call
 * and turns the body into a map for NetworkCallback. Non-2xx responses go through parseHttpError,
 * which reads the server message and clears the token on 401. init must run before anything else,
 * since it creates the HTTP client and the preferences that hold the token.
 */
package com.tortetec.sheng.lib

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The constructor is private, so the only instance is the one handed out by getInstance.
 */
class NetworkManager private constructor() {
    companion object {
        /**
         * Volatile makes a fully built instance written inside the lock visible to threads doing
         * the unlocked first read.
         */
        @Volatile
        private var instance: NetworkManager? = null
        fun getInstance(): NetworkManager {
            // The first null check skips the lock once the instance exists. The second check
            // inside the lock stops two racing threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: NetworkManager().also { instance = it }
            }
        }

        private const val TOKEN_KEY = "JWTToken"
        /**
         * These negative codes fill NetworkError.code for failures this class detects itself.
         * Transport and file errors put the exception's hash code there instead.
         */
        const val ERROR_CODE_URL_EMPTY = -1000
        const val ERROR_CODE_TOKEN_INVALID = -1001
        const val ERROR_CODE_INVALID_RESPONSE = -1002
        const val ERROR_CODE_HTTP = -1003
        const val ERROR_CODE_JSON_PARSE = -1004

        /**
         * Counted in seconds and applied separately to connect, read and write.
         */
        private const val TIME_OUT = 30L
        private const val MEDIA_TYPE_MULTIPART = "multipart/form-data"
        private const val MEDIA_TYPE_URLENCODED = "application/x-www-form-urlencoded; charset=utf-8"

        /**
         * The one place the backend setting is read: when the system property "sheng.backend" is set,
         * e.g. "http://127.0.0.1:8765", the scheme, host and port of [url] are replaced with it and the
         * path and query kept; unset, [url] is returned as written. util.HttpUtil and buildRequest use it.
         */
        @JvmStatic
        fun resolveUrl(url: String): String {
            // Trailing slashes are trimmed so that joining with a path that starts with '/' gives
            // no double slash.
            val backend = System.getProperty("sheng.backend")?.trimEnd('/')
            val hostStart = url.indexOf("://")
            if (backend.isNullOrEmpty() || hostStart < 0) return url
            val pathStart = url.indexOfAny(charArrayOf('/', '?', '#'), hostStart + 3)
            return backend + if (pathStart < 0) "" else url.substring(pathStart)
        }
    }

    /**
     * httpStatusCode is set for HTTP errors and JSON parse failures. rawResponse is set for JSON
     * parse failures and, when the body could be read, for HTTP errors.
     */
    data class NetworkError(
        val code: Int,
        val message: String,
        val httpStatusCode: Int? = null,
        val rawResponse: String? = null
    )

    /**
     * Both methods are called from the HTTP client's background thread, not the caller's thread.
     */
    interface NetworkCallback {
        fun onSuccess(responseMap: Map<String, Any?>)
        fun onFailure(error: NetworkError)
    }

    interface DownloadCallback {
        fun onSuccess(savePath: String)
        fun onFailure(error: NetworkError)
    }

    /**
     * Assigned only in init. Any request made before init throws because the field is still
     * uninitialized.
     */
    private lateinit var okHttpClient: OkHttpClient
    private val BASE_URL = "https://api.backend.example/"
    private var jwtToken: String? = null
    val gson: Gson = Gson()
    /**
     * With Gson's default handling, nested JSON objects come back as maps and numbers as Double,
     * which is why error parsing casts to Map<*, *>.
     */
    val mapType: Type = object : TypeToken<Map<String, Any>>() {}.type
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Reloading the stored token here lets a login survive an app restart. Calling init again
     * replaces the client.
     */
    fun init(context: Context) {
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .addInterceptor(LoggingInterceptor())
            .build()
        sharedPreferences = context.getSharedPreferences("NetworkConfig", Context.MODE_PRIVATE)
        jwtToken = sharedPreferences.getString(TOKEN_KEY, null)
    }

    fun saveJwtToken(token: String) {
        // The in-memory value is set first because apply writes to disk asynchronously, and the
        // very next request must already carry the new token.
        jwtToken = token
        sharedPreferences.edit().putString(TOKEN_KEY, token).apply()
    }

    fun clearJwtToken() {
        jwtToken = null
        sharedPreferences.edit().remove(TOKEN_KEY).apply()
    }

    fun hasValidToken(): Boolean {
        // The token itself is never written to the log
        println("jwtToken:{" + (if (jwtToken.isNullOrEmpty()) jwtToken else "***") + "}" )
        // Only presence is checked. Any non-empty string counts, whatever its expiry.
        return !jwtToken.isNullOrEmpty()
    }


    // GET请求语法糖：仅传URL和Map参数
    fun get(path: String, params: Map<String, String>? = null, callback: NetworkCallback) {
        // For GET, params become query parameters and there is no body. The POST and PUT helpers
        // send params as a form body instead.
        request("GET", path, params, null, false, callback)
    }

    // POST请求语法糖：仅传URL和Map参数
    fun post(path: String, params: Map<String, String>? = null, callback: NetworkCallback) {
        request("POST", path, null, params, false, callback)
    }

    // PUT请求语法糖：仅传URL和Map参数
    fun put(path: String, params: Map<String, String>? = null, callback: NetworkCallback) {
        request("PUT", path, null, params, false, callback)
    }

    // 带认证的GET请求语法糖
    fun authGet(path: String, params: Map<String, String>? = null, callback: NetworkCallback) {
        request("GET", path, params, null, true, callback)
    }

    // 带认证的POST请求语法糖
    fun authPost(path: String, params: Map<String, String>? = null, callback: NetworkCallback) {
        request("POST", path, null, params, true, callback)
    }

    // 带认证的PUT请求语法糖
    fun authPut(path: String, params: Map<String, String>? = null, callback: NetworkCallback) {
        request("PUT", path, null, params, true, callback)
    }

    // 带认证的文件上传语法糖（固定用POST）
    fun authUpload(
        path: String,
        file: File,
        fileKey: String = "file",
        params: Map<String, String>? = null,
        callback: NetworkCallback
    ) {
        // The token is checked before the file is read, so a logged-out call does no file I/O.
        if (!hasValidToken()) {
            callback.onFailure(NetworkError(ERROR_CODE_TOKEN_INVALID, "未登录或Token已过期"))
            return
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params?.forEach { (key, value) -> builder.addFormDataPart(key, value) }
        // A missing or unreadable file is reported through onFailure like any other failed request.
        val bytes = try { file.readBytes() } catch (e: IOException) {
            callback.onFailure(NetworkError(e.hashCode(), e.message ?: "文件读取失败"))
            return
        }
        // The file part is added after the text fields and uses the file's own name as its
        // filename.
        builder.addFormDataPart(fileKey, file.name, bytes.toRequestBody(MEDIA_TYPE_MULTIPART.toMediaType()))
        val request = buildRequest("POST", path, null, builder.build(), true) ?: run {
            callback.onFailure(NetworkError(ERROR_CODE_URL_EMPTY, "无效的URL"))
            return
        }
        executeRequest(request, callback)
    }

    // 文件下载（GET请求，可选认证）
    fun download(path: String, savePath: String, needAuth: Boolean = false, callback: DownloadCallback) {
        // URL errors are reported before token errors, so an invalid URL wins when both apply.
        val request = buildRequest("GET", path, null, null, needAuth) ?: run {
            callback.onFailure(NetworkError(ERROR_CODE_URL_EMPTY, "无效的URL"))
            return
        }
        if (needAuth && !hasValidToken()) {
            callback.onFailure(NetworkError(ERROR_CODE_TOKEN_INVALID, "未登录或Token已过期"))
            return
        }
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(NetworkError(e.hashCode(), e.message ?: "下载失败"))
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    callback.onFailure(parseHttpError(response))
                    return
                }
                try {
                    val inputStream = response.body?.byteStream() ?: run {
                        callback.onFailure(NetworkError(ERROR_CODE_INVALID_RESPONSE, "下载文件为空"))
                        return
                    }
                    // Any existing file at savePath is overwritten.
                    // Both streams are closed even when the copy fails midway.
                    inputStream.use { FileOutputStream(File(savePath)).use { out -> it.copyTo(out) } }
                    // Reached only after both streams are closed, so the file is complete when
                    // onSuccess runs.
                    callback.onSuccess(savePath)
                } catch (e: Exception) {
                    callback.onFailure(NetworkError(e.hashCode(), "文件保存失败：${e.message}"))
                }
            }
        })
    }

    // 核心请求逻辑（Map参数转RequestBody）
    private fun request(
        method: String,
        path: String,
        getParams: Map<String, String>?,
        postParams: Map<String, String>?,
        needAuth: Boolean,
        callback: NetworkCallback
    ) {
        // Without this check an empty path would silently request BASE_URL itself.
        if (path.isEmpty()) {
            callback.onFailure(NetworkError(ERROR_CODE_URL_EMPTY, "URL不能为空"))
            return
        }
        // A form body is built only when there are fields. Null or empty params leave the body
        // null.
        val requestBody = if (!postParams.isNullOrEmpty()) {
            val formBodyBuilder = FormBody.Builder()
            postParams.forEach { (key, value) -> formBodyBuilder.add(key, value) }
            formBodyBuilder.build()
        } else null
        val request = buildRequest(method, path, getParams, requestBody, needAuth) ?: run {
            callback.onFailure(NetworkError(ERROR_CODE_URL_EMPTY, "无效的URL"))
            return
        }
        // The request is built before this check, so buildRequest adds no header when the token is
        // missing.
        if (needAuth && !hasValidToken()) {
            callback.onFailure(NetworkError(ERROR_CODE_TOKEN_INVALID, "未登录或Token已过期"))
            return
        }
        executeRequest(request, callback)
    }

    // 构建请求
    private fun buildRequest(
        method: String,
        path: String,
        params: Map<String, String>?,
        requestBody: RequestBody?,
        needAuth: Boolean
    ): Request? {
        var fullUrl = path
        if (!fullUrl.startsWith("http://") && !fullUrl.startsWith("https://")) {
            fullUrl = BASE_URL + fullUrl
        }
        if (fullUrl.isEmpty()) return null
        // Query parameters are added only for GET. A URL the HTTP parser rejects makes
        // buildRequest return null, which callers report as an invalid URL.
        if (method == "GET" && !params.isNullOrEmpty()) {
            val urlBuilder = fullUrl.toHttpUrlOrNull()?.newBuilder() ?: return null
            params.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value) }
            fullUrl = urlBuilder.build().toString()
        }
        val requestBuilder = Request.Builder()
            .url(resolveUrl(fullUrl))
            .method(method, requestBody)
        // The header is added only when auth is wanted and a token exists. Callers check the token
        // themselves.
        if (needAuth) jwtToken?.let { requestBuilder.addHeader("Authorization", "Bearer $it") }
        if (method == "POST" || method == "PUT") {
            requestBuilder.addHeader("Content-Type", MEDIA_TYPE_URLENCODED)
        }
        return requestBuilder.build()
    }

    // 执行请求（含JSON解析+错误处理）
    private fun executeRequest(request: Request, callback: NetworkCallback) {
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(NetworkError(e.hashCode(), e.message ?: "网络请求失败"))
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    callback.onFailure(parseHttpError(response))
                    return
                }
                try {
                    // The body can be read only once, and reading it here consumes it. An
                    // IOException while reading falls through to the outer catch as
                    // ERROR_CODE_INVALID_RESPONSE.
                    val body = response.body?.string()
                    if (body.isNullOrEmpty()) {
                        // An empty 2xx body counts as success with an empty map.
                        callback.onSuccess(emptyMap())
                        return
                    }
                    // JSON解析到Map<String, Any?>
                    val map: Map<String, Any?> = try {
                        // A body that is not a JSON object, such as an array, fails here. It is
                        // reported with the status code and the raw text for debugging.
                        gson.fromJson(body, mapType)
                    } catch (e: Exception) {
                        val errMsg = "JSON解析失败: ${e.message}"
                        callback.onFailure(NetworkError(ERROR_CODE_JSON_PARSE, errMsg, response.code, body))
                        return
                    }
                    callback.onSuccess(map)
                } catch (e: Exception) {
                    callback.onFailure(NetworkError(ERROR_CODE_INVALID_RESPONSE, "响应处理失败：${e.message}"))
                }
            }
        })
    }

    /**
     * Looks for a body shaped like {"messages":{"error":"..."}}. If that is absent or unreadable,
     * a default message is chosen by status code; for example, a 404 with no body gives
     * "请求的资源不存在".
     */
    private fun parseHttpError(response: Response): NetworkError {
        val statusCode = response.code
        var errorMsg: String? = null
        var rawResponse: String? = null

        // 1. 提取服务端返回的具体错误信息
        try {
            // This consumes the error body, so the caller must not read it again.
            rawResponse = response.body?.string()
            if (!rawResponse.isNullOrEmpty()) {
                val errorBody: Map<String, Any?> = gson.fromJson(rawResponse, mapType)
                val messagesMap = errorBody["messages"] as? Map<*, *>
                errorMsg = messagesMap?.get("error") as? String
            }
        } catch (e: Exception) {
            // Parse failures are only logged. errorMsg stays null and the status-code default is
            // used, while rawResponse keeps whatever text was read.
            println("解析错误响应体失败: ${e.message}")
        }

        // A 401 clears the stored token, with or without a message, so later hasValidToken calls
        // return false and the token is fetched anew.
        if (statusCode == 401) clearJwtToken()
        // 2. 生成用户友好的默认消息
        if (errorMsg == null) {
            errorMsg = when (statusCode) {
                401 -> "登录已过期，请重新登录"
                403 -> "没有权限访问该资源"
                404 -> "请求的资源不存在"
                500 -> "服务器内部错误，请稍后重试"
                else -> "请求失败（状态码：$statusCode）"
            }
        }

        // 3. 返回带原始信息的错误对象
        return NetworkError(
            code = ERROR_CODE_HTTP, // 统一HTTP错误码
            message = errorMsg,
            httpStatusCode = statusCode,
            rawResponse = rawResponse
        )
    }

    // 日志拦截器
    inner class LoggingInterceptor : Interceptor {
        /**
         * Logs the method, URL, headers and POST body size, passes the request on unchanged, then
         * logs the status code. As an application interceptor, it sees only the headers this class
         * set, not those the client adds later.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            println("Request: ${request.method} ${request.url}")
            request.headers.forEach { (key, value) ->
                // The bearer token is masked in the log
                val shown = if (key.equals("Authorization", ignoreCase = true)) "***" else value
                println("Header: $key=$shown")
            }
            // Only the size of a POST body is logged, so form fields such as credentials and
            // uploaded files stay out of the log and are not copied again.
            if (request.method == "POST" && request.body != null) {
                println("RequestBody: ${request.body!!.contentLength()} bytes")
            }
            // proceed is called exactly once, and its response is returned unmodified.
            val response = chain.proceed(request)
            println("Response: ${response.code}")
            return response
        }
    }
}
