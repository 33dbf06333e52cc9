/*
 * A feedback screen where the user types text, watches a live character count, and sends the text
 * to a server as a form post. While the trimmed text is blank, the upload button shows one color
 * and background; otherwise it shows another. Tapping it hides the keyboard, rejects blank input
 * with a toast, and posts the trimmed text with action "addFeedback". The mBooleanIsUpload flag
 * blocks a second post until a callback clears it. The reply's msg, if any, is URL-decoded and
 * toasted, and a status of 0 closes the page, which also hides the keyboard.
 */
package com.lz.localgamecfkjb.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.interfac.CustClickListener;
import com.lz.localgamecfkjb.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecfkjb.utils.JsonUtil;
import com.lz.localgamecfkjb.utils.ScreenUtils;
import com.lz.localgamecfkjb.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecfkjb.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class FanKuiActivity extends BaseActivity {
    private TextView mTextLength, mTextUpload;
    private EditText mEditText;
    private InputMethodManager mInputManager;
    /**
     * True while a post is in flight. It is set before the request and cleared in both the failure
     * and success callbacks, so taps on upload during a request do nothing.
     */
    private boolean mBooleanIsUpload;

    /**
     * Every click goes through onPageViewClick, where mAntiShake from BaseActivity drops repeated
     * taps before any action runs.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fankui);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        ImageView mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(mClickListener);
        mTextUpload = findViewById(R.id.tv_upload);
        mTextUpload.setOnClickListener(mClickListener);
        // The button starts in the same style that afterTextChanged applies to blank text, so the
        // page opens looking like there is nothing to send.
        mTextUpload.setTextColor(Color.parseColor("#386f99"));
        mTextUpload.setBackgroundResource(R.mipmap.blue_anbg2);
        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");
        mEditText = findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the untrimmed text, so the counter includes spaces: "  ab" shows 4.
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    mTextLength.setText("0");
                } else {
                    mTextLength.setText(""+text.length());
                }
                // The style check uses trimmed text, so "   " keeps the blank style while the
                // counter shows 3.
                if (TextUtils.isEmpty(text.trim())) {
                    mTextUpload.setTextColor(Color.parseColor("#386f99"));
                    mTextUpload.setBackgroundResource(R.mipmap.blue_anbg2);
                } else {
                    mTextUpload.setTextColor(Color.parseColor("#2c4f83"));
                    mTextUpload.setBackgroundResource(R.mipmap.blue_an_bg);
                }
            }
        });
    }

    private void onPageViewClick(View v) {
        if(mAntiShake.check(v)){
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_upload) {
            if(mEditText==null){
                return;
            }
            // The input manager is fetched lazily and cached in the field, and finish() reuses it.
            if (mInputManager == null) {
                mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The trimmed text is what gets posted: " hi " is sent as "hi".
            String trim = mEditText.getText().toString().trim();
            if(TextUtils.isEmpty(trim)){
                ToastUtils.showShortToast("意见和建议不能为空");
                return;
            }
            startUploadSugestion(trim);
        }
    }

    //退出活动时强制退出键盘
    @Override
    public void finish() {
        // Hiding the keyboard runs after the superclass finish. The manager is looked up here when
        // no upload has created it yet.
        super.finish();
        // 隐藏软件盘
        if(mInputManager==null){
            mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void startUploadSugestion(String content) {
        if(TextUtils.isEmpty(content)){
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }
        // A request is already pending, so this call is dropped instead of sending the same
        // feedback twice.
        if(mBooleanIsUpload){
            return;
        }
        mBooleanIsUpload=true;
        HashMap<String, String> postUrlParams = new HashMap<>();
        postUrlParams.put("action", "addFeedback");
        // The content is URL-encoded before it goes into the form, and the server's msg is
        // URL-decoded before it is shown.
        postUrlParams.put("content", URLEncoder.encode(content));
        HttpUtil.getInstance().postFormRequest(FanKuiActivity.this, "https://app.sample-quiz.example//miniapp/com/feedback.ashx", postUrlParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // 请求失败
                mBooleanIsUpload=false;
            }

            @Override
            public void requestSuccess(String result) throws Exception {//请求成功
                mBooleanIsUpload=false;
                JSONObject jsonObject = new JSONObject(result);
                // status defaults to -1 when absent, so only an explicit 0 closes the page. msg
                // defaults to "", which shows no toast.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if(!TextUtils.isEmpty(msg)){
                    ToastUtils.showShortToast(URLDecoder.decode(msg));
                }
                if(status==0){
                    finish();
                }
            }
        });
    }
}
