package com.seldevex.assistant;

/**
 * Every address here is a public static field that is not final, built once when the class
 * initializes. Base plus path is concatenated at that moment, so reassigning a base at runtime
 * leaves every field already derived from it unchanged. Switching environment therefore means
 * editing the base literal itself.
 */
public class ConstantUrl {
    public static String APP_SERVER = System.getProperty("app.server", "https://api.campus-app.example/");//正式环境

    /**
     * Full absolute address, not built from APP_SERVER, so changing the base host does not move
     * it.
     */
    public static String OSS = System.getProperty("app.oss", "http://openservice.campus-app.example/paas/aliyun/oss/auth/app.action");
    /**
     * Second base host, used for preview, share and page addresses rather than the plain API
     * calls. Like APP_SERVER it needs the trailing slash, since its appended paths start without
     * one.
     */
    public static String APP_SHARE_SERVER = System.getProperty("app.share", "https://pay.campus-app.example/");

    /**
     * Takes the value APP_SHARE_SERVER holds at class initialization. Assigning APP_SHARE_SERVER
     * later does not change this field or the video address built from it.
     */
    public static String APP_VIDEO_SERVER = APP_SHARE_SERVER;

    /* 短信登录 */
    public static String JSZS_SMS_GET_GET_VCODE = APP_SERVER + "jszs/teacher/reg/vcode.action";//获取redis验证码
    public static String JSZS_LOGIN = APP_SERVER + "jszs/teacher/log/login.action";// 登录


    public static String JSZS_REGISTER = APP_SERVER + "jszs/teacher/reg/register.action";

    /*我的信息*/
    public static String JSZS_APPLY_BINDING_CARD = APP_SERVER + "jszs/teacher/auth/binding.action";//申请身份认证和绑定银行卡
    public static String MY_INFO_URL = APP_SERVER + "jszs/teacher/info.action";
    public static String JSZS_CONFIRM_BIND_CARD = APP_SERVER + "jszs/teacher/auth/confirmBinding.action";//老师绑定银行卡
    public static String UPLOAD_IMG = APP_SERVER + "jszs/teacher/auth/updateIdCardImg.action";
    public static String JSZS_QUIT = APP_SERVER + "jszs/teacher/log/logout.action";

    //查看协议
    public static String JSZS_IDENTITY_TEACHET_XIE_YI = APP_SERVER + "jszs/teacher/auth/protocol/teacher.action"; // 老师服务协议
    public static String JSZS_IDENTITY_LEGAL_PERSON_XIE_YI = APP_SERVER + "jszs/teacher/auth/protocol/owner.action"; // 法人服务协议

    public static String JSZS_USER_HELP = APP_SERVER + "useHelp.html";//使用帮助
    public static String JSZS_SCAN_CONFIRM = APP_SERVER + "jszs/scan/toVerification.action";
    public static String JSZS_BB_RECOMMEND = APP_SERVER + "jszs/recom/toRecmd.action";
    public static String JSZS_CONSTRUCTOR_RECOMMEND = APP_SERVER + "jszs/schoolrecom/toRecmd.action";//本校推荐
    public static String JSZS_WAIT_SCAN_STU = APP_SERVER + "jszs/scan/toWaitScan.action";//待审核
    public static String JSZS_HAD_SCAN_STU = APP_SERVER + "jszs/scan/toHadScan.action";//已审核

    public static String JSZS_TEACHER_SCAN_UPLOAD_INFO = APP_SERVER + "jszs/scan/uploadMemberImg.action";//老师采集信息

    public static String JSZS_TCHECK_NEW_VERSION = APP_SERVER + "jszs/common/version.action";


    public static String JSZS_UPLOADHEADICON_URL = APP_SERVER + "jszs/teacher/upload.action";//更新老师头像

    public static String JSZS_REGISTER_AGREE = APP_SERVER + "registerArge.html";//注册协议
    public static String BBINSTALMENTAGRE = APP_SERVER + "bbInstalmentAgre.html";//分期协议


    //获取验证码重置密码
    public static String JSZS_RESET_PSD_CODE = APP_SERVER + "jszs/teacher/reg/findPwdVcode.action";
    //重置密码
    public static String JSZS_RESET_PSD = APP_SERVER + "jszs/teacher/reg/resetPwd.action";


