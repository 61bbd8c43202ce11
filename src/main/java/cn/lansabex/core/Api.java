/*
 * Collects the service addresses the client calls, plus one boolean flag. Each address is built by
 * appending a path segment to one shared base address. Every member is an implicitly public static
 * final constant of the interface, so callers read them as Api.NAME or by implementing the
 * interface, and no instance or mutable state exists. Paths fall into groups by prefix: bare names
 * sit directly under the base, while index/, task/, common/, finance/ and help/ add a sub-path.
 * Several names resolve to the same address and several differ only by a prefix, so the string
 * value, not the name, decides which endpoint is reached.
 */
package cn.lansabex.core;

public interface Api {

    /**
     * Ends in a slash, and every path below relies on it: they append segments with no leading
     * slash, so dropping the trailing slash would merge the version segment with each path. The
     * version segment appears only here, so changing it moves every endpoint at once. All members
     * are constant expressions, so classes that use them keep the value from when they were built
     * and need rebuilding after an edit.
     */
    String BaseUrl = "https://api.freight.example/index.php/driverApi/V1_0_6/";


    /**
     * The concatenation places the index/ sub-path inside the versioned base, the same way the
     * index/ group further down does; the full result reads base + "index/takeVerify".
     */
    String URL_TAKE_VERIFY = BaseUrl + "index/takeVerify";

    String URL_ROUTE_ADD = BaseUrl + "pathAdd";// 添加路线
    String URL_ROUTE_LIST = BaseUrl + "pathList";// 路线列表
    String URL_ROUTE_DEL = BaseUrl + "pathDel";// 删除路线列表

    String URL_HOME_ORDER_DRIVER = BaseUrl + "homeList";//司机版首页抢单列表。在获取经纬度的情况下调用
    /**
     * Holds the same address as acceptOrder declared further down, so either name reaches one
     * endpoint.
     */
    String URL_GRAB_ORDER_DRIVER = BaseUrl + "acceptOrder";//抢单
    String URL_ORDER_DETAILS_DRIVER = BaseUrl + "orderDetail";

    String URL_HOME_ORDER_CARRIER = BaseUrl + "carrierHomeList";//企业版首页抢单列表。在获取经纬度的情况下调用
    /**
     * Carrier counterpart of the driver grab address above, but with its own path segment
     * (carrierAcceptOrder), so the driver and carrier flows never share this endpoint.
     */
    String URL_GRAB_ORDER_CARRIER = BaseUrl + "carrierAcceptOrder";//抢单
    String URL_ORDER_DETAILS_CARRIER = BaseUrl + "carrierOrderDetail";//企业订单详情
    String URL_GET_ORDER_TYPE = BaseUrl + "orderType";//企业版获取订单类型等信息
    String URL_SUPEI_FILTER_ADDRESS = BaseUrl + "allotHomeRouteList";//企业版速配获取筛选地址
    String URL_ROUTELIST_SUPEI = BaseUrl + "allotRouteList";// 企业版速配路线列表
    String URL_PRICE_STANDER_SUPEI = BaseUrl + "allotRates";// 企业版速配获取时价标准
    String URL_DELROUTE_SUPEI = BaseUrl + "allotRouteDel";// 企业版速配获取删除路线

    /**
     * Belongs with truckList, truckInfo and changeTruck further down; all of them sit directly
     * under the base with no sub-path.
     */
    String delTruck = BaseUrl + "truckDel";
    String setTruckDefault = BaseUrl + "truckSetDefault";

    String URL_GET_CARRIER_STATUS = BaseUrl + "carrier";// 企业车队状态

    /**
     * Bare balanceList path; the finance/ group further down holds separate wallet paths, so a
     * bare member and a finance/ member with a similar name are different endpoints.
     */
    String URL_BALANCE_LIST = BaseUrl + "balanceList";//余额明细
    String URL_WALLET_WITHDRAW = BaseUrl + "putForward";// 提现
    String URL_WALLET_BIND_BANK = BaseUrl + "addBankCard";// 绑定银行卡
    String URL_WALLET_BONUS_PUT_fORWARD = BaseUrl + "bonusPutForward";//朋友圈提现

