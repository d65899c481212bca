/*
 * Hosts a debug screen whose buttons each fire one account, channel or captcha request through the
 * shared TDNewsApplication.mNewHttpFuture and report the outcome in a Toast. Each click first
 * cancels and drops whatever request mFuture still holds, so only the request started by the
 * latest click is kept. A GoogleApiClient built in onCreate is connected in onStart and
 * disconnected in onStop; when it connects, a background task fetches an OAuth token into the
 * result TextView, which the third-party login and auth buttons then read as their input.
 * Connection failures that carry a resolution are resolved through startResolutionForResult, and
 * onActivityResult reconnects the client afterwards.
 */
package com.valrilio.kuaibao.android.ui.activity.test;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsDefaultResp;
import com.valrilio.kuaibao.android.data.bean.resp.TDNewsResponse;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.base.BaseSwipeBackTopActivity;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseSwipeBackTopActivity implements View.OnClickListener,
                                                        GoogleApiClient.ConnectionCallbacks,
                                                        GoogleApiClient.OnConnectionFailedListener{

	/**
	 * Last failed connection result that carried a resolution, stored by onConnectionFailed so
	 * resolveSignInError can launch it later; null until the first such failure.
	 */
	private ConnectionResult connection_result;
	/**
	 * Request code handed to startResolutionForResult; onActivityResult ignores any result that
	 * does not carry this value.
	 */
	private static final int SIGN_IN_CODE = 0;
	/**
	 * True once the sign-in button has asked for a sign-in, cleared when the client connects or
	 * when the resolution activity returns a non-OK code; onConnectionFailed launches a resolution
	 * immediately only while it is true.
	 */
	private boolean is_signInBtn_clicked;
	/**
	 * True while a resolution activity is on screen, so onConnectionFailed does not start a second
	 * one; reset in onActivityResult or when sending the resolution intent fails.
	 */
	private boolean isIntentInprogress;
	private int request_code;
	/**
	 * Third-party id attached to a successful thirdUserAuth result; the bind and unbind buttons
	 * read the mThirdId field only while this is still empty.
	 */
	private String thridId;
	
	GoogleApiClient mGoogleApiClient;
	SignInButton signInButton;
	Button signOutButton, signGoogle, bindGoogle, unbindGoogle;
	/**
	 * Holds the OAuth token written by onConnected and is cleared on sign-out; the btn04 and
	 * sign_in_google handlers read their token from this view.
	 */
	TextView result;
	private EditText mThirdId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initializes and builds the google api client
        buidNewGoogleApiClient();
    }
	
	@Override
	protected void onResume() {
	    super.onResume();

	    //updates the ui on activity resume
	    updateUI();
	}
	
	@Override
	public void initTop() {
		showTitle("测试界面");
	}
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_test);
	}
	
	
	/**
	 * Every id here gets this activity as its click listener in initViews, so each must exist in
	 * activity_test, otherwise findViewById returns null and the setOnClickListener call throws.
	 */
	private int[] ids = {R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05, R.id.btn06, 
			R.id.btn07, R.id.btn08, R.id.btn09, R.id.btn10, R.id.btn11, R.id.btn12, R.id.btn13, R.id.btn14, R.id.btn15,
			R.id.btn16, R.id.btn17, R.id.btn18, R.id.btn19, R.id.btn20, R.id.btn21, R.id.btn22, R.id.forget_password};
	private Button[] mBtn;
	@Override
	public void initViews() {
		mBtn = new Button[ids.length];
		for (int i = 0; i < ids.length; i++) {
			mBtn[i] = (Button)findViewById(ids[i]);
			mBtn[i].setOnClickListener(this);
		}
		
		result = (TextView)findViewById(R.id.sign_in_result);
		mThirdId = (EditText)findViewById(R.id.sign_bind_id);
		
		signInButton = (SignInButton)findViewById(R.id.sign_in_button);
		signInButton.setSize(SignInButton.SIZE_ICON_ONLY);
		signOutButton = (Button)findViewById(R.id.sign_out_button);
		
		mForgetPwdEdit = (EditText)findViewById(R.id.forget_password_edit);
		
		signGoogle = (Button)findViewById(R.id.sign_in_google);
		signGoogle.setOnClickListener(this);
		bindGoogle = (Button)findViewById(R.id.sign_bind_google);
		bindGoogle.setOnClickListener(this);
		unbindGoogle = (Button)findViewById(R.id.sign_unbind_google);
		unbindGoogle.setOnClickListener(this);
		
		mCaptchaImg = (ImageView)findViewById(R.id.captcha_img);
		
		signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
	}
	
	/**
	 * Handle of the latest request started by onClick, kept only so the next click can cancel it.
	 */
	private AgnettyFuture mFuture;
	/**
	 * Token read from the result view for the third-party login in btn04; the sign_in_google case
	 * declares a local of the same name and does not touch this field.
	 */
	private String token;
	private EditText mForgetPwdEdit;
	@Override
    public void onClick(View v) {
        // Runs before the switch for every click, including buttons that start nothing, so a click
        // on an empty case still cancels the pending request and leaves mFuture null.
        if(mFuture != null) {
            mFuture.cancel();
            mFuture = null;
        }
        // Declared once above the switch because all cases share one scope; each case that uses
        // them assigns them exactly once, which the final modifier requires.
        final String mImei;
        final String mImsi;
        switch (v.getId()) {
           
            // Anonymous login using the device IMEI and IMSI; the toast is shown only after
            // TDNewsFutureListener has handled the result itself.
            case R.id.btn01: //正常登陆：匿名登陆
                mImei = DeviceUtil.getImei(this);
                mImsi = DeviceUtil.getImsi(this);
                mFuture = TDNewsApplication.mNewHttpFuture.anonymous("", "", mImei, mImsi, "173516", 1938, 1, 23, new TDNewsFutureListener(this) {
                	@Override
                	public void onComplete(AgnettyResult result) {
                		super.onComplete(result);
                		Toast.makeText(TestActivity.this, "匿名登陆成功", Toast.LENGTH_SHORT).show();
                	}
                	@Override
                	public void onException(AgnettyResult result) {
                		super.onException(result);
                		Toast.makeText(TestActivity.this, "匿名登陆失败", Toast.LENGTH_SHORT).show();
                	}
                });
                break;
            case R.id.btn02: //注册：自定义注册
                mImei = DeviceUtil.getImei(this);
                mImsi = DeviceUtil.getImsi(this);
                // The password is sent as an MD5 digest of a fixed test string, the same digest
                // btn03 and btn08 compute, so register, login and email unbind all use the same
                // credential.
                final String pwd = MD5Util.getStringMD5("123456");
                mFuture = TDNewsApplication.mNewHttpFuture.register("test005", "test_nick_003", 1, pwd, "qa_account@mail.example", 1994, 8, 8, mImei, mImsi, true, "173516", new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        Toast.makeText(TestActivity.this, "自定义账号注册成功", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Toast.makeText(TestActivity.this, "自定义账号注册失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn03: //登陆：自定义账号登陆
                mImei = DeviceUtil.getImei(this);
                mImsi = DeviceUtil.getImsi(this);
                String custom_pwd = MD5Util.getStringMD5("123456");
                mFuture = TDNewsApplication.mNewHttpFuture.login("test005", custom_pwd, mImei, mImsi, new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						Toast.makeText(TestActivity.this, "自定义账号登陆成功", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						Toast.makeText(TestActivity.this, "自定义账号登陆失败", Toast.LENGTH_SHORT).show();
					}
                });
                break;
            case R.id.btn04: //第三方账号登陆
            	// The token comes from the view filled by onConnected; when it is blank no request
            	// is sent and mFuture stays null after the cancel above.
            	token = result.getText().toString();
            	if(StringUtil.isBlank(token)) {
            		Toast.makeText(this, "第三方账号登陆条件不满足", Toast.LENGTH_SHORT).show();
            		break;
            	}
            	mImei = DeviceUtil.getImei(this);
                mImsi = DeviceUtil.getImsi(this);
                mFuture = TDNewsApplication.mNewHttpFuture.thirdLogin(token, 2, mImei, mImsi, new AgnettyFutureListener() {
                	@Override
                	public void onComplete(AgnettyResult result) {
                		super.onComplete(result);
                		Toast.makeText(TestActivity.this, "第三方账号登陆成功", Toast.LENGTH_SHORT).show();
                	}
                	@Override
                	public void onException(AgnettyResult result) {
                		super.onException(result);
                		Toast.makeText(TestActivity.this, "第三方账号登陆失败", Toast.LENGTH_SHORT).show();
                	}
                });
            	break;
            case R.id.btn05: //更新个人信息
            	// Only onComplete shows a toast here; a failure produces no toast from this screen
            	// beyond what TDNewsFutureListener does in its own handlers.
            	mFuture = TDNewsApplication.mNewHttpFuture.updateProfile("test_nick_005", "qa_account@mail.example", "1", "", 1994, 8, 8, new TDNewsFutureListener(this) {
					@Override
					public void onComplete(AgnettyResult result) {
						Toast.makeText(TestActivity.this, "用户个人信息修改成功", Toast.LENGTH_SHORT).show();
						super.onComplete(result);
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
            	break;
            // btn06, btn11 and btn16 to btn22 start no request, but clicking them still cancels
            // the previous one.
            case R.id.btn06:
                break;
            case R.id.btn07:
                mFuture = TDNewsApplication.mNewHttpFuture.bindEmail("qa_account@mail.example", new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						Toast.makeText(TestActivity.this, "绑定邮箱成功", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						Toast.makeText(TestActivity.this, "绑定邮箱失败", Toast.LENGTH_SHORT).show();
					}
                });
                break;
            case R.id.btn08:
            	final String mUnbindPwd = MD5Util.getStringMD5("123456");
                mFuture = TDNewsApplication.mNewHttpFuture.unbindEmail(mUnbindPwd, new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						Toast.makeText(TestActivity.this, "解绑邮箱成功", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						Toast.makeText(TestActivity.this, "解绑邮箱失败", Toast.LENGTH_SHORT).show();
					}
                });
                break;
            case R.id.btn09:
            	mFuture = TDNewsApplication.mNewHttpFuture.validationUsername("kuiba", new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // The attachment is cast to TDNewsResponse and its code picks the message:
                        // 11001 and 2001 each get their own toast, and any other code is reported
                        // as a free username.
                        TDNewsResponse resp = (TDNewsResponse) result.getAttach();
                        if (resp.getCode() == 11001) {
							Toast.makeText(TestActivity.this, "传的参数有误", Toast.LENGTH_SHORT).show();
						} else if(resp.getCode() == 2001) {
							Toast.makeText(TestActivity.this, "用户名已经存在，请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TestActivity.this, "此用户名可以注册", Toast.LENGTH_SHORT).show();
						}
                    }
                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Toast.makeText(TestActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                    }
            	});
            	break;
            case R.id.btn10:
            	mFuture = TDNewsApplication.mNewHttpFuture.validationEmail("qa_account@mail.example", new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // Same scheme as the username check, but the attachment is cast to
                        // TDNewsDefaultResp and 2004 takes the place of 2001.
                        TDNewsDefaultResp resp = (TDNewsDefaultResp) result.getAttach();
                        if (resp.getCode() == 11001) {
							Toast.makeText(TestActivity.this, "传的参数有误", Toast.LENGTH_SHORT).show();
						} else if(resp.getCode() == 2004) {
							Toast.makeText(TestActivity.this, "邮箱已经存在，请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TestActivity.this, "此邮箱可以注册", Toast.LENGTH_SHORT).show();
						}
                    }
                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        Toast.makeText(TestActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                    }
            	});
            	break;
            case R.id.btn11:
                break;
          //频道接口
            case R.id.btn12:
            	// No listener is passed, so nothing on this screen reacts to the outcome of this
            	// channel request.
            	mFuture = TDNewsApplication.mNewHttpFuture.channelItem("2", null);
            	break;
            case R.id.btn13:
            	mFuture = TDNewsApplication.mNewHttpFuture.logout(new AgnettyFutureListener() {
					
					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						Toast.makeText(TestActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						Toast.makeText(TestActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
					}
				});
            	break;
            case R.id.btn14:
            	//订阅频道
            	String data = JSON.toJSONString(mChannelList);
            	
            	LogUtil.d("data: " + data);
            	
            	mFuture = TDNewsApplication.mNewHttpFuture.channelSubscribe("27", new AgnettyFutureListener() {
					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						Toast.makeText(TestActivity.this, "单个订阅频道成功", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						Toast.makeText(TestActivity.this, "单个订阅频道失败:" + result.getException().getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
            	break;
            case R.id.btn15:
            	mFuture = TDNewsApplication.mNewHttpFuture.getCaptchaImage(new TDNewsFutureListener(this) {
            		// Records whether onComplete ran, so onFinish can tell a failed fetch from a
            		// successful one and show the error toast only in the failed case.
            		boolean isSuccess = false;
            		@Override
            		public void onComplete(AgnettyResult result) {
            			isSuccess = true;
            			// A null bitmap still counts as success; the image view then keeps
            			// whatever it showed before.
            			Bitmap bitmap = (Bitmap) result.getAttach();
            			if(bitmap != null) {
            				mCaptchaImg.setImageBitmap(bitmap);
            			}
            			super.onComplete(result);
            		}
            		
            		@Override
            		public void onFinish() {
            			if(!isSuccess) {
            				Toast.makeText(TestActivity.this, "获取验证码图片失败", Toast.LENGTH_SHORT).show();
            			}
            			super.onFinish();
            		}
            	});
            	
            	break;
            case R.id.btn16:
            	break;
            case R.id.btn17:
            	break;
            case R.id.btn18:
            	break;
            case R.id.btn19:
            	break;
            case R.id.btn20:
            	break;
            case R.id.btn21:
            	break;
            case R.id.btn22:
                break;
            case R.id.forget_password:
            	// The captcha text is trimmed, and blank input returns before any request is made,
            	// leaving mFuture null after the cancel above.
            	final String captchaStr = mForgetPwdEdit.getText().toString().trim();
            	if (StringUtil.isBlank(captchaStr)) {
					return;
				}
            	mFuture = TDNewsApplication.mNewHttpFuture.forgetPassword("test005", captchaStr, new TDNewsFutureListener(this) {
					@Override
					public void onComplete(AgnettyResult result) {
						Toast.makeText(TestActivity.this, "重置链接已发送至您的邮箱", Toast.LENGTH_SHORT).show();
						super.onComplete(result);
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
            	break;
            case R.id.sign_in_button:
				gPlusSignIn();
				break;
            case R.id.sign_in_google: //第三方认证
            	// This local shadows the token field; the request goes out only when the result
            	// view holds text, and the id attached to a successful reply is saved in thridId
            	// for the bind and unbind buttons.
            	String token = result.getText().toString();
            	if(StringUtil.isNotEmpty(token)) {
            		mFuture = TDNewsApplication.mNewHttpFuture.thirdUserAuth(token, 2, new TDNewsFutureListener(this){
        				@Override
        				public void onComplete(AgnettyResult result) {
        					super.onComplete(result);
        					thridId = (String) result.getAttach();
        					Toast.makeText(TestActivity.this, "第三方认证成功" + thridId, Toast.LENGTH_SHORT).show();
        				}
        			});
            	} else {
            		Toast.makeText(this, "第三方认证失败", Toast.LENGTH_SHORT).show();
            	}
            	break;
            case R.id.sign_bind_google: //第三方绑定
            	// The edit field is read only when no id has been saved yet; once thridId is set,
            	// for example by a successful auth, later edits to the field are ignored by both
            	// bind and unbind.
            	if(StringUtil.isEmpty(thridId)) {
            		thridId = mThirdId.getText().toString();
            	}
            	mFuture = TDNewsApplication.mNewHttpFuture.thirdUserBind(thridId, new TDNewsFutureListener(this));
            	break;
            case R.id.sign_unbind_google: //第三方解绑
            	if(StringUtil.isEmpty(thridId)) {
            		thridId = mThirdId.getText().toString();
            	}
            	mFuture = TDNewsApplication.mNewHttpFuture.thirdUserUnBind(thridId, new TDNewsFutureListener(this));
            	break;
            case R.id.sign_out_button:
            	gPlusSignOut();
            	break;
              
            default:
            	// Ids not handled above are passed on to the base activity's click handling.
            	super.onClick(v);
                break;
        }
    }
	
	private ImageView mCaptchaImg;

	private void updateUI() {
	}

	
	private void buidNewGoogleApiClient(){
		// Registers this activity for both connection and failure callbacks and requests the Plus
		// login scope; building does not connect, which is left to onStart and the sign-in paths.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .addApi(Plus.API)
	        .addScope(Plus.SCOPE_PLUS_LOGIN)
	        .build();
	}
	private List<Channel> mChannelList = new ArrayList<>();
	/**
	* The method is used by google api client
	* when user is connected with his gmail account
	* and populates the result with authentication token
	* */
	@Override
	public void onConnected(Bundle bundle) {
		
		Log.d("debug", "-------> onConnected");

		// The connection succeeded, so the pending sign-in click is finished; clearing the flag
		// keeps a later failure from launching a resolution without a new click.
		is_signInBtn_clicked = false;
		
		//gets the authentication token using AsyncTask
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
	
		    @Override
		    protected String doInBackground(Void... params) {
		        // token stays null when any of the caught exceptions occurs, so onPostExecute then
		        // clears the result view instead of leaving an older token in it.
		        String token = null;
	
		        try {
		            // getToken blocks on network access, which is why it runs in doInBackground
		            // while onPostExecute writes the token back on the UI thread.
		            String account_name = Plus.AccountApi.getAccountName(mGoogleApiClient);
		            
		            token = GoogleAuthUtil.getToken(TestActivity.this,account_name,"oauth2:https://www.googleapis.com/auth/plus.login");
	
		        } catch (IOException e) {
		            Log.e("DEBUG", e.toString());
		        } catch (UserRecoverableAuthException e) {
		            Log.e("DEBUG", e.toString());
	
		            e.getIntent();
		        } catch (GoogleAuthException e) {
		            Log.e("DEBUG", e.toString());
		        }
		        return token;
		    }
	
		    @Override
		    protected void onPostExecute(String token) {
		        //sets the authentication token to result text view
		        result.setText(token);
		    }
		};
		task.execute();
	}
	
	@Override
	public void onConnectionSuspended(int i) {
		Log.d("debug", "-------> onConnectionSuspended");
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d("debug", "-------> onConnectionFailed");
	
		// Only failures that Play services can resolve are kept, and only when no resolution is
		// already showing; the resolution is launched now if the user clicked sign-in, otherwise
		// it waits for gPlusSignIn.
		if(connectionResult.hasResolution() && !isIntentInprogress){
		    connection_result = connectionResult;
	
		    if(is_signInBtn_clicked){
		        resolveSignInError();
		    }
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
	
		// For a sign-in result, the in-progress flag is always dropped and the client reconnects
		// unless it is already connecting; a non-OK result also clears the click flag so a
		// repeated failure does not relaunch the resolution on its own.
		if(requestCode == SIGN_IN_CODE){
		    request_code = requestCode;
		    if(responseCode != RESULT_OK){
		        is_signInBtn_clicked = false;
		    }
	
		    isIntentInprogress = false;
	
		    if(!mGoogleApiClient.isConnecting()){
		        mGoogleApiClient.connect();
		    }
		}
	}
	/**
	* Method used to connect google api client
	* if it is not connected
	* */
	private void gPlusSignIn(){
	
		// Ignored while a connection attempt is running; otherwise it marks the click and lets
		// resolveSignInError either launch the stored resolution or connect.
		if(!mGoogleApiClient.isConnecting()){
			Log.d("user connected","connected");
		    is_signInBtn_clicked = true;
		    resolveSignInError();
		}
	}
	/**
	* Method used to disconnect gmail client
	* from the application
	* */
	private void gPlusSignOut(){
	
		// Only acts while connected: it clears the default account, disconnects, and empties the
		// token view so btn04 and sign_in_google find no token.
		if(mGoogleApiClient.isConnected()){
		    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		    mGoogleApiClient.disconnect();
	        result.setText(null);
		}
	}
	//method to resolve any SignIn errors
	private void resolveSignInError() {
	
		// With a stored resolvable failure, its resolution activity is started under SIGN_IN_CODE;
		// if the intent cannot be sent, or no resolution is stored, the client simply connects.
		if(connection_result != null && connection_result.hasResolution()){
		    try {
		        isIntentInprogress = true;
		        connection_result.startResolutionForResult(this, SIGN_IN_CODE);
		        Log.d("resolve error", "sign in error resolved");
		    } 
		    catch (IntentSender.SendIntentException e) {
		        isIntentInprogress = false;
		        mGoogleApiClient.connect();
		    }
		}
		else{
			mGoogleApiClient.connect();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The client connects each time the activity starts; because onStop disconnects it,
		// onConnected and its token task run again after every return to this screen.
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Disconnect is skipped when the client never connected.
		if (mGoogleApiClient.isConnected()) {
		    mGoogleApiClient.disconnect();
		}
	}
}
