/*
 * Runs the login-related server calls. Each public method runs one request on AppExecutors'
 * network executor. Most of them serialize their request to JSON, encrypt it with Des3Util.encode
 * and wrap it in AesReq, and read replies by passing AesRes.getEncryptStr through Des3Util.decode.
 * Results reach observers only through the LiveData fields, using postValue because the work runs
 * off the main thread. A successful login also writes the user name, password, decoded login info
 * and token into SPUtils under keys from Constant.
 */
package com.eldarix.media.ui.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.base.BaseViewModel;
import com.eldarix.media.net.AesReq;
import com.eldarix.media.net.BaseReq;
import com.eldarix.media.net.HttpApiService;
import com.eldarix.media.net.HttpUtils;
import com.eldarix.media.net.data.DataResponse;
import com.eldarix.media.net.req.ForgetPasswordReq;
import com.eldarix.media.net.req.LoginReq;
import com.eldarix.media.net.req.RegisterReq;
import com.eldarix.media.net.req.ReportReq;
import com.eldarix.media.net.req.VerificationReq;
import com.eldarix.media.net.res.AesRes;
import com.eldarix.media.net.res.ConfigRes;
import com.eldarix.media.net.res.LoginRes;
import com.eldarix.media.net.res.VerificationRes;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.Des3Util;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;

public class LoginViewModel extends BaseViewModel {

    /**
     * Receives both login results and the result of destroyUser, so an observer here sees both
     * kinds of response.
     */
    public final MutableLiveData<DataResponse<AesRes>> loginLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<AesRes>> registeredLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<VerificationRes>> verificationLiveData = new MutableLiveData<>();
    /**
     * Holds the parsed config, or null when the request failed or the decoded text was empty.
     */
    public final MutableLiveData<ConfigRes> configLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<AesRes>> forgetPasswordLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<AesRes>> reportLiveData = new MutableLiveData<>();

    public LoginViewModel(Application application) {
        super(application);
    }


    public void login(String username, String password) {
        AppExecutors.runNetworkIO(() -> {
            // The body is LoginReq serialized to JSON, encrypted, then wrapped in AesReq. The
            // service call below runs synchronously on this background thread.
            AesReq req = new AesReq(Des3Util.encode(new Gson().toJson(new LoginReq(username, password))));
            DataResponse<AesRes> loginRes = HttpUtils.getService(HttpApiService.class).login(req);
            // Logging is wrapped so that an exception while reading the response is printed
            // instead of ending the task at this point.
            try {
                LogUtils.d("login"+loginRes.isSuccess());
            }catch (Exception e){
                e.printStackTrace();}

            // Code 0 counts as success here. Other codes are posted unchanged and nothing is
            // stored.
            if (loginRes.getCode() == 0) {
                String info = Des3Util.decode(loginRes.getData().getEncryptStr());
                LoginRes res = new Gson().fromJson(info, LoginRes.class);
                // Values are stored before postValue, so an observer reacting to the result
                // already finds them in SPUtils.
                SPUtils.setParam(Constant.USERNAME, username);
                SPUtils.setParam(Constant.USERPASSWORD, password);
                SPUtils.setParam(Constant.LOGININFO, info);
                // The token is read from the decoded LoginRes, not from the raw response.
                SPUtils.setParam(Constant.TOKEN, res.getAccessTokenVO().getToken());
            }
            loginLiveData.postValue(loginRes);
        });
    }


    public void registered(String phone, String password) {
        AppExecutors.runNetworkIO(() -> {
            RegisterReq reqmessage = new RegisterReq();
            reqmessage.setPhone(phone);
            reqmessage.setPassword(password);

            String req = Des3Util.encode(new Gson().toJson(reqmessage));

            // The register response is posted without decoding, so the observer has to inspect its
            // code and data itself.
            DataResponse<AesRes> registered = HttpUtils.getService(HttpApiService.class).register(new AesReq(req));
            registeredLiveData.postValue(registered);
        });
    }


    public void registeredByVerification(String phone, String password, String code) {
    }


    public void findConfig() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<AesRes> response = HttpUtils.getService(HttpApiService.class).findConfig(new BaseReq());
            // Unlike login, success here is decided by isSuccess rather than by code 0.
            if (response.isSuccess()) {
                String jsonStr = Des3Util.decode(response.getData().getEncryptStr());
                LogUtils.d("findConfig->" + jsonStr);
                // The decoded text is stored before the emptiness check, so an empty string still
                // replaces any earlier CONFIG entry.
                SPUtils.setParam(Constant.CONFIG, jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    ConfigRes res = new Gson().fromJson(jsonStr, ConfigRes.class);
                    configLiveData.postValue(res);
                    return;
                }
            }
            // Reached both on failure and on empty text, so observers get null in either case.
            configLiveData.postValue(null);
        });
    }


    public void getVerification(String phone) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<VerificationRes> response =
                    HttpUtils.getService(HttpApiService.class).getVerification(new VerificationReq(phone));
            verificationLiveData.postValue(response);
        });
    }


    public void destroyUser() {
        AppExecutors.runNetworkIO(() -> {
            // The result is posted to loginLiveData; there is no field of its own for it.
            DataResponse<AesRes> response = HttpUtils.getService(HttpApiService.class).destroyUser();
            loginLiveData.postValue(response);
        });
    }

    public void forgetPassword(String phone, String password) {
        AppExecutors.runNetworkIO(() -> {
            // The same password is passed as both the second and the third argument of
            // ForgetPasswordReq.
            AesReq req = new AesReq(Des3Util.encode(new Gson().toJson(new ForgetPasswordReq(phone, password, password))));
            DataResponse<AesRes> response = HttpUtils.getService(HttpApiService.class).forgetPassword(req);
            try {
                LogUtils.d("forgetPassword"+response.isSuccess());
                // Decoding here only feeds the log. An exception from it is caught below, and the
                // response is still posted afterwards.
                LogUtils.d("forgetPassword",Des3Util.decode(response.getData().getEncryptStr()));
            }catch (Exception e){
                e.printStackTrace();}
            response.getCode();
            forgetPasswordLiveData.postValue(response);
        });
    }

    public void report(String reportRoute, String content, String reportUserId,String contact) {
        AppExecutors.runNetworkIO(() -> {
            // The arguments go to ReportReq in the order route, content, user id, contact, then
            // follow the same encode-and-wrap path as register.
            ReportReq reportReq = new ReportReq(reportRoute,content,reportUserId,contact);
            String req = Des3Util.encode(new Gson().toJson(reportReq));

            DataResponse<AesRes> response = HttpUtils.getService(HttpApiService.class).report(new AesReq(req));
            reportLiveData.postValue(response);
        });
    }
}
