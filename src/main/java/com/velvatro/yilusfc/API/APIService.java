package com.velvatro.yilusfc.API;

import com.velvatro.yilusfc.model.AddCardRequest;
import com.velvatro.yilusfc.model.AddContactRequest;
import com.velvatro.yilusfc.model.AddTimeOrderResponse;
import com.velvatro.yilusfc.model.AddTimeRequest;
import com.velvatro.yilusfc.model.AuthinformationResponse;
import com.velvatro.yilusfc.model.BWListResponse;
import com.velvatro.yilusfc.model.BalanceDetailResponse;
import com.velvatro.yilusfc.model.BalanceResponse;
import com.velvatro.yilusfc.model.CancelMoreTripRequest;
import com.velvatro.yilusfc.model.CancelRequest;
import com.velvatro.yilusfc.model.CardListResponse;
import com.velvatro.yilusfc.model.ColorResponse;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.ContactResponse;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.CreateOrderResponse;
import com.velvatro.yilusfc.model.DeleteRouteRequest;
import com.velvatro.yilusfc.model.DriverInfoResponse;
import com.velvatro.yilusfc.model.DrvAuth;
import com.velvatro.yilusfc.model.DrvRouteEditResponse;
import com.velvatro.yilusfc.model.DrvRouteGet;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.model.DrvTripResponse;
import com.velvatro.yilusfc.model.Drvcertification;
import com.velvatro.yilusfc.model.EditUser;
import com.velvatro.yilusfc.model.FavAddressRequest;
import com.velvatro.yilusfc.model.HistoryPostRequest;
import com.velvatro.yilusfc.model.HistoryResponse;
import com.velvatro.yilusfc.model.HomeCompany;
import com.velvatro.yilusfc.model.MatchingResponse;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.model.MeHomeResponse;
import com.velvatro.yilusfc.model.MeTripDrv;
import com.velvatro.yilusfc.model.MeTripPas;
import com.velvatro.yilusfc.model.OrderLSResponse;
import com.velvatro.yilusfc.model.PasArriveRequest;
import com.velvatro.yilusfc.model.PasDateResponse;
import com.velvatro.yilusfc.model.PasOrderResponse;
import com.velvatro.yilusfc.model.PasRealtimeInfoRequest;
import com.velvatro.yilusfc.model.PasRouteGet;
import com.velvatro.yilusfc.model.PasStatusResponse;
import com.velvatro.yilusfc.model.PasTripResponse;
import com.velvatro.yilusfc.model.Passtatus;
import com.velvatro.yilusfc.model.PayTypeResponse;
import com.velvatro.yilusfc.model.PointResponse;
import com.velvatro.yilusfc.model.PubRouteResponse;
import com.velvatro.yilusfc.model.PutRouteRequest;
import com.velvatro.yilusfc.model.RankResponse;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.model.SetPreRequest;
import com.velvatro.yilusfc.model.TripDate;
import com.velvatro.yilusfc.model.UploadRequest;
import com.velvatro.yilusfc.model.UserInfoGet;
import com.velvatro.yilusfc.model.UserPreferenceLsResponse;
import com.velvatro.yilusfc.model.VersionResponse;
import com.velvatro.yilusfc.model.WithdrawalResponse;
import com.velvatro.yilusfc.model.refuseRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * @Description: Api Service
 */


public interface APIService {

    //发送验证码
    @FormUrlEncoded
    @Headers({"Content-Type:application/json","charset:utf-8"})
    @POST("sms4tp/sendVerifyCode.do")
    Observable<RegisterLogin> getVerification(@Field("area_code") String area_code,
                                              @Field("phone") String phone);

    //用户注册
    @POST("busUser4tp/register.do")
    Observable<RegisterLogin> getRegister(@Body RegisterRequest registerRequest);


    //用户登陆
    @FormUrlEncoded
    @POST("busUser4tp/login.do")
    Observable<RegisterLogin> getLogin(@Field("area_code") int area_code,
                                       @Field("phone") String phone,
                                       @Field("user_pwd") String user_pwd,
                                       @Field("device_info") String device_info);
    //重置密码
    @FormUrlEncoded
    @POST("busUser4tp/resetPwd.do")
    Observable<RegisterLogin> getReset(@Field("area_code") int area_code,
                                       @Field("phone") String phone,
                                       @Field("user_pwd") String user_pwd,
                                       @Field("verify_code") int verify_code);

    //获取App版本信息
    @FormUrlEncoded
    @POST("busUser4tp/findLatestAppVersion.do")
    Observable<VersionResponse> getVersion(@Field("app_type") int app_type);


