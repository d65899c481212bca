/*
 * Hands the widget host a new TDNewsRemoteViewsFactory for each request, built with the
 * application context and the host's Intent.
 */
package com.valrilio.kuaibao.android.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class TDNewsWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TDNewsRemoteViewsFactory(this.getApplication(), intent);
    }
}