    //获取最近报名的学生
    public static String JSZS_LATEST_STUDENT = APP_SERVER + "jszs/teacher/registration/list.action";
    //提交回访
    public static String FEEDBACK_URL = APP_SERVER + "jszs/teacher/registration/feedback/submit.action";
    //获取回访学员
    public static String JSZS_RETURN_VISIT_STUDENT = APP_SERVER + "jszs/teacher/registration/feedbacklist.action";
    //待支付
    public static String HAS_PAYFEES_URL = APP_SERVER + "jszs/teacher/application/list/tocomfirm.action";
    //已入学学生
    public static String HAS_ENROLLED_URL = APP_SERVER + "jszs/teacher/application/list/enrolled.action";
    //检测手机号码
    public static String JSZS_VERIFY_MOBILE = APP_SERVER + "jszs/teacher/log/mobilecheck.action";

    //请求咨询
    public static String JSZS_REQUEST_CONSULT = APP_SERVER + "jszs/teacher/registration/status/update.action";


    public static String COMMENT_REPLY_URL = APP_SERVER + "jszs/teacher/application/comment/feedback/submit.action";

    public static String JSZS_CONFIRM_SIGN_UP = APP_SERVER + "jszs/teacher/application/confirm/submit.action";

    /* 我的跟进 */
    public static String APP_SHARE_URL = APP_SERVER + "jszs/sharing/s1.html";         // 学员分享
    public static String APP_QUERY_USER_INFO = APP_SERVER + "jszs/user/info.action";  // 查询用户信息   POST
    public static String APP_SUBMIT_PROFILE = APP_SERVER + "jszs/teacher/update.action";    // 提交个人信息 POST
    public static String APP_FEED_BACK_LIST = APP_SERVER + "jszs/teacher/registration/getfeedbacklist.action";   //  查看回访记录 jszs/teacher/registration/getfeedbacklist.action
    public static String APP_REQUEST_ACTIVITY_LIST = APP_SERVER + "jszs/activity/manageList.action"; // 查看活动列表
    public static String APP_REQUEST_CONTRACT_SCHOOL_INFO = APP_SERVER + "jszs/activity/contractSchool/detail.action"; // 获取协议学校信息
    public static String APP_POST_ACTIVITY = APP_SERVER + "jszs/activity/addOrUpdate.action"; // 发布活动
    /**
     * Built on APP_SHARE_SERVER, unlike the surrounding activity endpoints on APP_SERVER. Swapping
     * the base here changes which host serves the page, even though the path stays the same.
     */
    public static String APP_PREVIEW_ACTIVITY = APP_SHARE_SERVER + "jszs/activity/toPreview.action"; // 预览活动
    public static String APP_GET_ACTIVITY_DETAIL = APP_SERVER + "jszs/activity/detailInfo.action";  //获取活动详情





    /*主页*/
    //取属性开关接口
    public static String GLOBALVARIABLES = APP_SERVER + "jszs/common/globalVariables.action";
    /*机构设置-提交公众号信息*/
    public static String APP_SUBMIT_OPEN_WECHAT = APP_SERVER + "jszs/school/submitAuthInfo.action";

    //查询微信商户号
    public static String APP_GET_AUTH_SCHOOL = APP_SERVER + "jszs/school/getAuthInfo.action";

    //查询微信支付流水
    public static String APP_GET_WECHAT_PAY_FLOW = APP_SERVER + "jszs/teacher/application/queryWechatPayFlow.action";



    //查询老师列表
    public static String APP_GET_TEACHER_LIST = APP_SERVER + "jszs/teacher/teacherList.action";
    //将老师移除出所属的机构
    public static String APP_DELETE_TEACHER = APP_SERVER + "jszs/teacher/deleteTeacher.action";
    //添加老师
    public static String APP_ADD_TEACHER = APP_SERVER + "jszs/teacher/addTeacher.action";
    //查询被邀请的机构列表
    public static String APP_GET_SCHOOL_LIST = APP_SERVER + "jszs/school/schoolList.action";


    //查询所有总行
    public static String APP_QUERY_ALL_BANK = APP_SERVER + "jszs/school/info/bank/queryAllBanks.action";

    //查询所有支行
    public static String APP_QUERY_BRANCH_BANK = APP_SERVER + "jszs/school/info/bank/queryBankInfo.action";

