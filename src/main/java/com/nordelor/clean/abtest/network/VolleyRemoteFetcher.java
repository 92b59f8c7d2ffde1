/*
 * Sends an A/B config request as a Volley POST and turns the JSON reply into a list of ABBean,
 * each with its TestTime windows. fetch builds the URL and the parameters. The anonymous listener
 * parses the reply when Volley delivers it, and the getParams override supplies the encoded body
 * when Volley sends the request. Every failure ends in onError(3): an empty body, a status other
 * than 1, an empty entry list, a parse exception or a network error. Success always delivers the
 * full list with a null single entry.
 */
package com.nordelor.clean.abtest.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.bean.TestTime;
import com.nordelor.clean.abtest.callback.ABCallback;
import com.nordelor.clean.config.NetConfig;
import com.nordelor.clean.http.PriorityStringRequest;
import com.nordelor.clean.http.ResponseResult;
import com.nordelor.clean.http.VolleyManager;
import com.nordelor.clean.http.params.RequestParamsEncoder;
import com.nordelor.clean.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VolleyRemoteFetcher implements RemoteFetcher {

    @Override
    public void fetch( final String function, final ABCallback callback ) {

        // The rd parameter carries the current time in milliseconds, so no two requests share a
        // URL.
        String requestUrl = NetConfig.Env.abServerUrl + "common?funid=" + NetConfig.Env.apiVersion +
                            "&rd=" + System.currentTimeMillis();
        LogUtils.logInfo( "debug", requestUrl );

        // Declared final so the anonymous getParams override can read it. When function is null or
        // empty, it stays empty and the body has no function field.
        final JSONObject paramsObj = new JSONObject();

        if ( !TextUtils.isEmpty( function ) ) {
            paramsObj.put( "function", function );
        }

        PriorityStringRequest request = new PriorityStringRequest( Request.Method.POST, requestUrl,
                new Response.Listener< String >() {
                    @Override
                    public void onResponse( String resultJson ) {

                        LogUtils.logDebug( "wss", "response = " + resultJson );
                        // A null or empty body counts as a server fetch failure, code 3.
                        if ( TextUtils.isEmpty( resultJson ) ) {
                            if ( callback != null ) {
                                callback.onError( 3 );
                            }
                            return;
                        }

                        try {
                            JSONObject jsonObject = JSON.parseObject( resultJson );
                            // If the reply has no result object, result is null and getStatus
                            // throws. The catch below turns that into onError(3).
                            ResponseResult result = jsonObject.getObject( "result", ResponseResult.class );
                            int ab_statuss = result.getStatus();
                            LogUtils.logDebug( "wss", "ab_statuss = " + ab_statuss );

                            // Only status 1 leads to reading the details array. Any other status
                            // is reported as error 3.
                            if ( ab_statuss == 1 ) {
                                JSONArray details = jsonObject.getJSONArray( "details" );
                                List< ABBean > abBeanList = new ArrayList<>();
                                // A missing details array leaves the list empty, and the code
                                // below then takes the error branch.
                                if ( details != null ) {
                                    for ( int i = 0; i < details.size(); i++ ) {
                                        JSONObject detailsJsonObject = details.getJSONObject( i );
                                        // A null element in details is skipped instead of failing
                                        // the whole reply.
                                        if ( detailsJsonObject != null ) {
                                            ABBean abBean = new ABBean();
                                            abBean.setFun( detailsJsonObject.getString( "fun" ) );
                                            // getIntValue returns 0 for an absent key, so a
                                            // missing status or user_type reads as 0.
                                            abBean.setStatus( detailsJsonObject.getIntValue( "status" ) );
                                            abBean.setValue( detailsJsonObject.getString( "value" ) );
                                            abBean.setUser_type( detailsJsonObject.getIntValue( "user_type" ) );
                                            // getString yields the attach field as text, and
                                            // parseArray turns that text into an array. A missing
                                            // attach gives null, and the entry then gets an empty
                                            // window list.
                                            JSONArray attach = JSON.parseArray(
                                                    detailsJsonObject.getString( "attach" ) );
                                            List< TestTime > testTimeList = new ArrayList<>();
                                            if ( attach != null ) {
                                                for ( int j = 0; j < attach.size(); j++ ) {
                                                    JSONObject attachJSONObject = attach.getJSONObject( j );
                                                    if(attachJSONObject != null){
                                                        TestTime testTime = new TestTime();
                                                        testTime.setFun(attachJSONObject.getString( "fun" ));
                                                        // start_time and end_time are hours, which
                                                        // TimeWindowChecker compares with HOUR_OF_DAY. A
                                                        // missing value reads as 0.
                                                        testTime.setStart_time(attachJSONObject.getIntValue( "start_time" ));
                                                        testTime.setEnd_time(attachJSONObject.getIntValue( "end_time" ));
                                                        testTimeList.add( testTime );
                                                    }
                                                }
                                            }
                                            // Every entry gets a non-null window list, which may
                                            // be empty.
                                            abBean.setTestTimes( testTimeList );
                                            abBeanList.add( abBean );
                                        }
                                    }
                                }

                                // A status-1 reply with no usable entries is still reported as
                                // error 3, so onSuccess never receives an empty list.
                                if ( abBeanList != null && abBeanList.size() > 0 ) {
                                    if ( callback != null ) {
                                        callback.onSuccess( abBeanList, null );
                                    }
                                } else {
                                    if ( callback != null ) {
                                        callback.onError( 3 );
                                    }
                                }
                            } else {
                                if ( callback != null ) {
                                    callback.onError( 3 );
                                }
                            }

                        } catch ( Exception e ) {
                            // Any parse or type error in the body is reported with the same code
                            // 3.
                            e.printStackTrace();
                            if ( callback != null ) {
                                callback.onError( 3 );
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError error ) {
                // Network and HTTP errors map to the same code 3 as a bad body, so a caller cannot
                // tell the causes apart.
                LogUtils.logDebug( "wss", "error = " + error.getMessage() );
                if ( callback != null ) {
                    callback.onError( 3 );
                }
            }
        } ) {
            // Volley calls this while building the POST body. RequestParamsEncoder converts the
            // JSON params into a form map at that point, not when fetch runs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return RequestParamsEncoder.encode( paramsObj );
            }
        };

        // Only queues the request. The callback fires later from one of the listeners, after fetch
        // has returned.
        VolleyManager.addRequest( request, requestUrl );
    }
}
