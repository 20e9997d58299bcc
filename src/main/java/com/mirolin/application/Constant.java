/*
 * Gathers the app's fixed configuration in public static fields. First come absolute endpoint URLs
 * for one API host, grouped in banner-marked blocks by feature: shops and print fees, account,
 * delivery addresses and orders, rewards, the document library, cloud-drive folders, the home page
 * and favourites. Then come short string keys for saved user settings, then two mutable fields
 * that any class can read and change as process-wide shared state. Nothing here runs logic. The
 * String constants are compile-time constants, so their values are copied into each class that
 * uses them, and changing one means rebuilding those classes too.
 */
package com.mirolin.application;

import com.mirolin.bean.Order;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	/**
	 * None of the endpoint constants below is built from this value; each literal repeats the host
	 * in full, so moving the app to another server means editing every one of them as well as this
	 * field.
	 */
	public static final String APP_PATH = "http://api.printhub.example";//app访问接口
	
	/**
	 * A bare host with no trailing slash, on a different name from the API host; WENDANG ends in a
	 * slash but this does not, so a path joined onto it has to supply its own leading slash.
	 */
	public static final String AVATAR = "http://shop.printhub.example";//头像文件路径(后台提供)
	
	/****************************产品信息相关 begin***********************************/
	public static final String STORE_LIGHTNING ="http://api.printhub.example/business/lightning";//获取闪电配送店铺信息接口
	
	public static final String STORE_LIGHT_DETAIL ="http://api.printhub.example/business/lighdetail";//获取闪电配送店铺具体信息接口
	
	/**
	 * STORE_LIST and STORE_DETAIL share the business path and differ only in the last segment, as
	 * the lightning pair above does; the detail endpoints are the single-shop lookups.
	 */
	public static final String STORE_LIST ="http://api.printhub.example/business/businesslist";//获取店铺信息接口
	
	public static final String STORE_DETAIL ="http://api.printhub.example/business/businessdetail";//获取店铺具体信息接口
	
	public static final String STORE_SET ="http://api.printhub.example/business/defaultbusiness";//设置默认打印店铺
	
	/**
	 * Setting and clearing the default shop are two separate endpoints rather than one toggle, so
	 * each direction of the change needs its own request.
	 */
	public static final String STORE_CANCEL ="http://api.printhub.example/business/removedefault";//取消默认打印店铺
	
	public static final String STORE_PRINT_FRICE ="http://api.printhub.example/business/printfee";//获取打印费用
	
	/**
	 * Kept in the product block, though its path is under the order segment like the order
	 * constants further down.
	 */
	public static final String ORDER_ORDERNUMBER ="http://api.printhub.example/order/ordernumber";//获取订单号
	

	/****************************产品信息相关 end***********************************/
	
	/****************************用户信息相关 begin***********************************/
	
	public static final String  GET_YZM = "http://api.printhub.example/client/getregistcode";//获取验证码接口
	
	/**
	 * Password change and password recovery both live under the user segment, while registration
	 * and login use the client segment.
	 */
	public static final String  CHANGE_PASSWORD = "http://api.printhub.example/user/editpassword";//修改密码接口
	
	public static final String  GEGISTER = "http://api.printhub.example/client/regist";//注册用户接口
	
	public static final String  LOGIN = "http://api.printhub.example/client/login";//登录接口
	
	public static final String  FIND_PASSWORD = "http://api.printhub.example/user/retrievepassword";//找回密码接口
	
	public static final String  USER_INFO = "http://api.printhub.example/user/getdetail";//获取用户信息接口
	
	public static final String  EDIT_PHONE = "http://api.printhub.example/user/editphone";//修改手机号接口
	
	public static final String  EDIT_USER_INFO = "http://api.printhub.example/user/editdetail";//修改用户信息接口
	
	/**
	 * A second verification-code endpoint: GET_YZM sits under the client segment and this one
	 * under the user segment, so they are separate server routes and cannot stand in for each
	 * other.
	 */
	public static final String  GET_CODE = "http://api.printhub.example/user/getcode";//获取验证码接口
	
	public static final String  CLIENT_CONFIRMVERSION = "http://api.printhub.example/client/confirmversion";//检测更新
	
	public static final String  USER_PROTOCOL = "http://api.printhub.example/client/getagreement";//用户协议
	
	public static final String  FEED_BACK = "http://api.printhub.example/user/feedback";//意见反馈
	
	public static final String  CLIENT_ABOUT = "http://api.printhub.example/client/about";//关于我们
	
	public static final String  UPLOAD_PHOTO = "http://api.printhub.example/user/upload";//上传头像
	
	public static final String UPLOAD_AUTHENTICATE = "http://api.printhub.example/user/authenticate";//实名认证接口
	
	/****************************用户信息相关 end***********************************/
	
	/****************************我的信息相关 begin***********************************/
	public static final String RECEIVE_LIST ="http://api.printhub.example/receivelist/receivelist";//地址列表接口
	
	public static final String RECEIVE_INFO ="http://api.printhub.example/receivelist/receiveinfo";//地址详细信息接口
	
	public static final String EDIT_RECEIVE ="http://api.printhub.example/receivelist/editreceive";//地址编辑接口
	
	public static final String ADD_RECEIVE ="http://api.printhub.example/receivelist/addreceive";//添加地址接口
	
	public static final String DELETE_RECEIVE ="http://api.printhub.example/receivelist/deletereceive";//删除地址接口
	
	public static final String RECEIVE_DEFAULT ="http://api.printhub.example/receivelist/setdefault";//默认地址设置接口
	
	/**
	 * Its path is under the order segment even though it is grouped with the personal-information
	 * endpoints.
	 */
	public static final String ORDER_LIST ="http://api.printhub.example/order/orderlist";//订单列表信息接口
	
	public static final String USER_PERSONHOME= "http://api.printhub.example/user/personhome";//用户个人中心信息接口
	
	/****************************我的信息相关 end***********************************/
	
	/****************************我的订单相关 begin***********************************/
	
	public static final String ORDER_PRICE ="http://api.printhub.example/order/calculateprice";//计算订单费用接口
	
	public static final String ORDER_PRINTSTYLE ="http://api.printhub.example/order/printstyle";//绑定打印类型及份数接口
	
	public static final String ORDER_CONFIRMPAY ="http://api.printhub.example/order/confirmpay";//订单支付接口
	
	public static final String ORDER_ORDERDETAIL ="http://api.printhub.example/order/orderdetail";//订单信息
	
	public static final String ORDER_DELETEORDER ="http://api.printhub.example/order/deleteorder";//删除订单
	
	public static final String ORDER_CONFIRMRECEIPT ="http://api.printhub.example/order/confirmreceipt";//确认收货订单
	
	/**
	 * The constant name and the final path segment differ (putorder), so search for both when
	 * tracing order submission.
	 */
	public static final String SUBMIT_ORDER ="http://api.printhub.example/order/putorder";//上传订单接口
	
	/****************************我的订单相关 end***********************************/
	
	/****************************悬赏相关 begin***********************************/
	
	public static final String REWARD_REWARDLIST ="http://api.printhub.example/reward/rewardlist";//悬赏大厅接口
	
	public static final String REWARD_ASKREWARD ="http://api.printhub.example/reward/askreward";//求悬赏接口
	
	public static final String REWARD_AWARD ="http://api.printhub.example/reward/award";//我要赏接口
	
	public static final String REWARD_ADDREWARD ="http://api.printhub.example/reward/addreward";//上传悬赏接口
	
	/**
	 * Its note covers likes and comments, while REWARD_FAVOR further down is a separate like
	 * endpoint; the two are distinct routes.
	 */
	public static final String REWARD_DISCUSS ="http://api.printhub.example/reward/discuss";//悬赏点赞 评论接口
	
	public static final String REWARD_DISCUSSLIST ="http://api.printhub.example/reward/discusslist";//评论列表显示接口
	
	public static final String REWARD_READ ="http://api.printhub.example/reward/read";//阅读量接口
	
	public static final String REWARD_REWARDPIC ="http://api.printhub.example/reward/rewardpic";//获取悬赏图片接口
	
	public static final String REWARD_FAVOR ="http://api.printhub.example/reward/favor";//点赞接口
	
	public static final String REWARD_REWARDINFO ="http://api.printhub.example/reward/rewardinfo";//获取悬赏信息
	
	/****************************悬赏相关 end***********************************/
	
	/****************************文档库相关 begin***********************************/
	public static final String LIBRARY_FILELIST ="http://api.printhub.example/library/librarylist";//文档库列表接口
	
	public static final String LIBRARY_FILE_LIBRARYSEARCH ="http://api.printhub.example/library/librarysearch";//文档库搜索接口
	
	public static final String LIBRARY_FILE_PERSONLIBRARY ="http://api.printhub.example/library/personlibrary";//获取个人文档接口
	
	public static final String LIBRARY_FILE_PERSONREWARD ="http://api.printhub.example/library/personreward";//获取个人悬赏档接口
	
	public static final String LIBRARY_FILE_PERSONSHARE ="http://api.printhub.example/library/personshare";//获取个人共享档接口
	
	/**
	 * Library downloads and cloud-drive downloads (FILES_DOWNFILE) go to different path segments.
	 */
	public static final String LIBRARY_FILE_DOWNLOAD ="http://api.printhub.example/library/download";//文档下载接口
	
	public static final String LIBRARY_FILE_DETAIL ="http://api.printhub.example/library/librarydetail";//文档库信息接口
	
	public static final String LIBRARY_UPLOADFILE ="http://api.printhub.example/library/uploadfile";//上传文档库信息接口
	
	public static final String LIBRARY_SAVEFILE ="http://api.printhub.example/library/savefile";//文档保存接口
	
	/****************************文档库相关 end***********************************/
	
	/****************************文件夹相关 begin***********************************/
	
	public static final String FILES_USEDSPACE ="http://api.printhub.example/files/usedspace";//网盘空间信息
	
	public static final String FILES_LIST ="http://api.printhub.example/files/fileslist";//文件夹列表接口
	
	public static final String FILES_FILESEARCH ="http://api.printhub.example/files/filesearch";//文件夹搜索接口
	
	public static final String FILES_FOLDERFILELIST ="http://api.printhub.example/files/folderfilelist";//文件夹文档列表接口
	
	public static final String FILES_MYFOLDER ="http://api.printhub.example/files/myfolder";//用户文件夹列表接口
	
	public static final String FILES_DOWNFILE ="http://api.printhub.example/files/downfile";//下载接口
	
	public static final String FILES_PLACEFOLDER ="http://api.printhub.example/files/placefolder";//文件移动接口
	
	public static final String FILES_EDITFOLDERNAME ="http://api.printhub.example/files/editfoldername";//编辑文件夹名字接口
		
	public static final String FILES_EDITFILENAME ="http://api.printhub.example/files/editfilename";//编辑文档名字接口
	
	/**
	 * This block has several removal routes with different targets: this recycle-bin one,
	 * FILES_DELETEFOLDER, FILES_DELETEFILE, and FILES_DELETERUBBISH for items already in the bin.
	 * Picking the wrong constant hits a different server action.
	 */
	public static final String FILES_RUBBISHBASKET ="http://api.printhub.example/files/rubbishbasket";//添加删除文件接口
	
	public static final String FILES_NEWFOLDER ="http://api.printhub.example/files/newfolder";//新建文件夹接口
	
	public static final String FILES_OUTFOLDER ="http://api.printhub.example/files/outfolder";
	
	public static final String FILES_SHAREFILE ="http://api.printhub.example/files/sharefile";//文件分享接口
	
	public static final String FILES_DELETEFOLDER ="http://api.printhub.example/files/deletefolder";//删除文件夹
	
	public static final String FILES_DELETEFILE ="http://api.printhub.example/files/deletefile";//删除文件
	
	public static final String FILES_RUBBISHLIST ="http://api.printhub.example/files/rubbishlist";//垃圾回收站列表显示接口
	
	/**
	 * Restoring and permanently clearing recycle-bin items are separate endpoints, next to the
	 * bin's list endpoint.
	 */
	public static final String FILES_RETURNRUBBISH ="http://api.printhub.example/files/returnrubbish";//垃圾还原接口
	
	public static final String FILES_DELETERUBBISH ="http://api.printhub.example/files/deleterubbish";//垃圾删除接口
	
	/****************************文件夹相关 end***********************************/
	
	/***************************首页相关 begin***********************************/
	
	public static final String SHOPFILE ="http://api.printhub.example/shopfile/shopfile";//首页文档显示接口
	
	public static final String SHOPFILE_TAG ="http://api.printhub.example/shopfile/tag";//首页文档标签接口
	
	/****************************首页相关 end***********************************/
	
	/****************************收藏相关 begin***********************************/
	
	public static final String COLLECT_ADDCOLLECT ="http://api.printhub.example/collect/addcollect";//文档库收藏接口
	
	public static final String COLLECT_DELETECOLLECT ="http://api.printhub.example/collect/deletecollect";//文档库取消收藏接口
	
	public static final String COLLECT_PERSONCOLLECT ="http://api.printhub.example/collect/personcollect";//收藏文档列表
	
	/***************************收藏相关 end***********************************/
	
	/****************************常量 begin***********************************/
	public static final String WENDANG = "http://printhub.example/";
	
	/****************************常量 end***********************************/
	
	public static final String  TELEPHONE = "telephone";//手机号常量
	
	public static final String  PASSWORD = "password";//密码常量
	
	/**
	 * The key constants here are plain strings, and a saved value can be read back only with the
	 * same string it was written under. Changing any of these values therefore leaves data saved
	 * under the old string unreachable.
	 */
	public static final String  SPF = "xiangyin_info";//配置文件名
	
	/**
	 * The constant is named ID but its key text is client_no; match saved data by the value, not
	 * the name.
	 */
	public static final String  ID = "client_no";//用户id(client_no)
	
	public static final String  NAME = "name";//用户名字
	
	public static final String  ISFIRST = "isfirst";//是否第一次登录
	
	public static final String  MY_AVATAR = "avatar";//用户头像存取key
	
	public static final String  LOGINED = "logined";//登录状态存取key
		
	/**
	 * A single process-wide, non-final list: every class sees the same instance, any of them can
	 * add to, clear or replace it, and its contents last until the process ends. ArrayList is not
	 * synchronized, so use from more than one thread needs outside coordination.
	 */
	public static List<Order>   olist = new ArrayList<Order>();

	/**
	 * Starts false each time the process starts and is neither final nor volatile. It is plain
	 * static state that any class may set, and this class does not save it anywhere.
	 */
	public static boolean NewVersion = false;
}