    //请求己报名学生列表
    public static String APP_QUERY_SIGN_UP_STUDDENT_LIST = APP_SERVER + "jszs/teacher/registration/applyList.action";

    public static String APP_ADD_SCHOOL = APP_SERVER + "jszs/teacher/joinSchoolApply.action";

    public static String APP_AGREE_MANAGE_ACTIVITY = APP_SERVER + "jszs/teacher/manageActivity.action";

    public static String APP_AGREE_TEACHER_ADD_CONSTRUCTOR = APP_SERVER + "jszs/teacher/joinSchool.action";

    public static String APP_AGREE_ACTIVITY_PUBLIC = APP_SERVER + "jszs/teacher/activityReview.action";


    public static String APP_MANAGER_AGREE_ADD_CONSTRUCTOR = APP_SERVER + "jszs/teacher/joinSchoolReview.action";


    public static String APP_QUERY_MESSAGE = APP_SERVER + "jszs/teacher/getMessage.action";


    //查询活动二维码列表
    public static String APP_QUERY_QRCODE_LIST = APP_SERVER + "jszs/activity/qrcodeList.action";

    //创建二维码列表
    public static String APP_QUERY_CREATE_QRCODE_LIST = APP_SERVER + "jszs/activity/createQRCode.action";

    //点击创建二维码查询列表
    public static String APP_QUERY_SUBMIT_CREATE_QRCODE_LIST = APP_SERVER + "jszs/activity/saveQRCodeImgUrl.action";

    //修改渠道备注
    public static String APP_MODIFY_CHANNEL_REMARK = APP_SERVER + "jszs/activity/modifyChannelRemark.action";

    //已转化学生列表
    public static String APP_HAS_CONVERSION_LIST =  APP_SERVER + "jszs/teacher/registration/conversionList.action";


    //分期学生列表
    public static String APP_INSTALLMENT_STUDENT_LIST =  APP_SERVER + "jszs/teacher/application/instalmentList.action";


    //查询老师的历史留言
    public static String APP_QUERY_TEACHER_BOOK_HISTORY_LIST =  APP_SERVER + "jszs/teacher/queryHistoryMessage.action";


    //请求生成活动短链接
    public static String APP_GENERATE_SHORT_URL =  APP_SERVER + "jszs/activity/getShortUrl.action";



    /**
     * 招生宣传
     */
    /*发布课程*/
    public static String APP_QUERY_ACTIVITY_COURSE_LIST = APP_SERVER + "jszs/school/queryMajorList.action"; // 查询课程列表
    public static String APP_QUERY_ACTIVITY_MOMENTS_LIST = APP_SERVER + "jszs/activity/momentsSelectActivityList.action"; // 查询朋友圈推广列表
    public static String APP_SAVE_MOMENTS = APP_SERVER + "jszs/activity/saveMoments.action"; // 保存朋友圈
    public static String APP_SAVE_LISTEN_INVITE = APP_SERVER + "jszs/activity/saveListenInvite.action"; // 保存听课邀请
    public static String valid_video_url = APP_VIDEO_SERVER + "jszs/activity/insertVideo.action";
    public static String APP_ADD_MAJOR = APP_SERVER + "jszs/school/addOrUpdateMajor.action"; // 添加/修改专业

    // 微网站的介绍,名字
    public static String POST_MICROWEBSITEDETAILINFO_URL = APP_SERVER+"jszs/school/addOrUpdateMicroWebsite.action";


    public static String APP_QUERY_COURSE_DETAIL = APP_SERVER + "jszs/school/getMajorDetailInfo.action"; // 查询课程详情
    /**
     * Preview and micro-website pages under "bbkt/major/" are all built on APP_SHARE_SERVER, while
     * the matching save and query calls use APP_SERVER.
     */
    public static String APP_PREVIEW_COURSE = APP_SHARE_SERVER + "bbkt/major/toMajorPreview.action"; // 课程预览

    // 进入微网站的详情页
    public static String GET_MICROWEBSITEDETAILINFO_URL = APP_SERVER+"jszs/school/getMicroWebsiteDetailInfo.action";

    //微网站预览
    public static String PREVIEW_WEBSITE_URL = APP_SHARE_SERVER+"bbkt/major/toWebsitePreview.action";
    //查看机构简介
    public static String INSTITUTIONAL_PROFILE_URL =  APP_SHARE_SERVER+"bbkt/major/microWebsiteIndex.action";
    //微网站分享信息
    public static String GET_MICROWEBSITESHAREINFO_URL = APP_SERVER+"jszs/school/getMicroWebsiteShareInfo.action";

