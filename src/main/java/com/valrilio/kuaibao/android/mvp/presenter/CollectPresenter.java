/*
 * Connects the collection screen's view to the shared HTTP future on the application. It loads
 * locally stored collected items, pages through the remote collection list and deletes collected
 * items on the server. Each request method stores its future in the single field mFuture, so a
 * newer request replaces the reference to an older one. Listener callbacks pass results to the
 * attached CollectView. After deletions, or when the network is missing, they post HomeItemEvents
 * on the default EventBus for other subscribers.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EObjectType;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.CollectView;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CollectPresenter extends Presenter<CollectView>  {

    private Context      context;

    private AgnettyFuture mFuture;
    
    private EventBus		mEventBus;

    public CollectPresenter(Context context) {
        this.context = context;
        mEventBus = EventBus.getDefault();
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
        // Cancels only the request still referenced, because each request method overwrites
        // mFuture. Setting the field to null makes a second destroy do nothing.
        if (mFuture != null) {
            mFuture.cancel();
            mFuture = null;
        }
    }

    public void getLocalCollectData(int offset,int limit,long since) {
        // The attachment is cast unchecked to a list of ContentPreview. A missing attachment is
        // passed on as null, so the view still gets its completion call.
        mFuture = TDNewsApplication.mNewHttpFuture.getLocalCollectData(offset,limit,since,new TDNewsFutureListener(context) {

            @Override
            public void onComplete(AgnettyResult result) {
				if (result.getAttach() != null) {
					List<ContentPreview> list = (List<ContentPreview>) result.getAttach();
					getView().getLocalCollectComplete(list);
				} 
				else 
					getView().getLocalCollectComplete(null);
				
                super.onComplete(result);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
            }

            public void onFinish() {
                super.onFinish();
            };
        });
    }

    public void deleteLocalCollectData(List<String> ids) {
        mFuture = TDNewsApplication.mNewHttpFuture.deleteLocalCollectData(ids,new TDNewsFutureListener(context) {

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
            }

        });
    }

    /**
     * isFirstReq decides whether the loading indicator is shown and is echoed back to the view, so
     * it can tell a first load from a later one. type, max, since and size are forwarded
     * unchanged.
     */
    public void myCollect(final boolean isFirstReq, final int type, final long max, final long since, final int size) {
        mFuture = TDNewsApplication.mNewHttpFuture.myCollect(type,max, since,size, new TDNewsFutureListener(context) {
            // Starts true and is cleared only in onComplete, so onFinish reports true when the
            // request ended through onException or onNetUnavaiable without completing.
            private boolean isException = true;
            @Override
            public void onStart(AgnettyResult result) {
            	if(isFirstReq)
            		getView().showLoading();
                super.onStart(result);
            }
            
            @Override
            public void onComplete(final AgnettyResult result) {
            	isException = false;
				if (result.getAttach() != null) {
					List<ContentPreview> list = (List<ContentPreview>) result.getAttach();
					getView().getCollectDataComplete(isFirstReq, type, list);
				} 
				else  {
					getView().getCollectDataComplete(isFirstReq, type, null);
				}

            	if(isFirstReq)
            		getView().hideLoading();
                super.onComplete(result);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                if(isFirstReq)
                	getView().hideLoading();
                getView().endLoading(isFirstReq);
                ToastUtil.toast(context,context.getString(R.string.req_fail,result.getException().getMessage()));
            }
			
            @Override
            public void onNetUnavaiable(AgnettyResult result) {
            	if(isFirstReq)
            		getView().hideLoading();
            	getView().endLoading(isFirstReq);
            	// Besides ending the loading state, a missing network is broadcast as a
            	// HomeItemEvent with action 56 for other subscribers.
            	mEventBus.post(new HomeItemEvent().setAction(56));
            }

            public void onFinish() {
            	// Reports the outcome flag before resetting it. It also hides the loading
            	// indicator for every request, first or not.
            	getView().getCollectDataFinish(isFirstReq,type,isException);
            	isException = false;
            	getView().hideLoading();
            	super.onFinish();
            };
        });
    }
    
    /**
     * 删除收藏
     */
    public void collectDelete(final List<String> ids, final List<ContentPreview> cps) {
        // Sends a DELETE collect action for the given ids with the news object type. cps should
        // hold the previews for those ids, because they drive the view update and the events after
        // success.
        mFuture = TDNewsApplication.mNewHttpFuture.collect("DELETE", ids, EObjectType.NEWS.getType(), new TDNewsFutureListener(context){
        	// Set only in onComplete, so onFinish can tell the view whether the deletion
        	// completed.
        	private boolean isResult = false;
        	public void onStart(AgnettyResult result) {
        		super.onStart(result);
        		getView().showLoading();
        	}
        	
            @Override
            public void onComplete(AgnettyResult result) {
            	isResult = true;
            	ToastUtil.toast(context,R.string.common_delete_success_tip);
        		getView().onDeleteListItemComplete(cps);
        		// 收藏状态更新通知
    			ContentPreview cp;
    			ObjectContent oc;
				// Posts one event per deleted preview with its collect flag set to 0 and the
				// preview's collect count in the like-number field. For example, three previews
				// yield three action-1 events.
				for(int i=0;i<cps.size();i++){
					cp = cps.get(i);
					oc = new ObjectContent();
					oc.setId(cp.getId());
					oc.setHasCollect(0);
					oc.setLikeNum(cp.getCollectNum());
					mEventBus.post(new HomeItemEvent().setAction(1).setObject(oc));
				}
                super.onComplete(result);
            }

            @Override
			public void onFinish() {
            	getView().hideLoading();
        		getView().onDeleteListItemFinish(ids,isResult);
				super.onFinish();
			}
            
        });
    }
}