    //个人中心主页获取
    @FormUrlEncoded
    @POST("busUser4tp/getHomepageInfo.do")
    Observable<MeHomeResponse> gethome(@Field("user_id") String user_id);


    //获取乘客行程
    @FormUrlEncoded
    @POST("busOrder4tp/getWaitTravelOrderLs.do")
    Observable<PasOrderResponse> gettodaytrip(@Field("user_id") String user_id);


    //获取乘客设置的：常用地址(家/公司)
    @FormUrlEncoded
    @POST("busUser4tp/getUserCommonAddress.do")
    Observable<HomeCompany> getaddress(@Field("user_id") String user_id);

    //设置常用地址(家/公司)
    @POST("busUser4tp/setUserCommonAddress.do")
    Observable<CommonResponse> setaddress(@Body FavAddressRequest request);

    //获取我的行程：乘客
    @FormUrlEncoded
    @POST("busOrder4tp/passengerOrderLs.do")
    Observable<MeTripPas> getpastrip(@Field("user_id") String user_id,
                                   @Field("pageNum") int pageNum,
                                   @Field("pageSize") int pageSize);
    //获取乘客行程详情
    @FormUrlEncoded
    @POST("busOrder4tp/findDetailOrder.do")
    Observable<PasTripResponse> getpastripdetails(@Field("user_id") String user_id,
                                                  @Field("order_id") String order_id);

    //查询乘客订单状态
    @FormUrlEncoded
    @POST("busOrder4tp/getOrderStatus.do")
    Observable<Passtatus> passtatus(@Field("user_id") String user_id,
                                                     @Field("order_id") String order_id);

    //获取我的行程：司机
    @FormUrlEncoded
    @POST("busRoute4tp/driverRouteLs.do")
    Observable<MeTripDrv> getdrvtrip(@Field("user_id") String user_id,
                                     @Field("pageNum") int pageNum,
                                     @Field("pageSize") int pageSize);



    //查询公布行程信息(乘客)
    @FormUrlEncoded
    @POST("busRoute4tp/findDetailPubRoute.do")
    Observable<PubRouteResponse> getroute(@Field("user_id") String user_id,
                                          @Field("pub_line_id") String pub_line_id,
                                          @Field("pub_route_id") String pub_route_id,
                                          @Field("is_show_refuse_cancel_order") int is_show_refuse_cancel_order);


    //查询行程可预约日期
    @FormUrlEncoded
    @POST("busOrder4tp/canAndHadBookDepartDate.do")
    Observable<PasDateResponse> getdate(@Field("user_id") String user_id,
                                        @Field("pub_line_id") String pub_line_id,
                                        @Field("pub_route_id") String pub_route_id,
                                        @Field("passenger_count") String passenger_count);

    //乘客取消行程(公布)申请
    @POST("busRoute4tp/cancelRoute.do")
    Observable<CommonResponse> cancel(@Body CancelRequest cancelRequest);

    //乘客取消发布的行程(未匹配成功时)
    @FormUrlEncoded
    @POST("busRoute4tp/deleteRoute.do")
    Observable<CommonResponse> deletepasroute(@Field("user_id") String user_id,
                                              @Field("route_id") String route_id);
    //乘客取消发布的行程(未匹配成功时)_批量操作
    @POST("busRoute4tp/batchDeleteRoute.do")
    Observable<CommonResponse> deleteroute(@Body DeleteRouteRequest request);

    //乘客取消待乘坐行程
    @POST("busOrder4tp/cancelOrder.do")
    Observable<PubRouteResponse> pascancel(@Body CancelRequest cancelRequest);

    //乘客公布行程：上传乘客信息的接口
    @POST("busRoute4tp/pubRoute.do")
    Observable<CommonResponse> pubRoute(@Body PutRouteRequest request);

    //乘客到达发车点: 上传乘客位置
    @POST("busOrder4tp/reachGetonPoint.do")
    Observable<CommonResponse> pasarrive(@Body PasArriveRequest request);

    //注销账号
    @FormUrlEncoded
    @POST("busUser4tp/annul.do")
    Observable<CommonResponse> delete(@Field("user_id") String user_id,
                                   @Field("user_pwd") String user_pwd);

    //乘客再次预约
    @FormUrlEncoded
    @POST("busOrder4tp/getInfo4BookAgain.do")
    Observable<AddTimeOrderResponse> getorder(@Field("user_id") String user_id,
                                              @Field("order_id") String order_id);

    //乘客再次预约
    @POST("busOrder4tp/createOrderAgain.do")
    Observable<CreateOrderResponse> createorder2(@Body AddTimeRequest request);