    /*进入招生宣传模块*/
    public static String APP_QUERY_HOME_PAGER_DATA_LIST = APP_SERVER + "jszs/common/getTemplateDataList.action";
    public static String APP_QUERY_FINE_CASE_LIST = APP_SERVER + "jszs/common/getFineCaseList.action";



    /*投放二维码列表*/
    public static String APP_QUERY_PLACE_PUSH_QRCODE_DATA_LIST = APP_SERVER + "jszs/activity/getQRCodeList.action";

    public static String POST_PLACE_PUSH_COLLECT_URL = APP_SERVER + "jszs/activity/saveSpreadInfo.action"; //保存投放信息

    public static String SPREADSELECTACTIVITYLIST_URL = APP_SERVER+"jszs/activity/spreadSelectActivityList.action";    //市场推广-获取活动列表
    public static String ADDORUPDATEQRCODE_URL=APP_SERVER+"jszs/activity/addOrUpdateQRCode.action";   //修改市场推广二维码

    public static String GETQRCODESTATISTICLIST_URL = APP_SERVER+"jszs/activity/getQRCodeStatisticList.action";   //获取市场推广二维码列表数据

    /*招生档案*/
    public static String APP_QUERY_STUDENT_ARCHIVE_LIST = APP_SERVER + "jszs/student/studentArchiveList.action";  // 查询招生档案列表
    public static String SAVECOMMENT_URL = APP_SERVER+"jszs/student/saveComment.action";    //提交评论
    public static String QUERYCOMMENTHISTORY_URL = APP_SERVER+"jszs/student/queryCommentHistory.action";      //查询评论历史
    public static String QUERY_SIMPLE_COURSE_LIST = APP_SERVER + "jszs/student/getAllCourse.action"; // 获取所有课程
    public static String APP_SAVE_COURSE_NAME_LABEL = APP_SERVER + "jszs/student/saveCourseLabel.action"; // 保存/修改班级课程
    public static String APP_SAVE_CLASS_INFO = APP_SERVER + "jszs/student/saveClassLabel.action"; // 保存/修改班级课程 (加国数加班级)
    public static String SAVECHATMESSAGE_URL = APP_SERVER + "jszs/im/saveChatMessage.action";     //咨询发送消息
    public static String APP_QUERY_ARCHIVE_STUDENT_INFO = APP_SERVER + "jszs/student/getStudentDetailInfo.action";  // 查询招生档案学生详情
    public static String APP_SAVE_ARCHIVE_STUDENT_INFO = APP_SERVER + "jszs/student/saveStudentArchive.action";  // 保存招生档案学生信息
    public static String APP_QUERY_CLASS_DETAIL_INFO = APP_SERVER + "jszs/student/getClassDetailInfo.action"; // 查询班级详情信息
    public static String APP_QUERY_CLASS_LIST = APP_SERVER + "jszs/student/getAllClass.action"; // 查询班级列表
    public static String APP_MODIFY_BIND_STATUS = APP_SERVER + "jszs/student/updateStudentBindStatus.action"; // 修改绑定状态
    /**
     * Absolute image address on its own host, independent of both base fields, so an environment
     * change made through APP_SERVER or APP_SHARE_SERVER does not reach it.
     */
    public static String APP_STUDENT_CENTER_ARCHIVE_BG = "http://app.campus-app.example/system/miaozhao/student_archives.png"; // 招生中心档案背景图片

    //招生档案统计信息
    public static String APP_ARCHIVE_STUDENT_STATISTIC_INFO = APP_SERVER  +"jszs/student/studentArchiveStatisticInfo.action";
    //招生中心档案,网页分享
    public static String APP_STUDENT_ARCHIVE_WEB = APP_SHARE_SERVER  +"jszs/student/studentCenter.action";
    // 招生档案评论列表
    public static String QUERYSTUDENTCOMMENTS = APP_SERVER  +"jszs/student/queryStudentComments.action";
    // 微网站分享评论
    public static String MICROWEBSITESHARECOMMENTS = APP_SERVER  +"jszs/student/microWebsiteShareComments.action";





