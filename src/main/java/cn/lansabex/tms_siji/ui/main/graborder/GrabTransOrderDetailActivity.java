/*
 * Shows the details of one waybill chosen on a cargo loading page, loading them from the server
 * and filling in the route, contacts, goods, transport, fee and receipt rows. The static start()
 * writes the chosen waybill, carrier mode and loading serial number into the shared
 * GrabTransOrderModel singleton before it launches the page, and initView() reads them back
 * through getInstance(). initView() then sets up the views and handlers and posts the first
 * getWaybillDetails() call. The request callback stores the response in the shared model, and
 * bindDataToView() either renders it or shows a tappable empty view. A static count of live pages
 * decides when onDestroy() may clear the shared model.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.CargoLoadingDetailsModel;
import cn.lansabex.tms_siji.model.WaybillDetails;
import cn.lansabex.tms_siji.ui.main.order.GoodsDetailsActivity;
import cn.lansabex.tms_siji.ui.main.order.LookRouteActivity;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.ClipboardUtils;
import cn.lansabex.tms_siji.utils.ViewUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

public class GrabTransOrderDetailActivity extends BaseActivity {
	
	private static final String TAG = "GrabTransOrderDetailAct";
	/**
	 * Counts instances of this page that have run initView() but not yet onDestroy(). It is static
	 * because all instances share one model, and the increment in initView() must stay paired with
	 * the decrement in onDestroy().
	 */
	private static int liveCount;
	/**
	 * Stores the arguments in the singleton instead of in Intent extras, so they must be written
	 * before startActivity(). If a page of this type is already open, it holds the same model
	 * object and sees the new values too.
	 */
	public static void start(Context context, CargoLoadingDetailsModel.WaybillInfo waybillInfo, int carrier_mode, String cargo_loading_sn){
		GrabTransOrderModel.getInstance().mWaybillInfo = waybillInfo;
		GrabTransOrderModel.getInstance().carrier_mode = carrier_mode;
		GrabTransOrderModel.getInstance().cargo_loading_sn = cargo_loading_sn;
		Intent intent = new Intent(context, GrabTransOrderDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Taken from getInstance() in initView(). onDestroy() clears this same object, even after
	 * clear() has made getInstance() return a new one.
	 */
	private GrabTransOrderModel mModel;
	private SmartRefreshLayout mRefresh;
	private TextView mFromName;
	private TextView mFromCallNum;
	private TextView mFromLocation;
	private TextView mToName;
	private TextView mToCallNum;
	private TextView mToLocation;
	private TextView mTagCompany;
	private TextView mCompany;
	private TextView mConnect;
	private TextView mPickUpType;
	private TextView mGoodsName;
	private TextView mTransType;
	private TextView mTagCast;
	private TextView mCast;
	private TextView mCastByOther;
	private TextView mTransOrderNum;
	private TextView mTagReceiptRequire;
	private TextView mReceiptRequire;
	private TextView mTagReceiptCount;
	private TextView mReceiptCount;
	private TextView mDeliveryTime;
	private TextView mGetOrderTime;
	private TextView mTagExceptionHistory;
	private TextView mExceptionHistory;
	private TextView mRemarks;
	/**
	 * Empty-state view. It shows when there is no waybill id or when a load yields no details, and
	 * bindDataToView() makes it retry on tap.
	 */
	private ConstraintLayout mEmpty;
	private TextView mTagGoodsType;
	private View mDivider4;
	private View mDivider7;
	private View mDivider9;
	private View mDivider10;
	private TextView mTagGetOrderTime;
	private View mDivider12;
	private View mDivider13;

	/** Shared state passed from the cargo loading page to this detail page. */
	public static class GrabTransOrderModel{
		
		/**
		 * Created on first use, and again after clear() has set it back to null.
		 */
		private static GrabTransOrderModel model;
		
		/**
		 * Returns the current instance, or builds an empty one whose fields are null and 0 until
		 * start() fills them.
		 */
		public static GrabTransOrderModel getInstance(){
			if (model == null) {
				model = new GrabTransOrderModel();
			}
			return model;
		}
		
		private GrabTransOrderModel(){}
		
		
		
		/**
		 * Waybill picked on the loading page. Only its waybill_id is read here, through
		 * getWaybill_id().
		 */
		private CargoLoadingDetailsModel.WaybillInfo mWaybillInfo;
		/**
		 * Mode passed to start(). A value of 2 makes the contact button dial the consignor and
		 * hides the fee row. Any other value dials the staff phone and lets cargo_loading_type
		 * decide the fee row. It is also forwarded to GoodsDetailsActivity.
		 */
		private int carrier_mode;
		/**
		 * Sent with the waybill id on every details request.
		 */
		public String cargo_loading_sn;

		/**
		 * Latest server response. It is set on success and nulled on error. Every click handler
		 * returns early while it is null.
		 */
		private WaybillDetails mWaybillDetails;
		
		/**
		 * A null result makes getWaybillDetails() show the empty view and skip the request.
		 */
		public String getWaybill_id(){
			if (mWaybillInfo != null) {
				return mWaybillInfo.waybill_id;
			} else {
				return null;
			}
		}
		
		/**
		 * Drops the waybill data and the static reference, so the next getInstance() builds a
		 * fresh model. Anyone still holding the old object keeps its carrier_mode and
		 * cargo_loading_sn, but its waybill info and details are now null.
		 */
		public void clear(){
			mWaybillInfo = null;
			mWaybillDetails = null;
			model = null;
		}
	}
	
	@Override
	public int getResId() {
		return R.layout.activity_grab_trans_order_detail;
	}

	@Override
	public BasePresenter initPresenter() {
		return null;
	}

	/**
	 * Looks up the views, hides the time and history rows this page never fills, wires the call,
	 * route, goods, copy and refresh handlers, and schedules the first load.
	 */
	@Override
	public void initView() {
		ScrollView scroll = findViewById(R.id.scroll);
		
		ConstraintLayout groupRoute = findViewById(R.id.groupRoute);
		mFromName = findViewById(R.id.fromName);
		ImageView dotFrom = findViewById(R.id.dotFrom);
		mFromCallNum = findViewById(R.id.fromCallNum);
		ImageView logoFromCall = findViewById(R.id.logoFromCall);
		mFromLocation = findViewById(R.id.fromLocation);
		View divider = findViewById(R.id.divider);
		mToName = findViewById(R.id.toName);
		ImageView dotTo = findViewById(R.id.dotTo);
		mToCallNum = findViewById(R.id.toCallNum);
		ImageView logoToCall = findViewById(R.id.logoToCall);
		mToLocation = findViewById(R.id.toLocation);
		Button lookRoute = findViewById(R.id.lookRoute);
		
		ConstraintLayout groupBaseInfo = findViewById(R.id.groupBaseInfo);
		TextView tagBaseInfo = findViewById(R.id.tagBaseInfo);
		ImageView logoLine = findViewById(R.id.logoLine);
		mTagCompany = findViewById(R.id.tagCompany);
		mCompany = findViewById(R.id.company);
		View divider1 = findViewById(R.id.divider1);
		TextView tagConnect = findViewById(R.id.tagConnect);
		mConnect = findViewById(R.id.connect);
		ImageView logoConnect = findViewById(R.id.logoConnect);
		
		ConstraintLayout groupGoodsInfo = findViewById(R.id.groupGoodsInfo);
		TextView tagGoodsInfo = findViewById(R.id.tagGoodsInfo);
		View goodsInfo = findViewById(R.id.goodsInfo);
		mTagGoodsType = findViewById(R.id.tagGoodsType);
		mPickUpType = findViewById(R.id.pickUpType);
		mDivider4 = findViewById(R.id.divider4);
		TextView tagGoodsName = findViewById(R.id.tagGoodsName);
		mGoodsName = findViewById(R.id.goodsName);
		View divider5 = findViewById(R.id.divider5);
		TextView tagGoodsDetail = findViewById(R.id.tagGoodsDetail);
		View divider6 = findViewById(R.id.divider6);
		TextView tagTransType = findViewById(R.id.tagTransType);
		mTransType = findViewById(R.id.transType);
		
		ConstraintLayout groupTransInfo = findViewById(R.id.groupTransInfo);
		TextView tagTransInfo = findViewById(R.id.tagTransInfo);
		ImageView logoTransInfo = findViewById(R.id.logoTransInfo);
		mTagCast = findViewById(R.id.tagCast);
		mCast = findViewById(R.id.cast);
		mDivider7 = findViewById(R.id.divider7);
		TextView tagCastByOther = findViewById(R.id.tagCastByOther);
		mCastByOther = findViewById(R.id.castByOther);
		
		ConstraintLayout groupOtherInfo = findViewById(R.id.groupOtherInfo);
		TextView tagOtherInfo = findViewById(R.id.tagOtherInfo);
		ImageView logoOtherInfo = findViewById(R.id.logoOtherInfo);
		TextView tagTransOrderNum = findViewById(R.id.tagTransOrderNum);
		mTransOrderNum = findViewById(R.id.transOrderNum);
		View divider8 = findViewById(R.id.divider8);
		mTagReceiptRequire = findViewById(R.id.tagReceiptRequire);
		mReceiptRequire = findViewById(R.id.receiptRequire);
		mDivider9 = findViewById(R.id.divider9);
		mTagReceiptCount = findViewById(R.id.tagReceiptCount);
		mReceiptCount = findViewById(R.id.receiptCount);
		mDivider10 = findViewById(R.id.divider10);
		TextView tagDeliveryTime = findViewById(R.id.tagDeliveryTime);
		mDeliveryTime = findViewById(R.id.deliveryTime);
		View divider11 = findViewById(R.id.divider11);
		mTagGetOrderTime = findViewById(R.id.tagGetOrderTime);
		mGetOrderTime = findViewById(R.id.getOrderTime);
		mDivider12 = findViewById(R.id.divider12);
		TextView tagCancelCloseTime = findViewById(R.id.tagCancelCloseTime);
		TextView cancelCloseTimeTime = findViewById(R.id.cancelCloseTimeTime);
		View divider19 = findViewById(R.id.divider19);
		TextView tagLoadGoodsTime = findViewById(R.id.tagLoadGoodsTime);
		TextView lookLoadGoods = findViewById(R.id.lookLoadGoods);
		TextView loadGoodsTime = findViewById(R.id.loadGoodsTime);
		View divider15 = findViewById(R.id.divider15);
		TextView tagUnLoadGoodsTime = findViewById(R.id.tagUnLoadGoodsTime);
		TextView lookUnloadGoods = findViewById(R.id.lookUnloadGoods);
		TextView unloadGoodsTime = findViewById(R.id.unloadGoodsTime);
		View divider16 = findViewById(R.id.divider16);
		TextView tagReceiveGoodsTime = findViewById(R.id.tagReceiveGoodsTime);
		TextView receiveGoodsTime = findViewById(R.id.receiveGoodsTime);
		View divider17 = findViewById(R.id.divider17);
		mTagExceptionHistory = findViewById(R.id.tagExceptionHistory);
		mExceptionHistory = findViewById(R.id.exceptionHistory);
		mDivider13 = findViewById(R.id.divider13);
		TextView tagReceiptPicture = findViewById(R.id.tagReceiptPicture);
		TextView lookReceiptPicture = findViewById(R.id.lookReceiptPicture);
		TextView receiptPictureTime = findViewById(R.id.receiptPictureTime);
		View divider18 = findViewById(R.id.divider18);
		TextView tagRemarks = findViewById(R.id.tagRemarks);
		mRemarks = findViewById(R.id.remarks);

		mEmpty = findViewById(R.id.empty);
		
		// INVISIBLE rather than GONE, so this divider keeps its space in the layout while it is
		// not drawn.
		divider11.setVisibility(View.INVISIBLE);
		// Hides the order, cancel, loading, unloading and receiving time rows, the exception
		// history and the receipt picture. Of these, bindDataToView() hides the order time and
		// exception history rows again after each load.
		ViewUtils.visibleGone(mTagGetOrderTime, mGetOrderTime,
				mDivider12,
				tagCancelCloseTime,
				cancelCloseTimeTime,
				divider19,
				tagLoadGoodsTime,
				lookLoadGoods,
				loadGoodsTime,
				divider15,
				tagUnLoadGoodsTime,
				lookUnloadGoods,
				unloadGoodsTime,
				divider16,
				tagReceiveGoodsTime,
				receiveGoodsTime,
				divider17,
				mTagExceptionHistory,
				mExceptionHistory,
				mDivider13,
				tagReceiptPicture,
				lookReceiptPicture,
				receiptPictureTime,
				divider18
				);
		
		getCenter_txt().setText("\u8fd0\u5355\u8be6\u60c5");
		
		// Must run before any handler reads mModel. The liveCount increment here is matched by the
		// decrement in onDestroy().
		mModel = GrabTransOrderModel.getInstance();
		liveCount++;
		
		// Dials the sender's number from the last loaded details. It does nothing before details
		// exist and shows a short toast when the number is empty.
		mFromCallNum.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (mModel.mWaybillDetails == null) {
					return;
				}
				String send_mobile = mModel.mWaybillDetails.getSend_mobile();
				if (TextUtils.isEmpty(send_mobile)) {
					ToastUtils.showShort(v.getContext(),"\u6ca1\u6709\u7535\u8bdd");
				} else {
					CallUtils.call(v.getContext(), send_mobile);
				}
			}
		});
		// Same flow as the sender button, using the receiver's number.
		mToCallNum.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (mModel.mWaybillDetails == null) {
					return;
				}
				String receive_mobile = mModel.mWaybillDetails.getReceive_mobile();
				if (TextUtils.isEmpty(receive_mobile)) {
					ToastUtils.showShort(v.getContext(),"\u6ca1\u6709\u7535\u8bdd");
				} else {
					CallUtils.call(v.getContext(), receive_mobile);
				}
			}
		});
		// The number dialed depends on carrier_mode. Mode 2 uses the consignor mobile; any other
		// mode uses the staff phone, which is also the number bindDataToView() puts in this view.
		mConnect.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (mModel.mWaybillDetails == null) {
					return;
				}
				if (mModel.carrier_mode == 2) {
					String consignor_mobile = mModel.mWaybillDetails.getConsignor_mobile();
					if (TextUtils.isEmpty(consignor_mobile)) {
						ToastUtils.showShort(v.getContext(),"\u6ca1\u6709\u7535\u8bdd");
					} else {
						CallUtils.call(v.getContext(), consignor_mobile);
					}
				} else {
					String staff_phone = mModel.mWaybillDetails.getStaff_phone();
					if (TextUtils.isEmpty(staff_phone)) {
						ToastUtils.showShort(v.getContext(),"\u6ca1\u6709\u7535\u8bdd");
					} else {
						CallUtils.call(v.getContext(), staff_phone);
					}
				}
			}
		});
		// The analytics event is recorded before the null check, so taps made before details load
		// are still counted.
		lookRoute.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				MobclickAgent.onEvent(v.getContext(), "Viewoute_click");
				if (mModel.mWaybillDetails == null) {
					return;
				}
				LookRouteActivity.start(v.getContext(), mModel.mWaybillDetails);
			}
		});
		// Records its event first, like the route button, then opens goods details with the
		// waybill code, the loading type and the carrier mode.
		tagGoodsDetail.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				MobclickAgent.onEvent(v.getContext(), "Cargodeails_click");
				if (mModel.mWaybillDetails == null) {
					return;
				}
				GoodsDetailsActivity.start(v.getContext(), mModel.mWaybillDetails.getWaybill_code(), mModel.mWaybillDetails.getCargo_loading_type(), mModel.carrier_mode);
			}
		});
		// Copies the waybill code to the clipboard. Taps made before details load are ignored.
		mTransOrderNum.setOnClickListener(view -> {
			if (mModel.mWaybillDetails != null) {
				ClipboardUtils.clipData(view.getContext(), "Waybill code", mModel.mWaybillDetails.getWaybill_code());
			}
		});

		// Posting defers the first load until after initView() returns. By then mRefresh, which
		// the callback's onFinish() uses, is already assigned.
		mRemarks.post(new Runnable() {
			@Override
			public void run() {
				getWaybillDetails();
			}
		});
		
		mRefresh = findViewById(R.id.refresh);
		// Pull-down runs the same request; onFinish() ends the refresh animation whether the
		// request succeeded or failed.
		mRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				getWaybillDetails();
			}
		});
		// Only pull-to-refresh is used on this single-record page, so load-more is switched off.
		mRefresh.setEnableLoadMore(false);
		mRefresh.setEnableAutoLoadMore(false);
	}
	
	/**
	 * With no waybill id it shows the empty view and a toast and sends nothing. The empty view
	 * only gets a retry listener from an earlier failed bind. Otherwise it posts cargo_loading_sn
	 * and waybill_id, and the callback turns the reply into a WaybillDetails.
	 */
	public void getWaybillDetails(){
		if (mModel.getWaybill_id() == null) {
			mEmpty.setVisibility(View.VISIBLE);
			ToastUtils.showShort(context, "\u6ca1\u6709\u8fd0\u5355\u53f7");
		} else {
			OkGo.<WaybillDetails>post("https://tapp.example/index.php/driverApi/V1_0_6/index/waybillDetails")
					.params("cargo_loading_sn", mModel.cargo_loading_sn)
					.params("waybill_id", mModel.getWaybill_id())
					.execute(new AesCallBack<WaybillDetails>(context, false) {
						
						@Override
						public void onStart(Request<WaybillDetails, ? extends Request> request) {
							// Shows progress before the base callback runs its own start handling.
							onProgressStart();
							super.onStart(request);
						}
						
						@Override
						public void onSuccess(Response<WaybillDetails> response) {
							// A null body still reaches bindDataToView(), which then shows the
							// empty view.
							onProgressEnd();
							super.onSuccess(response);
							
							mModel.mWaybillDetails = response.body();
							
							bindDataToView();
						}
						
						@Override
						public void onError(Response<WaybillDetails> response) {
							onProgressEnd();
							super.onError(response);
							// Discarding earlier details on error makes the page fall back to the
							// empty view, and the click handlers ignore taps until a later load
							// succeeds.
							mModel.mWaybillDetails = null;
							bindDataToView();

							// Error code 608: close the page after a short delay
							try {
								// When the error message contains "608", the page closes. Any
								// exception thrown while reading the message is caught and
								// printed, so this check cannot break the rest of the error
								// handling.
								String message = response.getException().getMessage();
								if (!TextUtils.isEmpty(message) && message.contains("608")) {
									// Posting on mEmpty delays finish() by 1000 ms.
									mEmpty.postDelayed(new Runnable() {
										@Override
										public void run() {
											finish();
										}
									}, 1000);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFinish() {
							// Runs after success or error. It ends progress again and stops the
							// refresh animation, so a pull-down never stays spinning.
							onProgressEnd();
							mRefresh.finishRefresh();
							super.onFinish();
						}
					});
		}
	}
	
	/**
	 * Renders mModel.mWaybillDetails. Each empty text value falls back to a fixed placeholder
	 * string. A row hidden here is not made visible again by a later call, except the pick-up type
	 * row.
	 */
	private void bindDataToView() {
		WaybillDetails wd = mModel.mWaybillDetails;
		// No details: show the empty view, tapping it reloads
		if (wd == null) {
			mEmpty.setVisibility(View.VISIBLE);
			// Sets the retry listener on every empty bind, replacing the earlier one, so each tap
			// starts one new request.
			mEmpty.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					getWaybillDetails();
				}
			});
		} else {
			mEmpty.setVisibility(View.GONE);
			String send_name = wd.getSend_name();
			if (TextUtils.isEmpty(send_name)) {
				mFromName.setText("\u672a\u77e5");
			} else {
				mFromName.setText(send_name);
			}
			String send_mobile = wd.getSend_mobile();
			if (TextUtils.isEmpty(send_mobile)) {
				mFromCallNum.setText("\u672a\u77e5");
			} else {
				mFromCallNum.setText(send_mobile);
			}
			String send_address = wd.getSend_address();
			if (TextUtils.isEmpty(send_address)) {
				mFromLocation.setText("\u672a\u77e5");
			} else {
				mFromLocation.setText(send_address);
			}
			String receive_name = wd.getReceive_name();
			if (TextUtils.isEmpty(receive_name)) {
				mToName.setText("\u672a\u77e5");
			} else {
				mToName.setText(receive_name);
			}
			String receive_mobile = wd.getReceive_mobile();
			if (TextUtils.isEmpty(receive_mobile)) {
				mToCallNum.setText("\u672a\u77e5");
			} else {
				mToCallNum.setText(receive_mobile);
			}
			String receive_address = wd.getReceive_address();
			if (TextUtils.isEmpty(receive_address)) {
				mToLocation.setText("\u672a\u77e5");
			} else {
				mToLocation.setText(receive_address);
			}
			
			mTagCompany.setText("\u6240\u5c5e\u4f01\u4e1a");
			String ent = wd.getEnt();
			if (TextUtils.isEmpty(ent)) {
				mCompany.setText("\u672a\u77e5");
			} else {
				mCompany.setText(ent);
			}
			String staff_phone = wd.getStaff_phone();
			if (TextUtils.isEmpty(staff_phone)) {
				mConnect.setText("\u672a\u77e5");
			} else {
				mConnect.setText(staff_phone);
			}
			// Takes a pick-up type of 1 or 2 to show its label together with the tag and divider.
			// Any other value writes a placeholder and hides all three views.
			int take_type = wd.getTake_type();
			if (take_type == 1) {
				mPickUpType.setText("\u81ea\u63d0");
				ViewUtils.visibleVisible(mTagGoodsType, mPickUpType, mDivider4);
			} else if (take_type == 2) {
				mPickUpType.setText("\u9001\u8d27");
				ViewUtils.visibleVisible(mTagGoodsType, mPickUpType, mDivider4);
			} else {
				mPickUpType.setText("\u672a\u77e5");
				ViewUtils.visibleGone(mTagGoodsType, mPickUpType, mDivider4);
			}
			
			String first_goods_name = wd.getFirst_goods_name();
			if (TextUtils.isEmpty(first_goods_name)) {
				mGoodsName.setText("\u672a\u77e5");
			} else {
				mGoodsName.setText(first_goods_name);
			}


			// Map the business type code to its transport type label
			String business_type = wd.getBusiness_type();
			// An empty code shows a fixed label. A non-empty code outside the five listed changes
			// nothing, so the view keeps its layout text or the text from an earlier bind.
			if (TextUtils.isEmpty(business_type)) {
				mTransType.setText("\u672a\u8bbe\u7f6e");
			}else {
				if ("1002996".equals(business_type)) {
					mTransType.setText("\u5e72\u7ebf\u666e\u8d27\u8fd0\u8f93");
				} else if ("1003997".equals(business_type)) {
					mTransType.setText("\u57ce\u5e02\u914d\u9001");
				} else if ("1003998".equals(business_type)) {
					mTransType.setText("\u519c\u6751\u914d\u9001");
				} else if ("1002998".equals(business_type)) {
					mTransType.setText("\u96c6\u88c5\u7bb1\u8fd0\u8f93");
				} else if ("1003999".equals(business_type)) {
					mTransType.setText("\u5176\u5b83");
				}
			}
			// The fee row is hidden when carrier_mode is 2, or when the loading type is 0.
			// Otherwise the amount string is parsed as a double and formatted, so "120.00" becomes
			// 120.0 before drop0yuan. An empty amount shows a fixed zero text.
			int carrier_mode = mModel.carrier_mode;
			int cargo_loading_type = wd.getCargo_loading_type();
			if (carrier_mode != 2) {
				if (cargo_loading_type == 0) {
					ViewUtils.visibleGone(mTagCast, mCast, mDivider7);
				} else {
					String amount = wd.getAmount();
					if (TextUtils.isEmpty(amount)) {
						mCast.setText("0\u5143");
					} else {
						// A non-numeric amount makes parseDouble throw NumberFormatException, and
						// nothing here catches it.
						mCast.setText(StringUtils.drop0yuan(Double.parseDouble(amount)));
					}
				}
			} else {
				ViewUtils.visibleGone(mTagCast, mCast, mDivider7);
			}
			
			// The collection amount is shown only for waybill_type 4. Other types, or an empty
			// amount, show "--". Its string is parsed the same way as the fee.
			if (wd.getWaybill_type() == 4) {
				String substitute_money = wd.getSubstitute_money();
				if (TextUtils.isEmpty(substitute_money)) {
					mCastByOther.setText("--");
				} else {
					mCastByOther.setText(StringUtils.drop0yuan(Double.parseDouble(substitute_money)));
				}
			} else {
				mCastByOther.setText("--");
			}
			
			String waybill_code = wd.getWaybill_code();
			if (TextUtils.isEmpty(waybill_code)) {
				mTransOrderNum.setText("\u672a\u77e5");
			} else {
				mTransOrderNum.setText(waybill_code);
			}
			
			// A value of 1 hides both the requirement row and the count row. Values 2 to 4 set the
			// requirement text and leave visibility alone. Any other value hides both rows.
			int receipt_require = wd.getReceipt_require();
			if (receipt_require == 1) {
				mReceiptRequire.setText("\u65e0\u9700\u56de\u5355");
				mReceiptRequire.setVisibility(View.GONE);
				mReceiptCount.setVisibility(View.GONE);
				mDivider9.setVisibility(View.GONE);
				ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
				ViewUtils.visibleGone(mTagReceiptRequire, mReceiptRequire, mDivider9);
			} else if (receipt_require == 2) {
				mReceiptRequire.setText("\u539f\u4ef6\u56de\u5355");
			} else if (receipt_require == 3) {
				mReceiptRequire.setText("\u4f20\u771f\u56de\u5355");
			} else if (receipt_require == 4) {
				mReceiptRequire.setText("\u7535\u5b50\u62cd\u7167\u56de\u5355");
			} else {
				ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
				ViewUtils.visibleGone(mTagReceiptRequire, mReceiptRequire, mDivider9);
			}
			
			// The count row is handled apart from the requirement row. For any value but 1, a
			// non-empty receipt_copies is shown as is, while an empty one sets a placeholder and
			// hides the row.
			if (receipt_require == 1) {
				ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
			} else {
				String receipt_copies = wd.getReceipt_copies();
				if (TextUtils.isEmpty(receipt_copies)) {
					mReceiptCount.setText("\u672a\u8bbe\u7f6e");
					ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
				} else {
					mReceiptCount.setText(receipt_copies);
				}
			}
			
			// An empty take time shows a dashed placeholder instead of a time.
			String take_time_str = wd.getTake_time_str();
			if (TextUtils.isEmpty(take_time_str)) {
				mDeliveryTime.setText("--:--:--");
			} else {
				mDeliveryTime.setText(take_time_str);
			}
			
			// Hides the order time and exception history rows again after every load.
			ViewUtils.visibleGone(mTagGetOrderTime, mGetOrderTime,
					mDivider12,
					mTagExceptionHistory,
					mExceptionHistory,
					mDivider13
			);

			// An empty remark leaves whatever text the view already had, from the layout or from
			// an earlier load.
			String remark = wd.getRemark();
			if (!TextUtils.isEmpty(remark)) {
				mRemarks.setText(remark);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared model nulls the static instance, so the next start() or
		// getInstance() begins with a fresh object. It is cleared only when no other live instance
		// of this page still reads it.
		if (--liveCount == 0) {
			mModel.clear();
		}
	}
}