    //乘客匹配路线
    @POST("busRoute4tp/matchRoute.do")
    Observable<MatchingResponse> matchRoute(@Body Matching_pas request);

    //判断手机号是否注册
    @FormUrlEncoded
    @POST("busUser4tp/isRegisterMobile.do")
    Observable<CommonResponse<Integer>> getisreg(@Field("area_code") String area_code,
                                @Field("phone") String phone);

    //乘客创建订单
    @POST("busOrder4tp/createOrder.do")
    Observable<CreateOrderResponse> createorder(@Body CreateOrder request);

    //获取乘客的历史搜索记录
    @FormUrlEncoded
    @POST("busOrder4tp/getHistSearchAddr.do")
    Observable<HistoryResponse> gethistory(@Field("user_id") String user_id);

    //更新乘客的历史搜索记录
    @POST("busOrder4tp/updateHistSearchAddr.do")
    Observable<CommonResponse> posthistory(@Body HistoryPostRequest request);

    //乘客查看历史订单
    @FormUrlEncoded
    @POST("busOrder4tp/orders4OneDriver.do")
    Observable<OrderLSResponse> OrderLs(@Field("user_id") String user_id,
                                        @Field("passenger_id") String passenger_id,
                                        @Field("driver_id") String driver_id,
                                        @Field("pageNum") int pageNum,
                                        @Field("pageSize") int pageSize);

    //查询余额流水
    @FormUrlEncoded
    @POST("busUser4tp/getWithdrawFlow.do")
    Observable<BalanceDetailResponse> getBalanceDetail(@Field("user_id") String user_id,
                                                       @Field("pageNum") int pageNum,
                                                       @Field("pageSize") int pageSize);

    //查询用户余额
    @FormUrlEncoded
    @POST("busUser4tp/getUserBalance.do")
    Observable<BalanceResponse> getBalance(@Field("user_id") String user_id);

    //查询用户黑白名单列表
    @FormUrlEncoded
    @POST("busUser4tp/getRelationUserLs.do")
    Observable<BWListResponse> getbwlist(@Field("user_id") String user_id,
                                         @Field("relation_type") int relation_type);

    //司机取消待乘坐行程_批量操作
    @POST("busRoute4tp/batchCancelRoute.do")
    Observable<CommonResponse> cancelmore(@Body CancelMoreTripRequest request);

    //拒绝行程
    @POST("busRoute4tp/refuseRoute.do")
    Observable<PubRouteResponse> refused(@Body refuseRequest request);

    //司机开始行程时间
    @FormUrlEncoded
    @POST("busRoute4tp/startRoute.do")
    Observable<PubRouteResponse> start(@Field("user_id") String user_id,
                                       @Field("pub_line_id") String pub_line_id,
                                       @Field("pub_route_id") String pub_route_id);

    //司机结束行程
    @FormUrlEncoded
    @POST("busRoute4tp/endRoute.do")
    Observable<PubRouteResponse> end(@Field("user_id") String user_id,
                                       @Field("pub_line_id") String pub_line_id,
                                       @Field("pub_route_id") String pub_route_id);

    //司机发布行程：上传行程信息的接口
    @POST("busRoute4tp/addRouteByDriver.do")
    Observable<DrvRouteResponse> addRouteByDriver(@Body DrvRouteRequest request);

    //司机查询已发布路线
    @FormUrlEncoded
    @POST("busRoute4tp/getDriverCommonRouteLs.do")
    Observable<DrvRouteGet> getdrvRoute(@Field("user_id") String user_id);

    //司机查询已发布行程
    @FormUrlEncoded
    @POST("busRoute4tp/getDriverTodayWaitTravelRoute.do")
    Observable<DrvTripResponse> gettripRoute(@Field("user_id") String user_id);


    //乘客查询已发布路线
    @FormUrlEncoded
    @POST("busRoute4tp/getPassengerCommonRouteLs.do")
    Observable<PasRouteGet> getpasRoute(@Field("user_id") String user_id);

    //乘客实时信息查询
    @POST("busRoute4tp/getPassengerRealtimeInfo.do")
    Observable<PasStatusResponse> getpasstatus(@Body PasRealtimeInfoRequest request);

    //司机/乘客设置自由模式/非自由模式：司机被拒绝行程后调用该接口设置为自由模式
    @POST("busUser4tp/setUserInfo.do")
    Observable<CommonResponse> EditUserInfo(@Body EditUser editUser);

    //设置用户偏好
    @POST("busUser4tp/setUserPreference.do")
    Observable<CommonResponse> setPreferencels(@Body SetPreRequest request);