    /*获取过滤项数据*/
    public static String QUERYMRKTTRAINTYPELIST = APP_SERVER + "jszs/school/queryMrktTrainTypeList.action";//获取过滤项课程
    public static String QUERYSTUDENTAGELIST = APP_SERVER + "jszs/school/queryStudentAgeList.action";//获取过滤项学生年龄


    // 获取所有的招生学校
    public static String QUERYMRKTSCHOOLLIST = APP_SERVER + "jszs/school/queryMrktSchoolList.action";
    // 获取学校信息
    public static String GETMRKTSCHOOLINFO = APP_SERVER + "jszs/school/getMrktSchoolAuthInfo.action";
    public static String APP_DELETE_CLASS = APP_SERVER + "jszs/student/delClassLabel.action"; // 删除班级

    public static String APP_QUERY_TRANSFERABLE_CLASS_LIST = APP_SERVER + "jszs/student/getStudentTransferableClassList.action"; // 查询可转入班级列表
    public static String APP_SAVE_TRANSFE_CLASS_ = APP_SERVER + "jszs/student/saveStudentTransferClassInfo.action"; // 班级转入
    //机构上课地址
    public static String APP_DELETE_LOCATION=APP_SERVER+"jszs/student/delClassLocation.action";
    public static String APP_QUERY_CLASS_LACATION_LIST = APP_SERVER + "jszs/student/getClassLocation.action";
    public static String APP_SAVE_CLASS_LACATION = APP_SERVER + "jszs/student/saveClassLocation.action";

    //查看课程信息列表
    public static String APP_QUERY_CLASS_LESSON_SCHEDULE_LIST = APP_SERVER + "jszs/student/getClassCourseLessonSchedule.action";
    //退课
    public static String APP_DELETE_STUDENT_INFO=  APP_SERVER + "jszs/student/delStudentClassCourseRel.action";
    /*课程详情、保存课表信息*/
    public static String APP_QUERY_COURSE_DETAIL_INFO=APP_SERVER+"jszs/student/getCourseDetailInfo.action";
    public static String APP_SAVE_CLASS_COURSE_LESS_SCHEDULE=  APP_SERVER + "jszs/student/saveClassCourseLessonSchedule.action";


    public static String APP_STUDNET_QUIT_CLASS=APP_SERVER+"jszs/student/saveStudentQuitClassInfo.action";
    public static String APP_CONFIRM_STUDENT_LEAVE_CLASS=APP_SERVER+"jszs/student/confirmStudentLeaveInfo.action";






    /**
     * 服务提成
     */
    //查询总收款结信息
    public static String GETREGISTRANTLISTPAGE=APP_SERVER+"jszs/collection/getRegistrantListPage.action";
    //查询未打标的总消息
    public static String GETREGISTRANTLISTWITHOUTTAG=APP_SERVER+"jszs/collection/getRegistrantListWithoutTag.action";
    //查看打标的总信息
    public static String GETREGISTRANTLISTWITHTAG=APP_SERVER+"jszs/collection/getRegistrantListWithTag.action";
    //导出excel
    public static String EXPORTREGISTRANT=APP_SERVER+"jszs/collection/exportRegistrant.action";






    //  服务提成
    /*老师保存邮箱*/
    public static String APP_SAVE_EMAIL = APP_SERVER +"jszs/teacher/saveEmail.action";
    //招生人员页面   地推     --进站
    public  static String APP_GET_HANDCOLLECTIONTASKPAGE=APP_SERVER+"jszs/collection/getHandCollectionTaskPage.action";
    //    P2人员输入手机号  获取验证码
    public static String APP_POST_CHECKVERIFYCODE=APP_SERVER+"jszs/collection/checkVerifyCode.action";
    /**
     * Sending the code and checking it are separate endpoints; the check address is declared just
     * above.
     */
    public static String APP_GET_SENDVERIFYCODE=APP_SERVER+"jszs/collection/sendVerifyCode.action";
    //     P1新建地推任务
    public static String APP_GET_GETHANDCOLLECTIONNEWTASKPAGE=APP_SERVER+"jszs/collection/getHandCollectionNewTaskPage.action";
    /**
     * Saving a new task uses a different endpoint from the one that loads the new-task page,
     * declared just above.
     */
    public static String APP_GET_SAVEHANDCOLLECTIONTASK=APP_SERVER+"jszs/collection/saveHandCollectionTask.action";
    //     P11
    public static String APP_GET_GETHANDCOLLECTIONTASKLIST=APP_SERVER+"jszs/collection/getHandCollectionTaskList.action";
    //    P12  收款页面   收款
    public static String APP_GET_SAVECOLLECTIONINFO=APP_SERVER+"jszs/collection/saveCollectionInfo.action";
    //    P13     收款历史记录
    public static String GETCOLLECTIONDATELIST=APP_SERVER+"jszs/collection/getCollectionDateList.action";
    //    P16   收款详情
    public static String APP_GET_GETREGISTRANTINFO=APP_SERVER+"jszs/collection/getRegistrantInfo.action";

