/*
 * Maps each server operation of the worker app to a relative API path and hands it to RestfulTool.
 * Reads go through getObject, writes with a request object through doPost or doPut, removals
 * through doDelete, and multipart uploads through postFiles. Every method is static and keeps no
 * state beyond the path constants. Each one builds its path with String.format or by appending
 * query parameters, names the entity class to parse the reply into, and passes the caller's
 * context, params map and RestCallback straight through. Methods return nothing, and the flag
 * after the entity class is true in every call except uploadToken, which forwards its needToken
 * argument.
 */
package com.elvario.taoanservice.tools;

import android.content.Context;
import android.text.TextUtils;

import com.elvario.taoanservice.entity.AccountContent;
import com.elvario.taoanservice.entity.ActivityDetailContent;
import com.elvario.taoanservice.entity.ActivityListContent;
import com.elvario.taoanservice.entity.ActivityNoticeListContent;
import com.elvario.taoanservice.entity.BalanceStatementListContent;
import com.elvario.taoanservice.entity.BankAccountContent;
import com.elvario.taoanservice.entity.BankAccountDataContent;
import com.elvario.taoanservice.entity.BankInfoItemContent;
import com.elvario.taoanservice.entity.CncpContent;
import com.elvario.taoanservice.entity.CompanyListContent;
import com.elvario.taoanservice.entity.ConfigContent;
import com.elvario.taoanservice.entity.ErrorModel;
import com.elvario.taoanservice.entity.FilesContent;
import com.elvario.taoanservice.entity.GetQRCodeRequestModel;
import com.elvario.taoanservice.entity.IdContent;
import com.elvario.taoanservice.entity.IdModel;
import com.elvario.taoanservice.entity.LoginModel;
import com.elvario.taoanservice.entity.MessageCountContent;
import com.elvario.taoanservice.entity.MessageListContent;
import com.elvario.taoanservice.entity.OrderDataOverviewData;
import com.elvario.taoanservice.entity.OrderDetailContent;
import com.elvario.taoanservice.entity.OrderGetQRCodeContent;
import com.elvario.taoanservice.entity.OrderListContent;
import com.elvario.taoanservice.entity.OrderSearchConditionModel;
import com.elvario.taoanservice.entity.PincodeModel;
import com.elvario.taoanservice.entity.RefObject;
import com.elvario.taoanservice.entity.SiteOptionData;
import com.elvario.taoanservice.entity.UploadApplyContent;
import com.elvario.taoanservice.entity.WalletInfoContent;
import com.elvario.taoanservice.entity.WorkerStatusContent;
import com.elvario.taoanservice.interfaces.RestCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ApiTool {
	/**
	 * Paths are relative, with no leading slash; those holding %s or %d are filled by
	 * String.format in the method that uses them, and those with a fixed query string are sent
	 * unchanged.
	 */
	private static final String CARD_LIST = "api/v1/app/bankAccounts/list";
	private static final String LOGIN_URL = "api/v1/workers/login";
	private static final String SITE_OPTIONS = "api/v1/siteOptions/list";
	private static final String GET_UNREAD_MSG_COUNT = "api/v1/workers/messages/count";
	private static final String REGISTER_URL = "api/v1/workers/register";
	private static final String COMPANY_LIST_URL = "api/v1/companies";
	private static final String WORK_APPLY_URL = "api/v1/workers/%s";
	private static final String UPDATE_SELF_INFO_URL = "api/v1/workers/profile";
	private static final String FORGET_PWD_URL = "api/v1/workers/forgetPassword";
	private static final String WORKER_INFO_URL = "api/v1/workers";
	private static final String SEND_MSG_URL = "api/v1/public/sms/%s/send";
	private static final String DELETE_SKILL_TAG_URL = "api/v1/workers/%s/skill/%s";
	private static final String SIGN_UNSIGN_ACTIVITY_URL = "api/v1/activities/signs/records";
	private static final String ALL_ACTIVITY_URL = "api/v1/activities";
	private static final String WORKER_ACTIVITY_URL = "api/v1/activities/workerActivitys";
	private static final String UPLOAD_TOKEN = "api/v1/app/pushes/tokens";
	private static final String ACTIVITY_DETAIL_URL = "api/v1/activities/%s";
	private static final String TIP_MESSAGES = "api/v1/workers/messages/%s/read";
	private static final String CANCEL_ACTIVITY_URL = "api/v1/activities/canceled/%s";
	private static final String APPLY_ACTIVITY_URL = "api/v1/activities/orders";
	/**
	 * %d accepts only integral arguments such as the int bankAccountId; passing a String here
	 * would make String.format throw IllegalFormatConversionException.
	 */
	private static final String ADD_BANK_CARD = "api/v1/app/bankAccounts/%d/activeBankCard";
	private static final String GET_CPCN_PINCODE_URL = "api/v1/app/bankAccounts/requestCpcnSmsCode";
	/**
	 * The first %s is the offset and the second the limit, so getMessages passes page before size.
	 */
	private static final String GET_MESSAGES = "api/v1/workers/messages?offset=%s&limit=%s";
	/**
	 * Offset and limit are fixed in the path, so notices always ask for offset 1 with five items
	 * and banners for offset 1 with six.
	 */
	private static final String GET_NOTICES = "api/v1/activities/notices?offset=1&limit=5";
	private static final String GET_BANNERS = "api/v1/activities/banners?offset=1&limit=6";
	private static final String UPLOAD_FILE_URL = "api/v1/common/files/upload";
	private static final String UPLOAD_IMAGES_URL = "api/v1/common/images";
	private static final String REF_CONFIG_URL = "api/v1/workers/refConfigData";
	private static final String WORKER_STATUS_URL = "api/v1/workers/state";
	private static final String WALLET_INFO = "api/v1/app/wallets";
	private static final String WALLET_ACTIVE = "api/v1/app/wallets/active";
	private static final String WALLET_VERIFY = "api/v1/app/wallets/verifyPassword";
	private static final String WALLET_RESET = "api/v1/app/wallets/resetPassword";
	private static final String BALANCE_STATEMENT = "api/v1/app/wallets/bills/list?offset=%s&limit=%s";
	private static final String WITH_DRAW = "api/v1/app/withdraws/applications";
	private static final String BANK_LIST = "api/v1/app/banks/list?offset=1";
	/**
	 * Same path as DELETE_BANK_ACCOUNT below; getBankAccount reads it with getObject while
	 * deleteCard sends it with doDelete.
	 */
	private static final String BANK_ACCOUNT_INFO = "api/v1/app/bankAccounts/%s";
	private static final String DELETE_BANK_ACCOUNT = "api/v1/app/bankAccounts/%s";
	private static final String CHANGE_GET_CPCN_PINCODE_URL = "api/v1/app/bankAccounts/requestCpcnSmsCode/%d";
	private static final String CHANGE_BIND_CARD = "api/v1/app/wallets/bindFirstBankAccount/%s";
	private static final String ON_OFF_LINE_URL = "api/v1/workers/action";
	/**
	 * Unlike GET_MESSAGES, limit comes before offset here, so callers must format with limit
	 * first.
	 */
	private static final String ORDER_LIST_URL = "api/v1/workers/orders?limit=%s&offset=%s";
	/**
	 * Like ADD_BANK_CARD, the %d here and on the next line needs an integer order id.
	 */
	private static final String ORDER_PROCESS_URL = "api/v1/workers/orders/%d/action";
	private static final String ORDER_DETAIL_URL = "api/v1/workers/orders/%d";
	private static final String ORDER_GET_QR_CODE_URL = "api/v1/app/wallets/requestPay";
	private static final String ORDER_DATA_OVERVIEW = "api/v1/workers/orders/dataOverview";
	/**
	 * Same limit-then-offset order as ORDER_LIST_URL.
	 */
	private static final String ORDER_HISTORY = "api/v1/workers/orders/history?limit=%s&offset=%s";

	/**
	 * Multipart field name under which both upload methods hand their file list to postFiles.
	 */
	private static final String FILE_KEY = "files";
	/**
	 * Indexed form keys that pair the i-th uploaded file with its reference object, for example
	 * datas[0].refObjectType and datas[0].refObjectId.
	 */
	private static final String REF_OBJECT_TYPE_FORMAT = "datas[%s].refObjectType";
	private static final String REF_OBJECT_ID_FORMAT = "datas[%s].refObjectId";

	public static void getWorkerStatus(Context context, HashMap<String, String> params, RestCallback callback) {
		// The reply is parsed into WorkerStatusContent, while the caller's params go along
		// unchanged.
		RestfulTool.getObject(context, WORKER_STATUS_URL, params, WorkerStatusContent.class, true, callback);
	}

	public static void getRefConfig(Context context, HashMap<String, String> params, RestCallback callback) {
		RestfulTool.getObject(context, REF_CONFIG_URL, params, ConfigContent.class, true, callback);
	}

	public static void getNotices(Context context, HashMap<String, String> params, RestCallback callback) {
		RestfulTool.getObject(context, GET_NOTICES, params, ActivityNoticeListContent.class, true, callback);
	}

	public static void getBanners(Context context, HashMap<String, String> params, RestCallback callback) {
		RestfulTool.getObject(context, GET_BANNERS, params, ActivityNoticeListContent.class, true, callback);
	}

	public static void getMessages(Context context, HashMap<String, String> params, int page, int size,
			RestCallback callback) {
		// page fills the offset slot and size the limit slot: page 2, size 10 gives
		// api/v1/workers/messages?offset=2&limit=10.
		RestfulTool.getObject(context, String.format(GET_MESSAGES, page, size), params, MessageListContent.class, true,
				callback);
	}

	/**
	 * 获取公司列表
	 * 
	 * @param context
	 * @param params
	 * @param name
	 *            可选
	 * @param callback
	 */
	public static void getCompanyList(Context context, HashMap<String, String> params, String name,
			RestCallback callback) {
		String url = "";
		// TextUtils.isEmpty treats null and "" alike, so either leaves the query out; otherwise
		// name is appended as given, for example "abc" gives api/v1/companies?name=abc.
		if (TextUtils.isEmpty(name)) {
			url = COMPANY_LIST_URL;
		} else {
			url = COMPANY_LIST_URL + "?name=" + name;
		}
		RestfulTool.getObject(context, url, params, CompanyListContent.class, true, callback);
	}

	/**
	 * 工作人员报名或应用（取消报名）
	 * 
	 * @param context
	 * @param params
	 * @param type
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void workersEnrolling(Context context, HashMap<String, String> params, String type, Object obj,
			RestCallback callback) throws UnsupportedEncodingException {
		// type fills the last path segment, for example "abc" gives api/v1/workers/abc, and the
		// reply is read as ErrorModel.
		String url = String.format(WORK_APPLY_URL, type);
		RestfulTool.doPost(context, url, params, obj, ErrorModel.class, true, callback);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param context
	 * @param params
	 * @param callback
	 */
	public static void getWorkerInfo(Context context, HashMap<String, String> params, RestCallback callback) {
		RestfulTool.getObject(context, WORKER_INFO_URL, params, UploadApplyContent.class, true, callback);
	}

	/**
	 * 更新个人信息
	 * 
	 * @param context
	 * @param params
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void updateSelfInfo(Context context, HashMap<String, String> params, Object obj,
			RestCallback callback) throws UnsupportedEncodingException {
		// Sends obj as the body of a PUT to the fixed profile path; callers must handle the
		// declared UnsupportedEncodingException.
		RestfulTool.doPut(context, UPDATE_SELF_INFO_URL, params, obj, ErrorModel.class, true, callback);
	}

	/**
	 * 标记消息已读（提示消息）
	 */
	public static void tipMessage(Context context, HashMap<String, String> params, int messageId,
			RestCallback callback) {
		// The int messageId fills %s, so 12 gives api/v1/workers/messages/12/read; this doPut
		// overload takes no body object.
		String url = String.format(TIP_MESSAGES, messageId);
		RestfulTool.doPut(context, url, params, ErrorModel.class, true, callback);
	}

	/**
	 * 取消活动
	 */
	public static void cancelActivity(Context context, HashMap<String, String> params, int activityId,
			RestCallback callback) {
		// activityId fills %s the same way, so 3 gives api/v1/activities/canceled/3.
		String url = String.format(CANCEL_ACTIVITY_URL, activityId);
		RestfulTool.doPut(context, url, params, ErrorModel.class, true, callback);
	}

	/**
	 * 签到签退
	 */
	public static void signUnSignActivity(Context context, HashMap<String, String> params, Object obj,
			RestCallback callback) throws UnsupportedEncodingException {
		// obj is posted as the body, and the reply is parsed as ErrorModel like the other write
		// calls.
		RestfulTool.doPost(context, SIGN_UNSIGN_ACTIVITY_URL, params, obj, ErrorModel.class, true, callback);
	}

	/**
	 * 获取全部活动 state == -1 查询全部
	 * 
	 * @param context
	 * @param params
	 * @param state
	 * @param start
	 * @param end
	 * @param callback
	 */
	public static void getAllActivity(Context context, HashMap<String, String> params, int state, int start, int end,
			RestCallback callback) {
		String url = "";
		// Only -1 drops the activityState filter; any other number, including other negatives, is
		// sent as activityState.
		if (state == -1) {
			url = ALL_ACTIVITY_URL;
			url += String.format("?sby=createdTime&ord=desc&offset=%s&limit=%s", start, end);
		} else {
			url = ALL_ACTIVITY_URL;
			url += String.format("?activityState=%s", state);
			// end fills the limit slot rather than an end index: state 2, start 1, end 10 gives
			// api/v1/activities?activityState=2&sby=createdTime&ord=desc&offset=1&limit=10.
			url += String.format("&sby=createdTime&ord=desc&offset=%s&limit=%s", start, end);
		}
		RestfulTool.getObject(context, url, params, ActivityListContent.class, true, callback);
	}

	/**
	 * 获取工作人员活动列表
	 */
	public static void getWorkerActivity(Context context, HashMap<String, String> params, int state, int start, int end,
			RestCallback callback) {
		String url = WORKER_ACTIVITY_URL;
		// There is no all-states case here, unlike getAllActivity; state is always sent as
		// workerActivityState, and end again becomes the limit.
		url += String.format("?workerActivityState=%s", state);
		url += String.format("&sby=createdTime&ord=desc&offset=%s&limit=%s", start, end);
		RestfulTool.getObject(context, url, params, ActivityListContent.class, true, callback);
	}

	/**
	 * 获取活动详情
	 */
	public static void getActivityDetail(Context context, HashMap<String, String> params, int activityId,
			RestCallback callback) {
		String url = String.format(ACTIVITY_DETAIL_URL, activityId);
		RestfulTool.getObject(context, url, params, ActivityDetailContent.class, true, callback);
	}

	/**
	 * 参加活动
	 */
	public static void applyActivity(Context context, HashMap<String, String> params, Object obj,
			RestCallback callback) throws UnsupportedEncodingException {
		RestfulTool.doPost(context, APPLY_ACTIVITY_URL, params, obj, ErrorModel.class, true, callback);
	}

	/**
	 * 获取网站配置
	 * 
	 * @param context
	 * @param callback
	 */
	public static void getSiteOptions(Context context, RestCallback callback) {
		// Passes a fresh empty params map, so no caller-supplied values accompany this request.
		RestfulTool.getObject(context, SITE_OPTIONS, new HashMap<String, String>(), SiteOptionData.class, true,
				callback);
	}

	/**
	 * 登陆接口
	 * 
	 * @param context
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void login(Context context, LoginModel obj, RestCallback callback)
			throws UnsupportedEncodingException {
		// Also uses its own empty params map, and the reply is parsed as AccountContent, the same
		// class register uses.
		RestfulTool.doPost(context, LOGIN_URL, new HashMap<String, String>(), obj, AccountContent.class, true,
				callback);
	}

	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param phone
	 * @param sendType
	 *            验证码发送类型
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void getPincode(Context context, String phone, String sendType, RestCallback callback)
			throws UnsupportedEncodingException {
		// phone goes both into the PincodeModel body, after sendType in constructor order, and
		// into the path, for example phone 123 gives api/v1/public/sms/123/send.
		PincodeModel obj = new PincodeModel(sendType, phone);
		RestfulTool.doPost(context, String.format(SEND_MSG_URL, phone), new HashMap<String, String>(), obj,
				ErrorModel.class, true, callback);
	}

	/**
	 * 重置密码
	 * 
	 * @param context
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void resetPwd(Context context, Object obj, RestCallback callback) throws UnsupportedEncodingException {
		RestfulTool.doPost(context, FORGET_PWD_URL, new HashMap<String, String>(), obj, ErrorModel.class, true,
				callback);
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void register(Context context, Object obj, RestCallback callback) throws UnsupportedEncodingException {
		RestfulTool.doPost(context, REGISTER_URL, new HashMap<String, String>(), obj, AccountContent.class, true,
				callback);
	}

	/**
	 * 删除技能标签
	 * 
	 * @param context
	 * @param params
	 * @param workerId
	 * @param skill
	 * @param callback
	 */
	public static void deleteSkillTag(Context context, HashMap<String, String> params, int workerId, int skill,
			RestCallback callback) {
		// The two ints fill the two %s slots in order: workerId 7, skill 3 gives
		// api/v1/workers/7/skill/3.
		String url = String.format(DELETE_SKILL_TAG_URL, workerId, skill);
		RestfulTool.doDelete(context, url, params, ErrorModel.class, true, callback);
	}

	/**
	 * 上传推送token
	 * 
	 * @param context
	 * @param params
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void uploadToken(Context context, HashMap<String, String> params, Object obj, boolean needToken,
			RestCallback callback) throws UnsupportedEncodingException {
		// This is the only call whose flag comes from the caller instead of being fixed at true.
		RestfulTool.doPost(context, UPLOAD_TOKEN, params, obj, ErrorModel.class, needToken, callback);
	}

	/**
	 * 获取未读消息数量
	 */
	public static void getUnreadMsgCount(Context context, HashMap<String, String> params, RestCallback callback) {
		RestfulTool.getObject(context, GET_UNREAD_MSG_COUNT, params, MessageCountContent.class, true, callback);
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param params
	 * @param fileImageList
	 * @param refObjectList
	 * @param callback
	 */
	public static void uploadFiles(Context context, HashMap<String, String> params, ArrayList<File> fileImageList,
			ArrayList<RefObject> refObjectList, RestCallback callback) {
		// Writes into the caller's params map, so this entry stays there after the call and
		// travels with any later request that reuses the same map.
		params.put("X-Requested-With", "XMLHttpRequest");
		HashMap<String, String> textMap = new HashMap<String, String>();
		// Loops by file count and reads refObjectList at the same index, so refObjectList needs at
		// least as many entries as fileImageList or get(i) throws IndexOutOfBoundsException; extra
		// reference objects are ignored. Two files yield keys datas[0].* and datas[1].*.
		for (int i = 0; i < fileImageList.size(); i++) {
			textMap.put(String.format(REF_OBJECT_TYPE_FORMAT, i), refObjectList.get(i).getRefObjectType());
			textMap.put(String.format(REF_OBJECT_ID_FORMAT, i), refObjectList.get(i).getRefObjectId());
		}
		// Text fields and files are sent together, with the files under the files key and the
		// reply parsed as FilesContent.
		RestfulTool.postFiles(context, UPLOAD_FILE_URL, params, textMap, FILE_KEY, fileImageList, FilesContent.class,
				true, callback);
	}

	public static void uploadImages(Context context, HashMap<String, String> params, ArrayList<File> fileImageList,
			RestCallback callback) {
		// Sends no reference text fields and, unlike uploadFiles, adds no X-Requested-With entry
		// to params.
		HashMap<String, String> textMap = new HashMap<String, String>();
		RestfulTool.postFiles(context, UPLOAD_IMAGES_URL, params, textMap, FILE_KEY, fileImageList, FilesContent.class,
				true, callback);
	}

	public static void getWalletInfo(Context context, HashMap<String, String> params, RestCallback callback) {
		RestfulTool.getObject(context, WALLET_INFO, params, WalletInfoContent.class, true, callback);
	}

	/**
	 * 激活钱包
	 * 
	 * @param context
	 * @param params
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void walletActive(Context context, HashMap<String, String> params, Object obj, RestCallback callback)
			throws UnsupportedEncodingException {
		RestfulTool.doPost(context, WALLET_ACTIVE, params, obj, ErrorModel.class, true, callback);
	}

	public static void walletVerify(Context context, HashMap<String, String> params, Object obj, RestCallback callback)
			throws UnsupportedEncodingException {
		RestfulTool.doPost(context, WALLET_VERIFY, params, obj, ErrorModel.class, true, callback);
	}

	/**
	 * 重置钱包密码
	 * 
	 * @param context
	 * @param params
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void walletReset(Context context, HashMap<String, String> params, Object obj, RestCallback callback)
			throws UnsupportedEncodingException {
		RestfulTool.doPost(context, WALLET_RESET, params, obj, ErrorModel.class, true, callback);
	}

	/**
	 * 添加银行卡
	 * 
	 * @param context
	 * @param params
	 * @param bankAccountId
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void addBankCard(Context context, HashMap<String, String> params, int bankAccountId, Object obj,
			RestCallback callback) throws UnsupportedEncodingException {
		// bankAccountId fills a %d slot, so 5 gives api/v1/app/bankAccounts/5/activeBankCard, and
		// the reply is parsed as IdContent.
		String url = String.format(ADD_BANK_CARD, bankAccountId);
		RestfulTool.doPost(context, url, params, obj, IdContent.class, true, callback);
	}

	/**
	 * 获取CPCN短信
	 * 
	 * @param context
	 * @param params
	 * @param obj
	 * @param callback
	 * @throws UnsupportedEncodingException
	 */
	public static void getCncpCode(Context context, HashMap<String, String> params, Object obj, RestCallback callback)
			throws UnsupportedEncodingException {
		// Both CPCN code methods parse the reply as CncpContent; the variant below also puts the
		// account id in the path.
		RestfulTool.doPost(context, GET_CPCN_PINCODE_URL, params, obj, CncpContent.class, true, callback);
	}

	public static void getChangeCardCncpCode(Context context, HashMap<String, String> params, int bankAccountId,
			Object obj, RestCallback callback) throws UnsupportedEncodingException {
		// An account id of 5 gives api/v1/app/bankAccounts/requestCpcnSmsCode/5.
		String url = String.format(CHANGE_GET_CPCN_PINCODE_URL, bankAccountId);
		RestfulTool.doPost(context, url, params, obj, CncpContent.class, true, callback);
	}

	public static void getBankChoseList(Context context, HashMap<String, String> params, RestCallback callback) {
		// BANK_LIST already carries offset=1 and no limit, so nothing is formatted here.
		RestfulTool.getObject(context, BANK_LIST, params, BankInfoItemContent.class, true, callback);
	}

	public static void getBankAccount(Context context, HashMap<String, String> params, int bankAccountId,
			RestCallback callback) {
		String url = String.format(BANK_ACCOUNT_INFO, bankAccountId);
		RestfulTool.getObject(context, url, params, BankAccountDataContent.class, true, callback);
	}

	public static void getBalanceStatementList(Context context, HashMap<String, String> params, int start, int limit,
			RestCallback callback) {
		// start fills the offset slot and limit the limit slot: start 1, limit 20 gives
		// api/v1/app/wallets/bills/list?offset=1&limit=20.
		String url = String.format(BALANCE_STATEMENT, start, limit);
		RestfulTool.getObject(context, url, params, BalanceStatementListContent.class, true, callback);
	}

	public static void withDraw(Context context, HashMap<String, String> params, Object obj, RestCallback callback)
			throws UnsupportedEncodingException {
		RestfulTool.doPost(context, WITH_DRAW, params, obj, ErrorModel.class, true, callback);
	}

	public static void getCardList(Context context, HashMap<String, String> params, RestCallback callback) {
		RestfulTool.getObject(context, CARD_LIST, params, BankAccountContent.class, true, callback);
	}

	public static void deleteCard(Context context, HashMap<String, String> params, int cardId, RestCallback callback) {
		String url = String.format(DELETE_BANK_ACCOUNT, cardId);
		// Same path as getBankAccount but sent with doDelete; cardId fills the %s slot.
		RestfulTool.doDelete(context, url, params, ErrorModel.class, true, callback);
	}

	public static void changeBindCard(Context context, HashMap<String, String> params, int cardId,
			RestCallback callback) throws UnsupportedEncodingException {
		String url = String.format(CHANGE_BIND_CARD, cardId);
		// The body is a newly constructed IdModel rather than a caller object, and cardId fills
		// the %s slot.
		RestfulTool.doPut(context, url, params, new IdModel(), ErrorModel.class, true, callback);
	}

	public static void takeWorker(Context context, HashMap<String, String> params, Object obj, RestCallback callback)
			throws UnsupportedEncodingException {
		RestfulTool.doPut(context, ON_OFF_LINE_URL, params, obj, ErrorModel.class, true, callback);
	}

	public static void getOrderList(Context context, HashMap<String, String> params, OrderSearchConditionModel model,
			int start, int limit, RestCallback callback) {
		StringBuilder sb = new StringBuilder();
		// limit goes first because ORDER_LIST_URL lists limit before offset: limit 20, start 1
		// gives api/v1/workers/orders?limit=20&offset=1. model must be non-null, since its getters
		// are called unconditionally.
		sb.append(String.format(ORDER_LIST_URL, limit, start));
		// The size check guarantees content is non-empty, so the trailing-comma trim below never
		// calls substring(0, -1).
		if (model.getInStates() != null && model.getInStates().size() > 0) {
			ArrayList<String> strList = model.getInStates();
			StringBuilder content = new StringBuilder();
			for (String str : strList) {
				content.append(str);
				content.append(",");
			}
			sb.append("&");
			sb.append("inStates=");
			// Drops the final comma: states 1 and 2 build "1,2," and append inStates=1,2.
			sb.append(content.toString().substring(0, content.toString().length() - 1));
		}
		// Each remaining filter is appended only when non-empty, in this fixed order, and its
		// value is written as given.
		if (!TextUtils.isEmpty(model.getState())) {
			sb.append("&");
			sb.append("state=");
			sb.append(model.getState());
		}
		if (!TextUtils.isEmpty(model.getExecutantType())) {
			sb.append("&");
			sb.append("executantType=");
			sb.append(model.getExecutantType());
		}
		if (!TextUtils.isEmpty(model.getFromDate())) {
			sb.append("&");
			sb.append("fromDate=");
			sb.append(model.getFromDate());
		}
		if (!TextUtils.isEmpty(model.getToDate())) {
			sb.append("&");
			sb.append("toDate=");
			sb.append(model.getToDate());
		}
		if (!TextUtils.isEmpty(model.getType())) {
			sb.append("&");
			sb.append("type=");
			sb.append(model.getType());
		}
		if (!TextUtils.isEmpty(model.getKeywords())) {
			sb.append("&");
			sb.append("keywords=");
			sb.append(model.getKeywords());
		}
		RestfulTool.getObject(context, sb.toString(), params, OrderListContent.class, true, callback);
	}

	public static void orderProcess(Context context, HashMap<String, String> params, int orderId, Object obj,
			RestCallback callback) throws UnsupportedEncodingException {
		// %d needs the int orderId, so 9 gives api/v1/workers/orders/9/action; obj is the PUT
		// body.
		String url = String.format(ORDER_PROCESS_URL, orderId);
		RestfulTool.doPut(context, url, params, obj, ErrorModel.class, true, callback);
	}

	public static void getOrderDetail(Context context, HashMap<String, String> params, int orderId,
			RestCallback callback) {
		// Uses the same id format as orderProcess but reads the order with getObject into
		// OrderDetailContent.
		String url = String.format(ORDER_DETAIL_URL, orderId);
		RestfulTool.getObject(context, url, params, OrderDetailContent.class, true, callback);
	}

	public static void getOrderQrCode(Context context, HashMap<String, String> params, GetQRCodeRequestModel obj,
			RestCallback callback) throws UnsupportedEncodingException {
		// The body is typed GetQRCodeRequestModel rather than Object, and the reply is parsed as
		// OrderGetQRCodeContent.
		RestfulTool.doPost(context, ORDER_GET_QR_CODE_URL, params, obj, OrderGetQRCodeContent.class, true, callback);
	}

	public static void getOrderDataOverview(Context context, HashMap<String, String> params, RestCallback callback) {
		// Fixed path with no query; only the caller's params accompany the request.
		RestfulTool.getObject(context, ORDER_DATA_OVERVIEW, params, OrderDataOverviewData.class, true, callback);
	}

	// 获取历史
	public static void getOrderHistory(Context context, HashMap<String, String> params, String executantType,
			int start, int limit, RestCallback callback) {
		// Formats limit then offset as in getOrderList, then appends whatever executantType holds:
		// type 1, limit 10, start 1 gives
		// api/v1/workers/orders/history?limit=10&offset=1&executantType=1.
		String url = String.format(ORDER_HISTORY, limit, start);
		url += "&executantType=" + executantType;
		RestfulTool.getObject(context, url, params, OrderListContent.class, true, callback);
	}
}