    //获取用户偏好
    @FormUrlEncoded
    @POST("busUser4tp/getUserPreferenceLs.do")
    Observable<UserPreferenceLsResponse> getPreferencels(@Field("user_id") String user_id);

    //乘客查询给他发出请求的司机信息
    @FormUrlEncoded
    @POST("busUser4tp/getDriverInfo.do")
    Observable<DriverInfoResponse> getdriverinfo(@Field("user_id") String user_id,
                                                 @Field("driver_id") String driver_id);



    //司机获取认证信息
    @FormUrlEncoded
    @POST("busDriverAuth4tp/getAuthRecord.do")
    Observable<AuthinformationResponse> getAuthinformation(@Field("user_id") String user_id);

    //乘客评价司机
    @FormUrlEncoded
    @POST("busOrder4tp/thumbupDriver.do")
    Observable<CommonResponse> paszan(@Field("user_id") String user_id,
                                      @Field("order_id") String order_id,
                                      @Field("thumbup_status") int thumbup_status);
    //司机评价乘客
    @FormUrlEncoded
    @POST("busOrder4tp/thumbupPassenger.do")
    Observable<CommonResponse> drvzan(@Field("user_id") String user_id,
                                      @Field("order_id") String order_id,
                                      @Field("thumbup_status") int thumbup_status);

    //乘客添加司机至黑名单
    @FormUrlEncoded
    @POST("busUser4tp/addOrDelDriver2Black.do")
    Observable<CommonResponse> paslahei(@Field("user_id") String user_id,
                                        @Field("driver_id") String driver_id,
                                        @Field("oper_type") int oper_type,
                                        @Field("passenger_id") String passenger_id,
                                        @Field("force_add") int force_add);
    //乘客添加司机至白名单
    @FormUrlEncoded
    @POST("busUser4tp/addOrDelDriver2White.do")
    Observable<CommonResponse> pasguanzhu(@Field("user_id") String user_id,
                                          @Field("driver_id") String driver_id,
                                          @Field("oper_type") int oper_type,
                                          @Field("passenger_id") String passenger_id,
                                          @Field("force_add") int force_add);
    //司机添加乘客至黑名单
    @FormUrlEncoded
    @POST("busUser4tp/addOrDelPassenger2Black.do")
    Observable<CommonResponse> drvlahei(@Field("user_id") String user_id,
                                        @Field("driver_id") String driver_id,
                                        @Field("oper_type") int oper_type,
                                        @Field("passenger_id") String passenger_id,
                                        @Field("force_add") int force_add);
    //司机添加乘客至白名单
    @FormUrlEncoded
    @POST("busUser4tp/addOrDelPassenger2White.do")
    Observable<CommonResponse> drvguanzhu(@Field("user_id") String user_id,
                                          @Field("driver_id") String driver_id,
                                          @Field("oper_type") int oper_type,
                                          @Field("passenger_id") String passenger_id,
                                          @Field("force_add") int force_add);

    //乘客：上传位置(备份接口,乘客发起预约后，上传乘客位置的接口)
    @POST("busUser4tp/uploadPosition.do")
    Observable<CommonResponse> uploadposition(@Body PasArriveRequest request);

    //根据订单号查询待乘坐订单最新出发日期
    @FormUrlEncoded
    @POST("busRoute4tp/getWaitDepartDate.do")
    Observable<TripDate> gettripDate(@Field("user_id") String user_id,
                                     @Field("route_id") String route_id);




    //司机编辑路线
    @FormUrlEncoded
    @POST("busRoute4tp/findDetailRoute.do")
    Observable<DrvRouteEditResponse> editroute(@Field("user_id") String user_id,
                                               @Field("route_id") String route_id);

    //获取车辆颜色列表
    @FormUrlEncoded
    @POST("busDriverAuth4tp/getVehicleColorList.do")
    Observable<ColorResponse> getcolorlist(@Field("user_id") String user_id);

    //获取支付方式
    @FormUrlEncoded
    @POST("busOrder4tp/getOrderPayType.do")
    Observable<PayTypeResponse> getpaytype(@Field("user_id") String user_id);

    //查询用户积分流水明细
    @FormUrlEncoded
    @POST("busUser4tp/getUserIntegral.do")
    Observable<PointResponse> getpoint(@Field("user_id") String user_id,
                                       @Field("pageNum") int pageNum,
                                       @Field("pageSize") int pageSize);
    //查询用户积分排名情况
    @FormUrlEncoded
    @POST("busUser4tp/getIntegralRank.do")
    Observable<RankResponse> getrank(@Field("user_id") String user_id,
                                     @Field("request_date") String request_date);