    //    传单地推
    //    P21  新建地推页面   保存传单地推任务
    public static String APP_GET_SAVELEAFLETCOLLECTIONTASK=APP_SERVER+"jszs/collection/saveLeafletCollectionTask.action";
    //    P18   更新任务状态
    public static String APP_GET_UPDEMPLOYEESTATUS=APP_SERVER+"jszs/collection/updEmployeeStatus.action";
    //    员工列表
    public static String APP_GET_GETEMPLOYEELIST=APP_SERVER+"jszs/collection/getEmployeeList.action";
    //    P15 查看单人收费记录
    public static String GETREGISTRANTINFOREPORT=APP_SERVER+"jszs/collection/getRegistrantInfoReport.action";
    //     P14     最近传单列表
    public static String GETNEWESTLEAFLETCOLLECTIONTASK=APP_SERVER+"jszs/collection/getNewestLeafletCollectionTask.action";
    //    P17    传单详情页面   收费记录列表
    public static String GETNEWESTLEAFLETCOLLECTIONTASKLIST=APP_SERVER+"jszs/collection/getNewestLeafletCollectionTaskList.action";
    //    P19    停止 接受任务
    public static String APP_GET_UPDTASKCODESTATUS=APP_SERVER+"jszs/collection/updTaskCodeStatus.action";
    //      P18    传单员工列表
    public static String GETLEAFLETCOLLECTIONEMPLOYEEINFO=APP_SERVER+"jszs/collection/getLeafletCollectionEmployeeInfo.action";

    //短信购买
    // 短信支付
    public static String SMSPAYINFO = APP_SERVER+"jszs/pay/smsPayInfo.action";
    /**
     * Pairs with SMSPAYINFO above; both are under "jszs/pay/" on APP_SERVER, alongside the order
     * query that follows.
     */
    public static String SMSPAY_ORDER_INFO = APP_SERVER+"jszs/pay/smsPay.action";
    // 查询短信支付订单
    public static String QUERYSMSPAYORDER = APP_SERVER+"jszs/pay/querySmsPayOrder.action";
    //预览活动
    public  static String PREVIEWSPREADACTIVITY=APP_SHARE_SERVER+"jszs/activity/previewSpreadActivity.action";
    public  static String QRCODENOCONFIG=APP_SHARE_SERVER+"/jszs/activity/qrcodeNoConfig.action";

    //  增值服务
    //开通信息
    public static String PAYINFO = APP_SERVER+"jszs/pay/payInfo.action";
    // 购买增值服务
    public static String PAY = APP_SERVER+"jszs/pay/pay.action";
    // 查询购买订单
    public static String QUERYPAYORDER = APP_SERVER+"jszs/pay/queryPayOrder.action";

//10.招生宣传弹窗

    public static String GET_CHECK_SMSTEMPLATE_FUNCOPEN=APP_SERVER+"/jszs/collection/checkSmsTemplateFuncOpen.action";

    //    11.设置短信模板
    public static String POST_SAVESMSTEMPLATE=APP_SERVER+"jszs/collection/saveSmsTemplate.action";
    //    12.获取短信列表
    public static String GETSMSTEMPLATELIST=APP_SERVER+"jszs/collection/getSmsTemplateList.action";
    //    13.传单提成弹窗
    public static String CHECKLEAFLETCOLLECTIONFUNCOPEN=APP_SERVER+"jszs/collection/checkLeafletCollectionFuncOpen.action";
//    14.招生中心提成弹窗
    public static String CHECKSTUDENTCENTERISPAID=APP_SERVER+"jszs/student/checkStudentCenterIsPaid.action";