    String URL_DETAIL_PRICE = BaseUrl + "carriage";// 通过路线id 获取时价
    String URL_PRICE_STANDER = BaseUrl + "rates";// 获取时价标准

    String URL_GET_AUTH_INFO = BaseUrl + "getAuthInfo";//获取认证信息
    /**
     * Holds the same address as getIdentify further down.
     */
    String URL_GET_IDENTIFY = BaseUrl + "getIdentify";  //获取身份证信息
    String URL_GET_SIGNED_CARRIAGE = BaseUrl + "getSignedCarriage";  //获取签约运费列表

    String URL_PRICE_IS_SUPPORT = BaseUrl + "price";// 判断是否支持实时询价

    String URL_SHARE_EARN = BaseUrl + "editShare";// 提交我的赚钱分享

    String URL_SHARE_SPREAD_LIST = BaseUrl + "bonusExtendShipperDetail";// 赚钱详情
    String URL_SHARE_EARN_LIST = BaseUrl + "bonusExtendShipperList";// 货主下推列表
    String URL_SHARE_EARN_LIST1 = BaseUrl + "extendList";// 赚钱详情列表

    String URL_ACT_LIST = BaseUrl + "spreadList";// 活动列表
    String URL_ACT_GET_INFO = BaseUrl + "spreadInfo";// 获取活动信息
    String URL_ACT_SUBMIT_PIC = BaseUrl + "onSpread";// 上传活动图片

    /**
     * 任务列表
     */
    String URL_TASK_LIST = BaseUrl + "task/taskList";
    /**
     * Each task/ member inserts a sub-path between the base and the action name, so
     * URL_TASK_WAY_BILL_LIST becomes base + "task/waybillList".
     */
    String URL_TASK_WAY_BILL_LIST = BaseUrl + "task/waybillList";// 运单列表
    String URL_TASK_LOADING = BaseUrl + "task/loading";
    /**
     * Each action and its Verify check are distinct addresses, so loading and loadingVerify (and
     * the unloading pair below) are two separate endpoints.
     */
    String URL_TASK_LOADING_VERIFY = BaseUrl + "task/loadingVerify";
    String URL_TASK_UNLOADING = BaseUrl + "task/unloading";
    String URL_TASK_UNLOADING_VERIFY = BaseUrl + "task/unloadingVerify";
    String URL_TASK_UPLOAD_PROOF = BaseUrl + "task/uploadProof";// 图片上传
    String URL_TASK_IMAGE_PROOF_LIST = BaseUrl + "task/imageProofList";// 图片列表
    String URL_TASK_CANCEL_WAYBILL = BaseUrl + "task/cancelWaybill";// 取消运输
    String URL_TASK_ABNORMAL_LIST = BaseUrl + "task/abnormalList";
    String URL_TASK_ABNORMAL_DETAILS = BaseUrl + "task/abnormalDetails";
    String URL_TASK_CANCEL_CARGO_LOADING = BaseUrl + "task/cancelCargoLoading";// 货源详情-取消货源
    String URL_TASK_VEHICLE_CHANGE = BaseUrl + "task/vehicleChange";//换车
    String URL_TASK_CANCEL_WAYBILL_VERIFY = BaseUrl + "task/cancelWaybillVerify";//  验证取消运输
    String URL_TASK_WAYBILL_INFO = BaseUrl + "task/waybillInfo";// 运输详情
    String URL_TASK_MULTI_ABORT = BaseUrl + "task/multiAbort";// 多点中途卸货

    /**
     * 获取OCR账号和urls
     */
    String URL_OCR_IDENTIFY = BaseUrl + "discern";//ocr识别
    String URL_GET_STS_TOKEN = BaseUrl + "getStsToken";//获取sts 权限认证Token