    //预去获取支付
    @FormUrlEncoded
    @POST("busOrder4tp/getPayToken.do")
    Observable<CommonResponse> getpayToken(@Field("user_id") String user_id,
                                           @Field("order_id") String order_id,
                                           @Field("pay_type") int pay_type);

    //银行卡快捷支付：获取验证码
    @FormUrlEncoded
    @POST("busOrder4tp/preQuickPay.do")
    Observable<CommonResponse> cardpay1(@Field("user_id") String user_id,
                                        @Field("order_id") String order_id,
                                        @Field("card_no") String card_no);

    //银行卡快捷支付
    @FormUrlEncoded
    @POST("busOrder4tp/quickPay.do")
    Observable<CommonResponse> cardpay2(@Field("user_id") String user_id,
                                        @Field("out_biz_no") String out_biz_no,
                                        @Field("sms_code") String sms_code);

    //提现银行卡
    @FormUrlEncoded
    @POST("busUser4tp/applyWithdraw.do")
    Observable<WithdrawalResponse> balancemoney(@Field("user_id") String user_id,
                                                @Field("trans_money") String trans_money,
                                                @Field("card_no") String card_no);

    //余额支付
    @FormUrlEncoded
    @POST("busOrder4tp/balancePay.do")
    Observable<CommonResponse> moneypay(@Field("user_id") String user_id,
                                        @Field("order_id") String order_id,
                                        @Field("pay_pwd") String pay_pwd);

    //获取银行卡列表
    @FormUrlEncoded
    @POST("busUser4tp/getUserBankCard.do")
    Observable<CardListResponse> getcardlist(@Field("user_id") String user_id);

    //删除银行卡
    @FormUrlEncoded
    @POST("busUser4tp/deleteUserBankCard.do")
    Observable<CommonResponse> deletecard(@Field("user_id") String user_id,
                                          @Field("card_no") String card_no);

    //绑定银行卡预去获取验证码
    @POST("busUser4tp/preAddUserBankCard.do")
    Observable<CommonResponse> addcard(@Body AddCardRequest request);

    //绑定银行卡
    @FormUrlEncoded
    @POST("busUser4tp/addUserBankCard.do")
    Observable<CommonResponse> addcard2(@Field("sms_code") String sms_code,
                                        @Field("unique_code") String unique_code,
                                        @Field("user_id") String user_id);

    //查询用户实名认证信息
    @FormUrlEncoded
    @POST("busUser4tp/getUserInfo.do")
    Observable<UserInfoGet> getUserInfo(@Field("user_id") String user_id);

    //修改电话
    @FormUrlEncoded
    @POST("busUser4tp/setUserPhone.do")
    Observable<CommonResponse> changephone(@Field("user_id") String user_id,
                                        @Field("area_code") int area_code,
                                        @Field("phone") String phone,
                                        @Field("user_pwd") String user_pwd,
                                           @Field("verify_code") int verify_code);

    //修改密码
    @FormUrlEncoded
    @POST("busUser4tp/setUserPwd.do")
    Observable<CommonResponse> changepwd(@Field("user_id") String user_id,
                                           @Field("old_pwd") String old_pwd,
                                         @Field("new_pwd") String new_pwd);



    //获取联系人列表
    @FormUrlEncoded
    @POST("busUser4tp/getUserContact.do")
    Observable<ContactResponse> getContactlist(@Field("user_id") String user_id);

    //删除联系人列表
    @FormUrlEncoded
    @POST(" busUser4tp/delUserContact.do")
    Observable<CommonResponse> delContactlist(@Field("user_id") String user_id,
                                              @Field("id") String id);

    //新增联系人列表
    @POST("busUser4tp/insertUserContact.do")
    Observable<CommonResponse> addcontact(@Body AddContactRequest request);



    //删除黑白名单（按列表）
    @FormUrlEncoded
    @POST("busUser4tp/delRelationUser.do")
    Observable<CommonResponse> delbwlist(@Field("user_id") String user_id,
                                              @Field("id") String id);
    //上传图片至服务器
    @POST("multiMedia4tp/fileUploadByBase64Str.do")
    Observable<CommonResponse> upload(@Body UploadRequest request);
    //上传司机证件图片
    @POST("busDriverAuth4tp/submitAuth.do")
    Observable<DrvAuth> getAuth(@Body Drvcertification request);

    //上传司机证件图片,快捷认证
    @POST("busDriverAuth4tp/quickAuth.do")
    Observable<DrvAuth> getQuickAuth(@Body Drvcertification request);
}