    /**
     * Built on APP_SERVER like the other "jszs/common/" addresses, such as the version check and
     * the global switch query.
     */
    public static String APPINFO_URL=APP_SERVER+"jszs/common/init.action";
    /*老帮代理商*/
    //  添删除课程
    public static String DELCOURSE_URL=APP_SERVER + "jszs/student/delCourse.action";
    /*机构管理-头部接口*/
    public static String GETMRKTBASEINFO_URL = APP_SERVER + "jszs/school/getMrktBaseInfo.action";//获取机构基础信息
    public static String SAVEMRKTBASEINFO_URL = APP_SERVER + "jszs/school/saveMrktBaseInfo.action";//保存机构基础信息
    public static String SAVEMRKTAUTHINFO_URL = APP_SERVER + "jszs/school/saveMrktAuthInfo.action";//保存机构认证信息
    public static String SAVEMRKTLOGO_URL = APP_SERVER + "jszs/school/saveMrktLogo.action";      //保存机构Logo
    // 商家支付-短信服务
    public static String GET_MRKTPAY_SMSCONFIG = APP_SERVER + "jszs/school/getMrktPaySmsConfig.action";      //获取短信服务配置项
    public static String SAVEM_RKTPAY_SMSCONFIG = APP_SERVER + "jszs/school/saveMrktPaySmsConfig.action";      //保存短信服务配置项
    //获取机构三方支付信息
    public static String RECEIPTCODE=APP_SERVER+"jszs/school/receiptCode.action";
    //    验证云课堂开通接口
    public static String CHECK_CLOUDCLASSROOM_FUNCOPEN=APP_SERVER+"jszs/school/checkCloudClassroomFuncOpen.action";
    /*分期贷*/
    //获取资金信息
    public static String GETMRKTACCOUNTINFO = APP_SERVER + "jszs/school/getMrktAccountInfo.action";
    //获取红包列表
    public static String GETREDPACKETLIST = APP_SERVER + "jszs/school/getRedPacketList.action";
    //获取红包领取详情
    public static String GETREDPACKETDETAIL = APP_SERVER + "jszs/school/getRedPacketDetail.action";


    /* 会员功能*/
    //功能点开关
    public static String GET_FUNC_LIST = APP_SERVER + "jszs/vipFunc/getFuncList.action";        // 功能点信息列表
    /**
     * Same "jszs/vipFunc/" prefix as the function list above, so both follow APP_SERVER.
     */
    public static String GET_FUNCPAGECOLOR = APP_SERVER + "jszs/vipFunc/getFuncPageColor.action";// 功能页颜色
    //获取会员功能描述
    public static String FUNC_DESCRIBPAGE = APP_SERVER + "jszs/vipFunc/funcDescribPage.action";


    /*分期贷*/
    public static String GET_INSTALMENTINFO = APP_SERVER + "jszs/instalment/getInstalmentInfo.action";     //获取分期贷营销页信息
    /**
     * Both "jszs/instalment/" addresses are on APP_SERVER, separate from the
     * "jszs/teacher/application/" instalment endpoints further down.
     */
    public static String SUBMITINSTALMENTINFO = APP_SERVER + "jszs/instalment/submitInstalmentInfo.action"; //提交基础信息

    /*教学提成*/
    //  教学提成
    public static String GETPROMOTIONSERVICELIST = APP_SERVER + "jszs/promotion/getPromotionServiceList.action"; // 获取教学提成营销页信息
    /**
     * The promotion endpoints from here through GET_REGISTRANTLIST all share the "jszs/promotion/"
     * prefix on APP_SERVER.
     */
    public static String PROMOTION_SETTLE = APP_SERVER + "jszs/promotion/settle.action";           // 入账点击结算
    public static String GET_COMMENTPAGEINFO = APP_SERVER + "jszs/promotion/getCommentPageInfo.action";   // 获取评价页详情信息
    public static String CONFIRM_SETTLEINFO = APP_SERVER + "jszs/promotion/confirmSettleInfo.action";   // 确认结算数据
    public static String SAVE_COMMENTINFO = APP_SERVER + "jszs/promotion/saveCommentInfo.action";    // 保存评价信息
    public static String PROMOTIONTASKSMSCONFIGINIT = APP_SERVER + "jszs/promotion/promotionTaskSmsConfigInit.action";//获取提成任务短信默认信息

