/*
 * Loads the product list and creates orders. Both methods run on AppExecutors' network executor,
 * exchange Des3Util-encoded JSON through HttpApiService, and publish the parsed result on their
 * LiveData with postValue. A response code other than 0 makes the matching LiveData receive null,
 * so observers must treat null as failure.
 */
package com.eldarix.media.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.base.BaseViewModel;
import com.eldarix.media.net.AesReq;
import com.eldarix.media.net.HttpApiService;
import com.eldarix.media.net.HttpUtils;
import com.eldarix.media.net.data.ApiResponse;
import com.eldarix.media.net.data.DataResponse;
import com.eldarix.media.net.req.CreatrOrderReq;
import com.eldarix.media.net.res.AesRes;
import com.eldarix.media.net.res.CreateOrderRes;
import com.eldarix.media.net.res.ProductRes;
import com.eldarix.media.utils.Des3Util;
import com.eldarix.media.utils.LogUtils;

import java.util.Map;

public class PayViewModel extends BaseViewModel {
    public final MutableLiveData<ProductRes> queryProductLiveData = new MutableLiveData<>();
    public final MutableLiveData<CreateOrderRes> createOrderLiveData = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse> orderStateLiveData = new MutableLiveData<>();

    public final MutableLiveData<Boolean> dialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<Map<String,String>> payResultLiveData = new MutableLiveData<>();

    public PayViewModel(Application application) {
        super(application);
    }


    public void queryProduct() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<AesRes> response = HttpUtils.getService(HttpApiService.class).queryProduct();

            // The response data is decoded here only for logging. Any exception is printed and the
            // code check below still runs.
            try {
                LogUtils.d("queryProduct"+response.isSuccess());
                LogUtils.d("queryProduct",Des3Util.decode(response.getData().getEncryptStr()));
            }catch (Exception e){
                e.printStackTrace();}

            // Only code 0 is decoded and parsed into ProductRes; any other code posts null.
            if (response.getCode()==0 ) {
                String decode = Des3Util.decode(response.getData().getEncryptStr());
                LogUtils.d("queryProduct=" + decode);
                ProductRes productRes = new Gson().fromJson(decode, ProductRes.class);
                queryProductLiveData.postValue(productRes);
            }else {
                queryProductLiveData.postValue(null);
            }
        });
    }

    public void createOrder(ProductRes.Product product,String type,String awardTicketId,int payType) {
        AppExecutors.runNetworkIO(() -> {
            String name = product.getName();
            int productId = product.getId();
            double price = product.getPrice().doubleValue();

            // The request body is built from the current time in milliseconds and the id of the
            // chosen product.
            CreatrOrderReq req = new CreatrOrderReq(System.currentTimeMillis(), productId);

            String reqI = Des3Util.encode(new Gson().toJson(req));
            AesReq reqmessage = new AesReq(reqI);
            // Called on this background thread. The encrypted reply is decoded and parsed into
            // CreateOrderRes only when the code is 0; otherwise null is posted.
            DataResponse<AesRes> order = HttpUtils.getService(HttpApiService.class).createOrder(reqmessage);
            if (order.getCode() == 0) {
                String decode = Des3Util.decode(order.getData().getEncryptStr());
                LogUtils.d("createOrder=" + decode);
                CreateOrderRes orderRes = new Gson().fromJson(decode, CreateOrderRes.class);
                createOrderLiveData.postValue(orderRes);
            }else {
                createOrderLiveData.postValue(null);
            }
        });
        }
}