    //验证码
    String URL_CHECK_USER_STATUS = BaseUrl + "getPhone";//检查手机号状态
    /**
     * The _ent suffix selects a second path, entGetPhone, next to getPhone above; only the name
     * and the path segment differ.
     */
    String URL_CHECK_USER_STATUS_ent = BaseUrl + "entGetPhone";//检查手机号状态
    String PwdLogin = BaseUrl + "login";//密码登录
    /**
     * QuicklyLogin and quicklyLogin further down differ only in letter case, so they are distinct
     * strings and distinct fields; the one a caller picks decides the exact path sent.
     */
    String QuicklyLogin = BaseUrl + "QuicklyLogin";//快捷登录
    String IdentifyLogin = BaseUrl + "identifyLogin";//验证码登录
    String DriverQuCerAuth = BaseUrl + "DriverQuCerAuth";//个人企业认证

    String URL_WALLET = BaseUrl + "myPurse";//我的订单钱包信息

    String URL_USER_INFO = BaseUrl + "getPersonalInfo";//用户信息
    /**
     * The _carrier variant reads getCarrierInfo instead of getPersonalInfo.
     */
    String URL_USER_INFO_carrier = BaseUrl + "getCarrierInfo";//用户信息

    String URL_ALI_PAY = BaseUrl + "aliApp";
    String URL_WX_LOGIN = BaseUrl + "WeChatLogin";
    String URL_WX_PAY = BaseUrl + "wxPay";
    String URL_MESSAGE = BaseUrl + "myMessage";
    String URL_PERSONAL_AUTH = BaseUrl + "personalAuth";
    String URL_QUALIFICATION_CERTIFICATE_AUTH = BaseUrl + "qualificationCertificateAuth";
    String URL_QUESTION_LIST = BaseUrl + "customerServiceList";
    String URL_QUESTION_DETAILS = BaseUrl + "questionInfo";

    String URL_SAVE_JP_ID = BaseUrl + "updateRegistrationId";
    String URL_LOGOUT = BaseUrl + "logout";
    String URL_BUY_SUIT_LIST = BaseUrl + "getViewOrder";
    String URL_BUY_SUIT_DETAILS = BaseUrl + "getViewOrderInfo";
    String URL_BUY_SUIT_DETAILS_PAY = BaseUrl + "buyViewOrderNum";
    String URL_CHECK_DRIVER_INFO=BaseUrl+"checkDriverInfo";//校验身份证信息

    String URL_CHECK_PERSONAL_INFO=BaseUrl+"checkPersonalInfo";//个人认证校验
    String URL_CHECK_QUALIFICATION_CERTIFICATE_INFO=BaseUrl+"checkQualificationCertificateInfo";//个人认证企业信息校验
    String URL_MY_GIFT=BaseUrl+"voucherList";//我的奖励
    //set 、check 订单密码
    String URL_SET_ORDER_PWD = BaseUrl + "setPaymentPassword";
    /**
     * Holds the same setPaymentPassword path as URL_SET_ORDER_PWD, so setting and resetting reach
     * one address and the two names carry no difference in address.
     */
    String URL_RESET_ORDER_PWD = BaseUrl + "setPaymentPassword";

    String URL_BIND_PHONE = BaseUrl + "bandMobile";
    String URL_DRIVER_LICENSE_AUTH = BaseUrl + "driverLicenseAuth";// 司机绑定银行卡和司机个人认证
    String URL_COMPLETE_USER_INFO = BaseUrl + "perfectInfo";//车队完善资料
    String URL_RECHARGE = BaseUrl + "recharge";//车队充值
    String URL_GET_ASSESS_INFO = BaseUrl + "getAssess";//获取轮播图广告
    String URL_GET_ASSESS_INFO_ent = BaseUrl + "entGetAssess";//获取轮播图广告

