/*
 * Fetches a weather forecast through the application's shared HTTP future and passes the parsed
 * list to a WeatherView. The remote request is sent only when a city is given and always asks for
 * three days. The local variant reads weather through the same future. Both store their handle in
 * one field, which destroy cancels.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.WeatherList;
import com.valrilio.kuaibao.android.data.bean.resp.WeatherListResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.WeatherView;

public class WeatherInfoPresenter extends Presenter<WeatherView> {

    /**
     * Held as a strong reference for the presenter's lifetime and passed to each listener it
     * creates.
     */
    private Context mContext;
    /**
     * Handle of the last started request; a remote or local call replaces it, so destroy cancels
     * only the current one.
     */
    private AgnettyFuture mWeatherFuture;

    public WeatherInfoPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        if (mWeatherFuture != null) {
            mWeatherFuture.cancel();
            mWeatherFuture = null;
        }
    }

    /**
     * [获取远程天气预报天气信息]
     *
     * @param mCountryName
     * @param mCity
     * @param mTown
     */
    public void getWeatherListInfo(String mCountryName, String mCity, String mTown) {
        // 城市为空时不请求
        if (!StringUtil.isBlank(mCity)) {
            // Country and town are passed on even when blank; only the city decides whether the
            // request is sent.
            mWeatherFuture = TDNewsApplication.mNewHttpFuture.getWeatherInfo(mCountryName, mCity, mTown, 3, // 三天的天气预报
                    new TDNewsFutureListener(mContext) {

                        boolean isSuccess = false;

                        @Override
                        public void onComplete(AgnettyResult result) {
                            isSuccess = true;
                            WeatherListResp resp = (WeatherListResp) result.getAttach();
                            if (null != resp) {
                                // Codes 404 and 200 both deliver data to the view, and the code
                                // goes with it so the view can tell them apart. Any other code, a
                                // null response or null data produces no view call.
                                if (resp.getCode() == 404) {
                                    WeatherList weatherList = resp.getData();
                                    if (weatherList != null) {
                                        getView().onSuccessFromRemoteWeather(weatherList, 404);
                                    }
                                } else if (resp.getCode() == 200) {
                                    WeatherList weatherList = resp.getData();
                                    if (weatherList != null) {
                                        getView().onSuccessFromRemoteWeather(weatherList, 200);
                                    }
                                }
                            }
                            super.onComplete(result);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * [获取本地天气预报天气信息]
     */
    public void getWeatherListInfoLocal() {
        mWeatherFuture = TDNewsApplication.mNewHttpFuture.getWeatherInfoFromLocal(new TDNewsFutureListener(mContext) {

            @Override
            public void onComplete(AgnettyResult result) {
                WeatherList attach = (WeatherList) result.getAttach();
                super.onComplete(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
