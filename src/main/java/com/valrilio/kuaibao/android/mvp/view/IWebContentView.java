package com.valrilio.kuaibao.android.mvp.view;

/**
 * This interface represents a View that will show a enum of WebContent.
 * 
 */
public interface IWebContentView<T> extends BaseListView<T> {

    /**
     * Web content arrives as one raw string, apart from the list data.
     */
    void renderWebContent(String data);
}