    String URL_GET_ORDER_PHONE = BaseUrl + "getOrderPhone"; //首页电话
    /**
     * Joins the common/ sub-path group; the other common/ members follow the cargo block below.
     */
    String URL_CHANGE_ADDRESS = BaseUrl + "common/driverLocation";//切换地址

    /**
     * The only member with a query string already built in. A caller adding parameters must join
     * them with & rather than ?; for example, adding id=5 gives getPrivacy?type=1&id=5, while
     * every other member takes ? for its first parameter.
     */
    String URL_protocolDriver = BaseUrl + "getPrivacy?type=1";

    //货物详情接口
    String URL_CARGO_LOADING_DETAILS = BaseUrl + "index/cargoLoadingDetails";
    /**
     * This block mixes three sub-paths: index/ for the cargo, goods and waybill details, task/ for
     * cargoLoadingInfo, and common/ for the checks that follow. The prefix in each string, not the
     * block it sits in, decides the endpoint.
     */
    String URL_CARGO_LOADING_INFO = BaseUrl + "task/cargoLoadingInfo";
    String URL_INDEX_GOODS_DETAILS = BaseUrl + "index/goodsDetails";
    String URL_INDEX_WAY_BILL_DETAILS = BaseUrl + "index/waybillDetails";
    String URL_COMMON_CARGO_LOADING_VERIFY = BaseUrl + "common/cargoLoadingVerify";
    String URL_COMMON_MONITOR = BaseUrl + "common/monitor";
    String URL_COMMON_GET_DRIVER_VEHICLE = BaseUrl + "common/getDriverVehicle";

    String URL_INDEX_MESSAGE = BaseUrl + "index/message";//系统消息
    String URL_INDEX_READ = BaseUrl + "index/read";//阅读消息
    String URL_INDEX_READ_ALL = BaseUrl + "index/readAll";//全部阅读
    /**
     * index/take is a different path from acceptOrder and carrierAcceptOrder above, so this
     * interface offers several grab-order addresses and the caller picks one.
     */
    String URL_TAKE = BaseUrl + "index/take";//抢单
    String URL_REJECT = BaseUrl + "index/reject";//拒绝
    String URL_TAKE_HOME = BaseUrl + "index/takeHome";//抢单首页

    String URL_COMMON_CHECK_REPORT_ABNORMAL_COUNT = BaseUrl + "common/checkReportAbnormalCount";//判断是否还能报备车辆异常
    String URL_COMMON_VEHICLE_CONFIRM_VERIFY = BaseUrl + "common/vehicleConfirmVerify";//确认更换车辆的时候车辆已抢单验证



    String addInDriver = BaseUrl + "addInDriver";//添加加入车队
    String delInDriver = BaseUrl + "delInDriver";

    String teachingVideoUrl = BaseUrl + "teachingVideoUrl";//视频教程
    String videoGuide = BaseUrl + "videoGuide";

    String aboutUs = BaseUrl + "aboutUs";//关于我们

    String carrierWithdraw = BaseUrl + "carrierWithdraw";//车队提现
    String isWithdraw = BaseUrl + "isWithdraw";//个人车队是否可提现

