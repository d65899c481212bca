/*
 * Base HTTP handler for the app's JSON replies. onEncode turns a BaseRequest into either a query
 * string or a UTF-8 body and appends shared terminal parameters to the URL, and onDecode turns the
 * reply bytes into a string. onHandle parses that string with fastjson into the type argument T.
 * It fails the future on blank text, parse errors, a null result, a non-200 code, or null data on
 * a non-void reply, but never completes it on success; subclasses do that after calling
 * super.onHandle and reading the protected response field. onInterceptor lets subclasses act on
 * the parsed reply before the code checks, and the compress and decompress hooks pass data through
 * unchanged.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.future.core.event.ExceptionEvent;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.future.http.HttpFuture;
import com.torbeno.android.agnetty.future.http.HttpHandler;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.BaseApplication;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsResponse;
import com.valrilio.kuaibao.android.utils.BaseTDNewsUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * http网络完成，先进入这个处理
 * 
 * 无论网络错误，还是处理接口错误，都在这个处理的
 * 
 */
public abstract class BaseHandler<T extends TDNewsResponse> extends HttpHandler {
    
    /**
     * Holds the last reply parsed by onHandle and is set before onInterceptor runs. It belongs to
     * the handler instance, so a later request overwrites it, and it keeps the previous value when
     * the text is blank or parsing throws.
     */
    protected T response;
    
    public BaseHandler(Context context) {
        super(context);
    }

    /**
     * 网络访问封装
     * 
     * GET 封装成key value 格式 拼接到url后面
     * POST 二进制数据提交
     * 
     */
    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        // A BaseRequest is serialized with toString. The result becomes the body when the event
        // does output; otherwise it is appended as a query, e.g. /list?x=1 becomes /list?x=1&k=v
        // and /list becomes /list?k=v.
        if (evt.getData() instanceof BaseRequest) {
            BaseRequest params = (BaseRequest) evt.getData();
            if (params != null) {
                String value = params.toString();
                if (StringUtil.isNotBlank(value)) {
                    HttpFuture future = (HttpFuture) evt.getFuture();
                    String url = future.getUrl();
                    LogUtil.i(future.getName() + " url: " + url + "\n"
                              + "onEncode" + ": " + value);
                    
                    // The shared parameters are appended before the request string, so a GET URL
                    // ends up as base, then shared parameters, then request fields.
                    reBuildFuture(future);
                    
                    if (evt.isDoOutput()) {
                        // doOut
                        evt.setData(value.getBytes("UTF-8"));
                    } else {
                        if (future.getUrl().contains("?")) {
                            future.setUrl(future.getUrl() + "&" + value);
                        } else {
                            future.setUrl(future.getUrl() + "?" + value);
                        }
                    }
                } else {
                    // A blank request string still gets the shared parameters on the URL but sends
                    // no data.
                    setFutureData(evt, null);
                }
            } else {
                setFutureData(evt, null);
            }
        } else {
            // Any other payload is sent as the UTF-8 bytes of its String.valueOf form, and
            // setFutureData still appends the shared parameters.
            String value = String.valueOf(evt.getData());
            setFutureData(evt, value.getBytes("UTF-8"));
        }
        
