/*
 * Holds the relative request paths that HttpURLManager.getURLPath appends to the stored base
 * address. getURLPath adds a slash to a base that lacks one, so base B and PATH_CONF give B/conf.
 * The protocol classes each pass one of these constants: PATH_CONF, PATH_ADS_CONF, PATH_CASH_CODE,
 * PATH_EXCHANGE_INFO, PATH_EXCHANGE_MEDAL, PATH_HOME and PATH_GET_USER. Changing a value changes
 * the address the server is asked for, so the value must match what the server expects.
 */
package com.prirenia.mobile.protocol;

/**
 * Holds only constants; it has no instance state.
 */
public class HttpURLConfig {

	//首页数据
	public static final String PATH_HOME = "/today_data";
	//登陆
	public static final String PATH_USER_LOGIN = "user_login";
	//注册获取uid
	public static final String PATH_REG_UID = "reg_uid";
	//发送验证码
	public static final String PATH_REG_CODE = "reg_code";
	//注册提交
	public static final String PATH_REG_SUBMIT = "reg_submit";
	//重置验证码
	public static final String PATH_RESET_CODE = "reset_code";
	//重置提交
	public static final String PATH_RESET_SUBMIT = "reset_submit";
	//绑定
	public static final String PATH_BIND_SUBMIT = "bind_submit";
	//修改密码
	public static final String PATH_CHANGE_PWD = "change_pwd";
	//更换绑定
	public static final String PATH_CHANGE_BIND = "change_bind";
	/**
	 * The bank entries share the user_bank suffix and differ only in the verb that comes first.
	 */
	public static final String PATH_ADD_USER_BANK = "add_user_bank";
	public static final String PATH_UPDATE_USER_BANK = "update_user_bank";
	public static final String PATH_DEL_USER_BANK = "del_user_bank";
	/**
	 * The constant name and its value differ: callers use PATH_USER_ACCOUNT, and the server
	 * receives list_user_bank.
	 */
	public static final String PATH_USER_ACCOUNT = "list_user_bank";
	/**
	 * The value is sent as it stands, get_vcode, with no prefix.
	 */
	public static final String PATH_GET_VCODE = "get_vcode";


	//配置信息
	public static final String PATH_CONF = "conf";
	//广告配置
	public static final String PATH_ADS_CONF = "ads_conf";
	//拨号
	public static final String PATH_DIAL = "dial";
	//挂机消息发送
	public static final String PATH_HANGUP = "hangup";
	/**
	 * Like the other entries, the value has no leading slash, so it is appended directly after the
	 * base and its trailing slash.
	 */
	public static final String PATH_SERVICE_MSG = "service_msg";
	//领取红包
	public static final String PATH_GET_RED_PACKET = "get_red_packet";
	//添加好友
	public static final String PATH_FRIEND_ADD = "add_frd";
	//删除好友
	public static final String PATH_FRIEND_DEL = "del_frd";
	//好友列表
	public static final String PATH_FRIEND_LIST = "frd_data";
	//好友认证
	public static final String PATH_FRIEND_AUTH = "frd_auth_confirm";
	//好友查询
	public static final String PATH_FRIEND_QUERY = "query_frd";
	//用户账户信息
	public static final String PATH_ACCOUNT = "/acct_stat";
	//账户明细
	public static final String PATH_MONEY = "money";
	//获取用户原始信息
	public static final String PATH_GET_USER = "get_user_stat";

	/**
	 * The value bug_report is appended to the base as it stands.
	 */
	public static final String PATH_BUG_REPORT = "bug_report";
	public static final String PATH_MSG = "msg";
	public static final String PATH_CARD_PAY = "card_pay";
	/**
	 * ConvertCodeProtocol posts to this path.
	 */
	public static final String PATH_CASH_CODE = "pay_cash_code";
	public static final String PATH_CASH_SUBMIT = "pay_cash_submit";
	/**
	 * This value and the one below begin with a slash, and getURLPath appends them unchanged.
	 */
	public static final String PATH_EXCHANGE_INFO = "/exchange_info"; //积分兑换信息获取
	public static final String PATH_EXCHANGE_MEDAL = "/exchange_medal"; //积分兑换
	public static final String PATH_FIND = "find"; //发现页
	public static final String PATH_FLOW_PAY = "flow_pay";//流量充值
	public static final String PATH_GROUP_CREATE = "group_create";//创建群
	public static final String PATH_GROUP_ASSIGN = "group_assign";//群转让
	public static final String PATH_GROUP_QUIT = "group_quit";//退群
	public static final String PATH_GROUP_DISMISS = "group_dismiss";//解散群
	public static final String PATH_GROUP_KICK = "group_kick"; //踢人
	public static final String PATH_GROUP_INVITE = "group_invite"; //邀请群成员
	public static final String PATH_GROUP_SETNAME = "set_gname"; //设置群名称
	public static final String PATH_GROUP_SETHEAD = "set_ghead"; //设置群头像
	public static final String PATH_HEAD_SET = "set_head"; //设置头像
	public static final String PATH_NICKNAME_SET = "set_nickname"; //设置昵称
	public static final String PATH_PUT_RED_PACKET = "put_red_packet";//发送红包
	public static final String PATH_QUERY_USER = "query_user"; //查找用户
	/**
	 * The value update is appended to the base in the same way as the others.
	 */
	public static final String PATH_UPDATE = "update";//更新查询
	public static final String PATH_CONFERENCE = "conference";//电话会议


	/**
	 * This value also begins with a slash and is appended unchanged.
	 */
	public static final String PATH_SHOP = "/get_mall_conf";//积分商城


	/**
	 * The value yx_pay has no sub-path, unlike the one/ entries that follow.
	 */
	public static final String PATH_YX_PAY = "yx_pay";
	/**
	 * The values starting with one/ sit under a sub-path, so base B gives B/one/join_record.
	 */
	public static final String PATH_YG_JOIN_RECORD = "one/join_record";
	public static final String PATH_YG_SHARE_RECORD = "one/share_record";

	//获取一元购首页后台数据
	public static final String PATH_YG_INDEX_DATA = "one/index_data";
	//获取一元购即将开 中 揭晓数据
	public static final String PATH_YG_REVEAL_DATA = "one/reveal_list";
	//获取一元购商品详情
	public static final String PATH_YG_DETAIL_DATA = "one/goods_detail";
	//获取一元购购物车信息
	public static final String PATH_YG_BUYCAR_DATA = "one/goods_status";
	//获取一元购云币信息
	public static final String PATH_YG_COIN_INFO = "one/coin_info";
	//获取一元购夺宝记录
	public static final String PATH_YG_DB_RECORD= "one/duobao_record";
	//获取一元购报名信息
	public static final String PATH_YG_JOIN_CODE = "one/join_code";
	//提交一元购订单
	public static final String PATH_YG_SUBMIT_ORDER = "one/submit_order";
	//获取一元购中奖信息
	public static final String PATH_YG_LT_DETAIL = "one/lottery_detail";
	//获取一元购中奖记录信息
	public static final String PATH_YG_LT_RECORD= "one/lottery_record";
	//获取一元购用户地址信息
	public static final String PATH_YG_GET_ADDRESS = "one/get_address";
	//设置一元购快递信息
	public static final String PATH_YG_SET_ADDRESS = "one/set_address";
	//获取一元购收货确认接口
	public static final String PATH_YG_RECEIPT = "one/receipt_confirm";
	//获取一元购分享提交接口
	public static final String PATH_YG_SHARE = "one/share_submit";
	//快递支付
	public static final String PATH_YG_EXPRESS_PAY = "one/express_pay";



}