    String vehicleAuth = BaseUrl + "truckAuth";//车辆认证
    String getDriverQuCer = BaseUrl + "getDriverQuCer";//获取司机是否可认证车
    String outcashGetDriverList = BaseUrl + "outcashGetDriverList";//车队管理员查询车队列表
    String checkVehicleInfo = BaseUrl + "truckCheck";//车辆认证校验
    String perfectTruckInfo = BaseUrl + "perfectTruckInfo";//完善车辆认证信息
    String perfectBankCard = BaseUrl + "perfectBankCard";//完善银行卡信息
    /**
     * Bare delBankCard, distinct from finance/delBankCard below; the two names reach different
     * endpoints.
     */
    String delBankCard = BaseUrl + "delBankCard";
    String changeTruck = BaseUrl + "changeTruck";//更换车辆
    String truckInfo = BaseUrl + "truckInfo";//车辆信息
    String truckList = BaseUrl + "truckList";//车辆列表
    String getDocument = BaseUrl + "getDocument";//获取文档
    /**
     * transactionDetails and transactionDetail here are bare paths; finance/transactionDetails and
     * finance/transactionDetail below are separate addresses.
     */
    String transactionDetails = BaseUrl + "transactionDetails";//交易明细
    String transactionDetail = BaseUrl + "transactionDetail";//交易详情
    String driverWithdraw = BaseUrl + "driverWithdraw";//司机提现
    String checkQuCer = BaseUrl + "checkQuCer";//校验资质取消
    String isAcceptOrder = BaseUrl + "isAcceptOrder";//是否可接单
    /**
     * Holds the same address as URL_GRAB_ORDER_DRIVER.
     */
    String acceptOrder = BaseUrl + "acceptOrder";
    String refuseOrder = BaseUrl + "refuseOrder";
    String outcashBindWechat = BaseUrl + "outcashBindWechat";//绑定微信

    String addCallRecords = BaseUrl + "addCallRecords";//拨打电话记录
    String callRecordsList = BaseUrl + "callRecordsList";//沟通记录

    /**
     * Field names and path segments differ here: invitationList maps to consignorList and
     * refuseCarrier to refuseConsignor.
     */
    String invitationList = BaseUrl + "consignorList";
    String invitationEntList = BaseUrl + "invitationEntList";
    String refuseCarrier = BaseUrl + "refuseConsignor";
    String eqbUrl = BaseUrl + "getEqbUrl";




    String privacyPolicy= BaseUrl + "privacyPolicy";   //隐私政策
    String protocolOwner= BaseUrl + "protocolOwner";   //货主用户协议

    String orderList= BaseUrl + "orderList";   //货主订单列表
    String qrRouteListByProject= BaseUrl + "qrRouteListByProject";
    String qrRouteDetail= BaseUrl + "qrRouteDetail";
    /**
     * order_code holds the cancelOrder path; the field name and the segment do not match.
     */
    String order_code=BaseUrl +"cancelOrder" ;
    /**
     * Lower-case quicklyLogin, a separate string from QuicklyLogin above.
     */
    String quicklyLogin=BaseUrl +"quicklyLogin" ;
    String updateAvatar=BaseUrl +"updateAvatar" ;
    String updatePassword=BaseUrl +"updatePassword" ;
    String updatePasswordVerify=BaseUrl +"updatePasswordVerify" ;
    String pwErrorTimesQuery=BaseUrl +"pwErrorTimesQuery" ;//验证密码修改次数
    String updatePhone=BaseUrl +"updatePhone" ;//密码验证成功-输入新手机号、验证码、密码-修改
    String updatePhoneVerify=BaseUrl +"updatePhoneVerify" ;//验证手机号和密码 正确 可修改手机号
    String updatePayPassword=BaseUrl +"updatePayPassword" ;//验证密码成功-输入新的支付密码-修改
    String updatePayPasswordVerify=BaseUrl +"updatePayPasswordVerify" ;////验证密码-正确-支付密码重置 可修改支付密码
    String withdrawBindWeChat=BaseUrl +"withdrawBindWeChat" ;
    String getOrderTruck=BaseUrl + "getOrderTruck";//获取进入抢单车辆类型

    String finishLoading=BaseUrl +"finishLoading" ;

    String completeUnloading=BaseUrl +"completeUnloading" ;
    String evaluateTheCompany=BaseUrl +"evaluateTheCompany" ;