        return false;
    }

    /**
     * 进行数据压缩
     */
    @Override
    public boolean onCompress(HttpEvent evt) throws Exception {
        // Both compression hooks leave the data untouched, so onDecode receives the raw reply
        // bytes.
        return false;
    }

    /**
     * 数据解压缩 跟 onCompress对应 只有两都一起使用
     */
    @Override
    public boolean onDecompress(HttpEvent evt) throws Exception {
        return false;
    }

    /**
     * 网络返回的byte[]转成json string
     */
    @Override
    public boolean onDecode(HttpEvent evt) throws Exception {
        // Requires the event data to be a byte array at this point; afterwards it is the decoded
        // string that onHandle casts back to String.
        String jsonResp = new String((byte[])evt.getData(), "UTF-8");
        evt.setData(jsonResp);
        
        return false;
    }

    /**
     * 解析网络请求的json数据
     * 
     * 返回remoteData(泛型类) 、Boolean，无论怎么封装，没有错处理就是给remoteData
     * 
     * 我们知道解析json返回的数据类对象，实际上跟TDNewsResponse是父子关系，网络请求只关心这个response的code
     * Android typeParameter, 在运行时泛型信息能拿到，但是不是精确的
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        String data = (String) evt.getData();
        if (StringUtil.isNotBlank(data)) {
            // try...catch 防止后台接口数据错误 导致的解析错误，直接终止线程
            // AT Parse response with fastjson
            try {
                // The target class comes from getGenClass(), the first type argument of the
                // concrete handler's direct superclass, e.g. AnchorResp for GetAnchorHandler.
                response = parseResponse(data);
                if (response == null) {
                    evt.getFuture().commitException("", new IllegalMonitorStateException("response is null"));
                } else {
                    // 接口处理的拦截
                    onInterceptor(evt, response);
                    
                    // This check runs after the interceptor, so subclasses can act on non-200
                    // codes first. The failure data is the reply's data when present, otherwise
                    // its error string.
                    if (response.getCode() != 200) {
                        // response的code不等于 200
                        if (response.getData() != null) {
                            evt.getFuture().commitException(response.getData(), 
                                                            new IllegalMonitorStateException("response.code ["
                                                                                             + response.getCode()
                                                                                             + "] not 200"));
                        } else {
                            evt.getFuture().commitException(response.getError(), 
                                                            new IllegalMonitorStateException("response.code ["
                                                                                             + response.getCode()
                                                                                             + "] not 200"));
                        }
                    } else {
                        // For a reply class declared as extending a base response of Void this
                        // yields Void, and null data is accepted. A superclass with no usable type
                        // argument yields Object, so data is then required. A code-200 reply that
                        // passes is left for the subclass to complete.
                        Class type = getGenClass(response.getClass());
                        if (!type.equals(Void.class) && response.getData() == null) {
                            // 非void 接口，data不能为空
                            evt.getFuture().commitException(response.getError(), 
                                                            new IllegalMonitorStateException("response.data is null "));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing, the interceptor or the checks becomes an
                // IllegalMonitorStateException with the same message and null data.
                evt.getFuture().commitException(null, new IllegalMonitorStateException(e.getMessage()));
            }
        } else {
            // Blank reply text fails with null data without touching the response field.
            evt.getFuture().commitException(null, new IllegalArgumentException("json is null"));
        }
    }

    /**
     * 网络访问出现异常处理
     */
    @Override
    public void onException(ExceptionEvent evt) {
        // Network-level failures pass their exception through unchanged, with null data.
        Exception ex = evt.getException();
        evt.getFuture().commitException(null, ex);
    }
    
    /**
     * 通过response.getCode() 判断的地方 先于
     * 
     * @see HttpHandler#onHandle(HttpEvent)
     */
    public void onInterceptor(HttpEvent evt, T response) {}

    @Override
    public void onDispose() {}
    
    /**
     * Appends the buildSP parameters with ? or & depending on whether the URL already has a query;
     * a blank or null result leaves the URL untouched. It edits the future's URL in place, so each
     * call on the same future appends the parameters again.
     */
    protected void reBuildFuture(HttpFuture future) {
        String temp = buildSP();
        // sp非空 拼接上
        if (StringUtil.isNotBlank(temp)) {
            if (future.getUrl().contains("?")) {
                future.setUrl(future.getUrl() + "&" + temp);
            } else {
                future.setUrl(future.getUrl() + "?" + temp);
            }
        }
    }
    
    /** 
     * 用终端信息拼接公共请求参数
     */
    public String buildSP() {
        // Returns null when there is no terminal info or the built query is blank, which
        // reBuildFuture treats as nothing to append.
        if (null != BaseApplication.mTerminalInfo) {
            String s = BaseTDNewsUtil.buildQuery(BaseApplication.mTerminalInfo, "WaNews");
            if (StringUtil.isNotBlank(s)) {
                return s;
            }
        }
        
        return null;
    }

    /**
     * Used when there is no usable request string: it still appends the shared parameters and logs
     * the final URL before replacing the event data.
     */
    protected void setFutureData(HttpEvent evt, Object data) {
        HttpFuture future = (HttpFuture) evt.getFuture();
        
        reBuildFuture(future);
        
        LogUtil.i(future.getName() + " url: " + future.getUrl());
        
        evt.setData(data);
    }

    /**
     * The method's own type parameter T shadows the class's T, so this returns an instance of
     * whatever class is passed in.
     */
    protected <T> T fromJson(String json, Class<T> clz) {
        return JSON.parseObject(json, clz);
    }
    
    public T parseResponse(String json, Class<T> clz) {
        return fromJson(json, clz);
    }
    
    public T parseResponse(String json) {
        return fromJson(json, getGenClass());
    }
    
    /**
     * java 泛型特性
     * 
     * 父类使用子类的继承
     * 
     * @return
     */
    private Class<T> getGenClass() {
        // Requires the concrete handler to extend a parameterized parent directly. For a class
        // that extends an already-typed handler, e.g. a subclass of AccountHandler,
        // getGenericSuperclass returns a plain Class and the cast throws ClassCastException.
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) type;
        LogUtils.d("------> BL getGenClass = " + pt.getActualTypeArguments()[0]);
        return (Class) pt.getActualTypeArguments()[0];
    }
    
    /**
     * Android 泛型特性
     * 
     * @param clazz
     * @return
     */
    @SuppressWarnings("rawtypes")
    protected Class getGenClass(Class clazz) {
        return getSuperClassGenType(clazz, 0);
    }
    
    /**
     * java 泛型特性
     * Android 泛型特性
     * 
     * @param clazz
     * @param index
     * @return
     * @throws IndexOutOfBoundsException
     */
    @SuppressWarnings("rawtypes")
    private Class getSuperClassGenType(Class clazz, int index) throws IndexOutOfBoundsException {
        // Does the same lookup as getGenClass() without throwing. A non-parameterized superclass,
        // an index outside the argument list, or an argument that is not a plain Class, such as a
        // wildcard or a nested generic type, all give Object.
        Type genType = clazz.getGenericSuperclass();
        Class c = null;
        if (!(genType instanceof ParameterizedType)) {
            c = Object.class;
        } else {
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
            if (index < params.length && index >= 0) {
                if (!(params[index] instanceof Class)) {
                    c = Object.class;
                } else {
                    c = (Class) params[index];
                }
            } else {
                c = Object.class;
            }
        }
        
        return c;
    }
}