    /**
     * Publishing a task is a separate endpoint from the SMS default-info endpoint above, though
     * both sit under "jszs/promotion/".
     */
    public static String POST_TASK_URL = APP_SERVER+"jszs/promotion/publish.action";
    public static String QUERYWHETHERHAVETASK=APP_SERVER+"jszs/promotion/queryWhetherHaveTask.action";
    public static String GET_PROMOTIONTASKLIST=APP_SERVER+"jszs/promotion/getPromotionTaskList.action";
    public static String GET_PROMOTIONTASKINFO=APP_SERVER+"jszs/promotion/getPromotionTaskInfo.action";
    public static String GET_PROMOTIONCOLLECTIONINFO=APP_SERVER+"jszs/promotion/getPromotionCollectionInfo.action";
    public static String GET_REGISTRANTLIST=APP_SERVER+"jszs/promotion/getRegistrantList.action";

    //报名进度

    public static String BLACKLISTFILTER=APP_SERVER+"jszs/teacher/application/blacklistFilter.action";
    /**
     * This group sits under "jszs/teacher/application/", not under "jszs/school/" like the
     * instalment management addresses that follow.
     */
    public static String TEACHERTOREFUSE=APP_SERVER+"jszs/teacher/application/teacherToRefuse.action";
    public static String GETINSTALMENTREFUSEREASON=APP_SERVER+"jszs/teacher/application/getInstalmentRefuseReason.action";
    public static String GET_INSTALMENTDETAIL=APP_SERVER+"jszs/teacher/application/getInstalmentDetail.action";

    // 分期管理 /增值服务调查
    public static String APPLYLOANASSISTCARD=APP_SERVER+"jszs/school/applyLoanAssistCard.action";
    public static String QUERY_LOANASSISTCARDAPPLYHISTORY=APP_SERVER+"jszs/school/queryLoanAssistCardApplyHistory.action";
    // 学员分期管理
    public static String QUERYMAJORLIMITLIST=APP_SERVER+"jszs/school/queryMajorLimitList.action";
    public static String SAVEMAJORLIMIT=APP_SERVER+"jszs/school/saveMajorLimit.action";

    /*分期贷服务*/
    //分期贷管理
    public static String GETCREDITDEPOSITINFO = APP_SERVER + "jszs/teacher/application/getCreditDepositInfo.action";    //获取分期贷管理营销页信息
    /**
     * The bill list and its export are under "jszs/school/", although the credit deposit address
     * above them is under "jszs/teacher/application/".
     */
    public static String GETELECTRONICBILLLIST = APP_SERVER + "jszs/school/getElectronicBillList.action";   //获取电子账单
    public static String EXPORTELECTRONICBILL = APP_SERVER + "jszs/school/exportElectronicBill.action";   //导出电子账单

    //分期贷申请
    public static String APPLICATIONCREDIT = APP_SERVER + "jszs/teacher/application/credit/report.action";//分期贷申报
    public static String CANCELTERMINATION = APP_SERVER + "jszs/teacher/application/cancel/termination.action";
    /**
     * Sits under "jszs/school/", while its neighbours in this group use
     * "jszs/teacher/application/"; the prefix is part of each literal, not shared.
     */
    public static String GETSTAGESBILLLIST = APP_SERVER + "jszs/school/getStagesBillList.action";//获取扣款记录
    public static String GETPHONEAUDITRECORD = APP_SERVER + "jszs/teacher/application/getPhoneAuditRecord.action";     //获取核实查录
    public static String TROUBLELIST = APP_SERVER + "jszs/teacher/application/troubleList.action"; // 问题单列表
    /**
     * Path is under "jszs/teacher/" directly, without the "application/" segment the other
     * addresses in this group carry.
     */
    public static String CONTRACTMANAGER = APP_SERVER + "jszs/teacher/contractManager.action";   //老帮 分期贷档案

    //意见反馈
    public static String SAVESUGGEST = APP_SERVER + "jszs/teacher/saveSuggest.action";

    //分期贷利息计算结果
    public static String INSTALMENTSUM = APP_SERVER + "jszs/teacher/application/instalmentSum.action";
    //获取机构分期贷协议
    public static String GETSTAGESAGREEMENT=APP_SERVER + "jszs/teacher/application/getStagesAgreement.action";
}