    String carrierOrderList=BaseUrl +"carrierOrderList" ;//车队订单列表
    String carrierRefuseOrder=BaseUrl +"carrierRefuseOrder" ;//车队——拒绝承运
    String carrierCancelOrder=BaseUrl +"carrierCancelOrder" ;//车队——撤销承运
    String carrierDisDriver=BaseUrl +"carrierDisDriver" ;//调度司机
    String squareHomeList=BaseUrl +"squareHomeList" ;//广场订单列表
    String allowClickOrderList=BaseUrl +"allowClickOrderList" ;//可认领订单列表
    String isShowAllowClickOrderList=BaseUrl +"isShowAllowClickOrderList" ;
    String squareAcceptOrder=BaseUrl +"squareAcceptOrder" ;//广场订单-接单
    String isNeedPractitioners =BaseUrl +"isNeedPractitioners" ;//是否有调度权限 0否1是
    String getCarrierStatus =BaseUrl +"getCarrierStatus" ;//车队判断类型
    String getALLMsgList=BaseUrl +"getALLMsgList" ;
    String getAnnMsgList=BaseUrl +"getAnnMsgList" ;
    String delAccount=BaseUrl +"delAccount" ;//申请注销账号
    /**
     * Bare withdrawList, distinct from finance/withdrawList below.
     */
    String withdrawList=BaseUrl +"withdrawList" ;//提现记录
    String delAccountVerify=BaseUrl +"delAccountVerify" ;//申请注销账号效验验证码
    String clickReadMsg=BaseUrl +"clickReadMsg" ;//标记已读—消息
    String clickAllReadMsg=BaseUrl +"clickAllReadMsg" ;//全部已读—消息
    String resetPassword=BaseUrl +"resetPassword" ;//重置密码
    String forgetPassword=BaseUrl +"forgetPassword" ;//忘记密码/重置密码
    String exclusiveList=BaseUrl +"exclusiveList" ;//专线——抢单列表
    String exclusiveAcceptOrderDetail=BaseUrl +"exclusiveAcceptOrderDetail" ;//专线—-已接单订单列表
    String carrierExclusiveList=BaseUrl +"carrierExclusiveList" ;//企业专线——抢单列表
    String inDriverList=BaseUrl +"inDriverList" ;//专线——加入车队—列表
    String inDriverHistory=BaseUrl +"inDriverHistory" ;//专线——历史加入车队
    String checkIdentify=BaseUrl +"checkIdentify" ;//专线——上传/校验司机身份证信息
    String getDriverStatus=BaseUrl +"getDriverStatus" ;//获取司机——绑定角色
    String getCode=BaseUrl +"getCode" ;//获取手机验证码
    String exclusiveIsAcceptOrder=BaseUrl +"exclusiveIsAcceptOrder" ;//专线——可接单
    String acceptExclusiveOrder=BaseUrl +"acceptExclusiveOrder" ;//车队认领专线——确认接单
    String carrierAcceptExclusiveOrder=BaseUrl +"carrierAcceptExclusiveOrder" ;//企业车队认领专线——确认接单
    String carrierExclusiveIsAcceptOrder=BaseUrl +"carrierExclusiveIsAcceptOrder" ;//企业专线——可接单
    String acceptInEnt=BaseUrl +"acceptInEnt" ;//企业内部接单
    /**
     * chooseOrder and chooseVehicle here are bare paths; finance/chooseOrder and
     * finance/chooseVehicle below are separate addresses.
     */
    String chooseOrder=BaseUrl +"chooseOrder" ;//选择订单
    String chooseVehicle=BaseUrl +"chooseVehicle" ;//专线选车

    /**
     * Holds the same address as URL_GET_IDENTIFY.
     */
    String getIdentify=BaseUrl +"getIdentify" ;


    String carrierAuth=BaseUrl +"carrierAuth" ;//企业认证

    /**
     * Starts the finance/ group: each member inserts finance/ after the base, so this one becomes
     * base + "finance/checkTrade".
     */
    String URL_FINANCE_CHECK_TRADE=BaseUrl +"finance/checkTrade" ;//从交易流水里面查询有没有该订单

    String URL_FINANCE_WITHDRAW_LIST=BaseUrl +"finance/withdrawList" ;//提现记录

    String URL_FINANCE_FINANCE_INDEX=BaseUrl +"finance/financeIndex" ;
    String URL_FINANCE_ADD_BANK_CARD=BaseUrl +"finance/addBankCard" ;//添加银行卡

