/*
 * Names the IAnalytics contract that WaNewsAnalytics implements, without adding members.
 */
package com.valrilio.kuaibao.android.analytics;

public interface IWanewsAnalytics extends IAnalytics{
}
