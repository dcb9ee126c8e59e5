/*
 * Declares the server calls as methods whose names become URL paths, and HttpUtils.getService
 * turns the interface into a proxy. The calls without a parameter, destroyUser and queryProduct,
 * send an empty BaseReq, which Gson writes as {}. Every answer is a DataResponse, parsed using the
 * method's generic return type.
 */
package com.eldarix.media.net;

import com.eldarix.media.net.data.DataResponse;
import com.eldarix.media.net.req.VerificationReq;
import com.eldarix.media.net.res.AesRes;
import com.eldarix.media.net.res.VerificationRes;

/**
 * The app's server calls. Each is synchronous (callers run it on AppExecutors.runNetworkIO) and is
 * sent by HttpUtils as a POST to {server}/{method name} with the Gson of its argument.
 */
public interface HttpApiService {
    DataResponse<AesRes> login(AesReq req);

    DataResponse<AesRes> register(AesReq req);

    DataResponse<AesRes> findConfig(BaseReq req);

    DataResponse<VerificationRes> getVerification(VerificationReq req);

    DataResponse<AesRes> destroyUser();

    DataResponse<AesRes> forgetPassword(AesReq req);

    DataResponse<AesRes> report(AesReq req);

    DataResponse<AesRes> queryProduct();

    DataResponse<AesRes> createOrder(AesReq req);
}