    String URL_FINANCE_BANK_CARD_LIST=BaseUrl +"finance/bankCardList" ;//银行卡列表


    String URL_FINANCE_BANK_CARD_DETAIL=BaseUrl +"finance/bankCardDetail" ;//银行卡详情

    String URL_FINANCE_DEL_BANK_CARD=BaseUrl +"finance/delBankCard" ;//删除银行卡

    String URL_FINANCE_TRANSACTION_DETAIL=BaseUrl +"finance/transactionDetail" ;

    String URL_FINANCE_TRANSACTION_DETAILS=BaseUrl +"finance/transactionDetails" ;

    String URL_FINANCE_GOTO_SIGN_DRIVER_BANKCARD=BaseUrl +"finance/goToSignDriverBankCard" ;//前往钱包签约

    /**
     * A bare path among finance/ members, so it reaches goToSignConsignor directly under the base
     * rather than under finance/.
     */
    String goToSignConsignor=BaseUrl +"goToSignConsignor" ;//前往钱包签约

    String URL_FINANCE_CHOOSE_ORDER=BaseUrl +"finance/chooseOrder" ;

    String URL_FINANCE_CHOOSE_VEHICLE=BaseUrl +"finance/chooseVehicle" ;

    String URL_FINANCE_DRIVER_WITHDRAW=BaseUrl +"finance/driverWithdraw" ;//提现

    String URL_FINANCE_BIND_WECHAT=BaseUrl +"finance/bindWechat" ;

    String URL_FINANCE_CHECK_BIND_STATUS=BaseUrl +"finance/checkBindStatus" ;

    String URL_FINANCE_CHECK_PAY_PASSWORD=BaseUrl +"finance/checkPayPassword" ;
    /**
     * Holds the same address as URL_FINANCE_CHECK_PAY_PASSWORD above.
     */
    String checkPayPassword=BaseUrl +"finance/checkPayPassword" ;

    String getDriverMessageInfo=BaseUrl +"getDriverMessageInfo" ;// 司机筛选条件

    String getCarrierMessageInfo=BaseUrl +"getCarrierMessageInfo" ;// 车队筛选条件

    /**
     * Starts the help/ group; the field name myfeedback maps to the feedbackList segment.
     */
    String myfeedback=BaseUrl +"help/feedbackList" ;// feedbackList
    String feedbackSubmit=BaseUrl +"help/feedbackSubmit" ;//提交反馈
    String qaList=BaseUrl +"help/qaList" ;// 问答列表
    String videoList=BaseUrl +"help/videoList" ;// 视频列表
    /**
     * The field name statistics_videoView maps to help/videoView.
     */
    String statistics_videoView=BaseUrl +"help/videoView" ;// 分享视频记录+1
    String videoTypeList=BaseUrl +"help/videoTypeList" ;// 视频类型列表
    /**
     * Bare goToSignCarriage, separate from goToSignConsignor and finance/goToSignDriverBankCard;
     * these are three different signing addresses.
     */
    String URL_GOTO_SIGN_CARRIAGE=BaseUrl +"goToSignCarriage" ;// 前往钱包签约

    String finishExclusiveLoadingDetail=BaseUrl +"finishExclusiveLoadingDetail" ;//专线装货接口详情 -已接单列表点击跳转接口
    String finishExclusiveLoading=BaseUrl +"finishExclusiveLoading" ;//专线装货接口详情

    /**
     * Uses the common/ sub-path, like the common/ checks above.
     */
    String commonVehicleChangeBeforeVerify=BaseUrl + "common/vehicleChangeBeforeVerify"; //换车请求验证是否能换
    /**
     * The only member that is not a String: a boolean constant fixed at true. Because it is a
     * constant, code that tests it keeps the value from when that code was built, so changing it
     * means rebuilding the callers.
     */
    boolean isQiNiu=true;
}
