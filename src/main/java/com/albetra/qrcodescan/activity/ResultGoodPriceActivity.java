/*
 * Shows a product price comparison screen for a scanned barcode or a goods id. onCreate takes the
 * barcode, goods id and source from the saved bundle or the launching intent. It then parses JSON
 * already at hand in parseResult or posts a request in fetchComparePrice, whose response goes to
 * GoodsPriceCallback. On a usable result, showResultViews records the scan in history and appends
 * one section per data list to contentLayout in a fixed order. resultJson is the shared state that
 * onSaveInstanceState keeps, so a recreated screen can rebuild from it without a new request.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.NetworkHelper;
import com.android.Mobi.fmutils.bitmap.BitmapHelper;
import com.android.Mobi.fmutils.image.NetBitmapworkImageView;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;
import com.android.Mobi.fmutils.request.PostRequest;
import com.albetra.qrcodescan.BarcodeCacheManager;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.Comment;
import com.albetra.qrcodescan.model.CommentItem;
import com.albetra.qrcodescan.model.ProductInfo;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.model.ShopItem;
import com.albetra.qrcodescan.model.StorePriceItem;
import com.albetra.qrcodescan.model.TaobaoItem;
import com.albetra.qrcodescan.util.ActionTracker;
import com.albetra.qrcodescan.view.CustomStorkeView;
import com.albetra.qrcodescan.view.CustomTextView;
import com.albetra.qrcodescan.view.LoadingDialog;
import com.albetra.qrcodescan.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header and section-title clicks in onClick, while list rows get separate
 * PriceLookupClickListener objects.
 */
public class ResultGoodPriceActivity extends UMengActivity implements View.OnClickListener{
	
	/**
	 * Each instance keeps its own value, saved and restored in the bundle.
	 */
	private String goodsId;
	/**
	 * Raw scanned code; when it is null or empty the screen was opened by goodsId and the
	 * productPrice request is used instead.
	 */
	private String barcode;
	/**
	 * Encrypted form of barcode, sent as the session field of the barcode request; set in onCreate
	 * and again in fetchComparePrice.
	 */
	private String encryptedBarcode;
	/**
	 * Launch source from the "from" extra, -1 when absent; a value of 1 makes the camera button
	 * close this screen instead of opening the scanner.
	 */
	private int sourceType;
	private RelativeLayout rootLayout;
	private RelativeLayout mainImageContainer;
	private NetworkImageLoader imageLoader;
	private BitmapHelper bitmapHelper;
	RequestQueue requestQueue;
	private NetworkImageView mainImage;
	private CustomTextView mainTitleView;
	private LinearLayout contentLayout;
	LoadingDialog progressDialog;
    ProductInfo result;
    /**
     * Raw response JSON that parseResult reads and onSaveInstanceState stores under "data".
     */
    String resultJson;
    //网络图片暂无界面
	private Bitmap placeholderBitmap;
	/**
	 * Shown when a row has no image URL; placeholderBitmap is instead put on Taobao images before
	 * their URL is applied.
	 */
	private Bitmap defaultBitmap;
	
	/**
	 * Per-section arrays holding each row's image view, reallocated to the list size each time a
	 * section is built.
	 */
	private NetworkImageView[] storePriceImages;
	private NetworkImageView[] superMarketImages;
	private NetworkImageView[] goodsImages;
	/**
	 * Screen metrics are read once from the application singleton when the instance is
	 * constructed, before onCreate runs.
	 */
	private int screenWidth = QRApplication.getInstance().getScreenWidth();
	private int screenHeight = QRApplication.getInstance().getScreenHeight();
	private float screenDensity = QRApplication.getInstance().getScreenDensity();
	private LinearLayout headerLayout;
	private ImageView downloadButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform only accepts window features
		// before the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result_good_price);
		//获取到网络请求队列
		requestQueue = NetworkHelper.newRequestQueue(this);
		imageLoader = new NetworkImageLoader(requestQueue, null);
		bitmapHelper = QRApplication.getInstance().getBitmapHelper();
		QRApplication.getInstance().addActivity(this);
		placeholderBitmap = QRApplication.getInstance().getBitmapHelper().getBitmap(R.drawable.result_find_empty);
		defaultBitmap = QRApplication.getInstance().getBitmapHelper().getBitmap(R.drawable.moren_photo);
		
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		headerLayout = (LinearLayout)findViewById(R.id.nav_header);
		headerLayout.setVisibility(View.VISIBLE);
		
		downloadButton = (ImageView)findViewById(R.id.yijianxiazai);
		downloadButton.setOnClickListener(this);
		
		contentLayout = (LinearLayout) findViewById(R.id.main_container);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		// Forces the root to the full screen size reported by the application.
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		CustomStorkeView tv = (CustomStorkeView) findViewById(R.id.tv);
		tv.setText(getString(R.string.result));
		
		
		Button cameraButton = (Button) findViewById(R.id.btn_camera);
		cameraButton.setOnClickListener(this);
		
		//为图层1设置监听
		RelativeLayout cameraLayer = (RelativeLayout) findViewById(R.id.layout_camera);
		LinearLayout navHeader = (LinearLayout) findViewById(R.id.nav_header);
		// The listener gets the camera layer and the header, and runs once, on the first global
		// layout pass of the camera layer.
		cameraLayer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutMeasureListener(this, cameraLayer, navHeader));
		
		Intent intent = getIntent();

		// A saved bundle takes priority over the intent, so a recreated activity keeps the values
		// stored in onSaveInstanceState; a missing "from" extra becomes -1.
		if (savedInstanceState != null) {
			sourceType = savedInstanceState.getInt("from");
			goodsId = savedInstanceState.getString("goodsId");
			barcode = savedInstanceState.getString("barcode");
		}else{
			sourceType = intent.getIntExtra("from", -1);
			goodsId = intent.getStringExtra("goodsId");
			barcode = intent.getStringExtra("barcode");
		}
		
		// Restored state reparses the saved JSON. A fresh launch with a barcode uses the "data"
		// extra, and a launch by goodsId alone goes straight to the network.
		if (savedInstanceState != null) {
			resultJson = savedInstanceState.getString("data");
			parseResult();
		}else{
			if(!TextUtils.isEmpty(barcode)){
				//都进行一次加密
				encryptedBarcode = QRApplication.getInstance().getFMUtil().doEncrypt(barcode);
				resultJson = intent.getStringExtra("data");
				parseResult();
			}else{
				fetchComparePrice();
			}
		}
	}
	
	/**
	 * Builds result from resultJson and shows it, falling back to fetchComparePrice when the text
	 * is empty or the ProductInfo reports failure.
	 */
	private void parseResult() {
		if(!TextUtils.isEmpty(resultJson)){
			JSONObject json = null;
			try {
				json = new JSONObject(resultJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			result = new ProductInfo(json);
			if(result != null && !result.isFailed()){
				showResultViews();
			}else{
				fetchComparePrice();
			}
		}else{
			fetchComparePrice();
		}
	}

	/**
	 * Chooses the endpoint by whether a barcode is present: "productPrice" with a goodsId body, or
	 * "barcode" with the encrypted barcode as session and the raw barcode quoted by
	 * JSONObject.quote. For barcode 123 the body is {"session":ENC,"barcode":"123"}, where ENC is
	 * the doEncrypt output.
	 */
	private void fetchComparePrice(){
		progressDialog = new LoadingDialog(this);
		String path;
		String json;
		if(TextUtils.isEmpty(barcode)){
			path = "productPrice";
			json = "{\"goodsId\":\""+goodsId+"\"}";
			
		}else{
			path = "barcode";
			encryptedBarcode = QRApplication.getInstance().getFMUtil().doEncrypt(barcode);
			json = "{\"session\":\""+encryptedBarcode+"\",\"barcode\":"+JSONObject.quote(barcode)+"}";
		}
		PostRequest compareRequest = new PostRequest(this, path,
				json, QRApplication.getInstance().getFMUtil(),
				new GoodsPriceCallback(this),1);
		// The request is tagged "Compare_post" and marked cacheable before it is queued on this
		// activity's request queue.
		compareRequest.setTag("Compare_post");
		compareRequest.setShouldCache(true);
		requestQueue.add(compareRequest);
	}

	/**
	 * Saves a history ScanRecord keyed by the MD5 of the barcode, then appends the sections. Each
	 * add method appends to contentLayout, so this call order is the on-screen order from top to
	 * bottom, and a second call would append a second copy of every section.
	 */
	final void showResultViews() {
		String barMD5 = QRApplication.getInstance().getFMUtil().getMD5Str(barcode);
		ScanRecord record = new ScanRecord(result.getImageUrl(), 0, barcode, result.getGoodsName(), "", barMD5, "", -1, "", "", "", "");
		BarcodeCacheManager.getInstance().saveHistory(record);
		addMainInfo();
		addSuperMarketSection();
		addStorePriceSection();
		addTaobaoSection();
		addCommentSection();

	}
	
	private void addMainInfo(){
		// Inflated with a null parent, so the container gets default layout params when it is
		// added to contentLayout.
		LinearLayout container = (LinearLayout)LayoutInflater.from(QRApplication.getInstance()).inflate(R.layout.activity_result_main_info, null);
		mainImageContainer = (RelativeLayout) container.findViewById(R.id.imagebg_relativelayout);
		mainImage = (NetworkImageView) container.findViewById(R.id.goods_image);
		mainTitleView = (CustomTextView) container.findViewById(R.id.goods_title);
		String goodsImageUrl = result.getImageUrl();
		String goodsName = result.getGoodsName();
		// The whole image block is hidden when there is no image URL; an empty name leaves the
		// title view as inflated.
		if (!TextUtils.isEmpty(goodsImageUrl)) {
			mainImageContainer.setVisibility(View.VISIBLE);
			mainImage.setImageUrl(goodsImageUrl, imageLoader);
		} else {
			mainImageContainer.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(goodsName)){
			mainTitleView.setDisplayText(result.getGoodsName());
		}
        contentLayout.addView(container);
	}
	
	/**
	 * Adds one row per ShopItem under a title that reports clicks to onClick; nothing is added
	 * when the shop list is null or empty.
	 */
	private void addSuperMarketSection() {
		List<ShopItem> superMarketList = result.getShopList();
        if(superMarketList != null && superMarketList.size() >0){
        	int size = superMarketList.size();
        	LinearLayout marketContainer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_super_market, null);
        	LinearLayout superMarketLayout = (LinearLayout)marketContainer.findViewById(R.id.superMarketLayout);
        	RelativeLayout marketTitle = (RelativeLayout)marketContainer.findViewById(R.id.super_market_title);
        	marketTitle.setOnClickListener(this);
        	superMarketImages = new NetworkImageView[size];
        	for (int i = 0; i < size; i++) {
        		ShopItem item = superMarketList.get(i);
        		RelativeLayout  superMarKetSelfContainer = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_super_market_self, null);
        		NetworkImageView superMarketImage = (NetworkImageView) superMarKetSelfContainer.findViewById(R.id.super_market_image);
        		TextView superMarketName = (TextView) superMarKetSelfContainer.findViewById(R.id.super_market_name);
        		TextView superMarketPriceText = (TextView) superMarKetSelfContainer.findViewById(R.id.super_market_price);
        		
        		View redDot = superMarKetSelfContainer.findViewById(R.id.closer_star);
        		String imageUrl = item.getLogoUrl();
				superMarketImages[i] = superMarketImage;
        		// A missing logo URL shows defaultBitmap instead of starting a network load.
        		if (!TextUtils.isEmpty(imageUrl)) {
    				superMarketImages[i].setImageUrl(imageUrl, imageLoader);
    			} else {
    				superMarketImage.setImageBitmap(defaultBitmap);
    			}
        		
        		superMarketName.setText(item.getShopName());
        		superMarketPriceText.setText(item.getPrice());
        		if(i == 1){
        			redDot.setVisibility(View.GONE);
        		}
        		superMarketLayout.addView(superMarKetSelfContainer);
			}
        	contentLayout.addView(marketContainer);
        }
	}
	
	/**
	 * Adds one row per e-shop price; the closer_star indicator is hidden on the last row only, so
	 * a one-item list shows none.
	 */
	private void addStorePriceSection() {
		
		List<StorePriceItem> storeList = result.getEshopList();
        if(storeList != null && storeList.size() > 0 ){
        	int size = storeList.size();
        	LinearLayout storePriceContainer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_store_price, null);
        	LinearLayout storePriceLayout = (LinearLayout)storePriceContainer.findViewById(R.id.storePriceLayout);
        	storePriceImages = new NetworkImageView[size];
        	for (int i= 0; i < size; i++) {
        		RelativeLayout storePriceSelf = null;
				StorePriceItem item = storeList.get(i);
				storePriceSelf = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_store_price_self, null);
				NetworkImageView storePriceImage = (NetworkImageView) storePriceSelf.findViewById(R.id.super_market_image);
				TextView storePriceName = (TextView) storePriceSelf.findViewById(R.id.super_market_name);
				TextView storePricePriceText = (TextView) storePriceSelf.findViewById(R.id.super_market_price);
				TextView storePriceDiscountPriceText = (TextView) storePriceSelf.findViewById(R.id.super_market_discount_price);
				TextView discountPriceMarkText = (TextView) storePriceSelf.findViewById(R.id.discount_price_mark_textview);
				ImageView indicator = (ImageView) storePriceSelf.findViewById(R.id.closer_star);
				String img = item.getImageUrl();
				//设置默认图片
				storePriceImages[i] = storePriceImage;
				if (!TextUtils.isEmpty(img)) {
					storePriceImages[i].setImageUrl(img, imageLoader);
				} else {
					storePriceImage.setImageBitmap(defaultBitmap);
				}
				storePriceName.setText(item.getName());
				storePricePriceText.setText(item.getPrice());
				storePriceDiscountPriceText.setText(item.getDiscountPrice());
				if(i == storeList.size() -1){
					indicator.setVisibility(View.GONE);
				}
				// Rows without a URL hide the discount mark and get no click listener; rows with a
				// URL pass it to PriceLookupClickListener.
				if(TextUtils.isEmpty(item.getUrl())){
					discountPriceMarkText.setVisibility(View.GONE);
				}else{
					String url = item.getUrl();
					storePriceSelf.setOnClickListener(new PriceLookupClickListener(this, url));
				}
				storePriceLayout.addView(storePriceSelf);
			}
        	contentLayout.addView(storePriceContainer);
		}
	}
	
	/**
	 * Builds one row per Taobao item with title, shop, prices, optional sale-count and type text,
	 * a shop-type badge and a credit icon strip. Every row gets a PriceLookupClickListener with
	 * the item URL, even when that URL is empty.
	 */
	private void addTaobaoSection() {
		List<TaobaoItem> taobaoList = result.getTaobaoList();
		if(taobaoList!=null && taobaoList.size() > 0){
			LinearLayout taobaoContainer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_taobao, null);
			LinearLayout taoboLayout = (LinearLayout)taobaoContainer.findViewById(R.id.taobaoLayout);
			RelativeLayout taoboTitle = (RelativeLayout)taobaoContainer.findViewById(R.id.taobao_title);
			taoboTitle.setOnClickListener(this);
			goodsImages = new NetworkImageView[taobaoList.size()];
			for (int i = 0; i < taobaoList.size(); i++) {
				TaobaoItem item = taobaoList.get(i);
				RelativeLayout taobaoSelf = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_taobao_self, null);
				NetworkImageView taoboImage = (NetworkImageView) taobaoSelf.findViewById(R.id.goods_image);
				CustomTextView taoboGoodsName = (CustomTextView) taobaoSelf.findViewById(R.id.goods_title);
				TextView taoboShopName = (TextView) taobaoSelf.findViewById(R.id.super_market_name);
				TextView taoboPriceText = (TextView) taobaoSelf.findViewById(R.id.super_market_price);
				TextView shopBadgeText = (TextView)taobaoSelf.findViewById(R.id.taobao_price_textview);
				LinearLayout starRatingLayout = (LinearLayout) taobaoSelf.findViewById(R.id.starLayout);
				TextView taoboSaleCount = (TextView) taobaoSelf.findViewById(R.id.goods_sale_cout);
				TextView taobaoType = (TextView) taobaoSelf.findViewById(R.id.comment);
				TextView taobaoTagPrice = (TextView) taobaoSelf.findViewById(R.id.tag_price);
				
				goodsImages[i] = taoboImage;
				taoboGoodsName.setDisplayText(item.getTitle());
				taoboShopName.setText(item.getShopName());
				taoboPriceText.setText(item.getPrice());
				taobaoTagPrice.setText(item.getTagPrice());
				// A count of zero or less clears the text rather than showing a zero count.
				if(item.getSaleCount() > 0){
					taoboSaleCount.setText(getString(R.string.sale) + item.getSaleCount()+ getString(R.string.piece));
				}else{
					taoboSaleCount.setText("");
				}
				if(item.getType()>0){
					taobaoType.setText(getString(R.string.type)+item.getType());
				}else{
					taobaoType.setText("");
				}
				// Shop type 0 draws the mall mark as a fixed 30 x 16.6 dp background with no text.
				// Any other type uses wrap-content size and no background, and shows text only
				// when the type is positive. Both variants sit to the right of the type text.
				if(item.getShopType() == 0){
					//商城　
					shopBadgeText.setText("");
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(30 * screenDensity), (int)(16.6 * screenDensity));
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.addRule(RelativeLayout.RIGHT_OF, taobaoType.getId());
					shopBadgeText.setLayoutParams(params);
					shopBadgeText.setBackgroundResource(R.drawable.taobao_mall_mark);
				}else{
					//集市或者安心购
					if (item.getShopType()> 0 ) {
						shopBadgeText.setText(getString(R.string.assure) + item.getShopType() + getString(R.string.gou));
					} else {
						shopBadgeText.setText("");
					}
					shopBadgeText.setBackgroundResource(0);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.addRule(RelativeLayout.RIGHT_OF, taobaoType.getId());
					shopBadgeText.setLayoutParams(params);
				}
				
				// Cleared first so the strip holds only the icons added below.
				starRatingLayout.removeAllViews();
				int creditScore = item.getCreditScore();
				// A score of exactly 100 shows one crown. Other scores pick an icon by band (1-5
				// star, 6-10 diamond, 11-15 cap, 16-20 golden crown) and repeat it.
				if (creditScore == 100) {
					ImageView starScoreView = new ImageView(this);
					starScoreView.setBackgroundResource(R.drawable.taobao_crown);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (12 * screenDensity), (int) (12 * screenDensity));
					starRatingLayout.addView(starScoreView, params);
				} else {
					int scoreBg = 0;
					if(creditScore > 0 && creditScore <= 5){
						scoreBg = R.drawable.taobao_star;
					}else if (creditScore > 5 && creditScore <=10) {
						scoreBg = R.drawable.taobao_diamond;
					}else if (creditScore > 10 && creditScore <=15) {
						scoreBg = R.drawable.taobao_cap;
					}else if (creditScore > 15 && creditScore <=20) {
						scoreBg = R.drawable.taobao_golden_crown;
					}
					// The icon count is the score mod 5, except that the band tops 5, 10, 15 and
					// 20 show 5. A score of 7 gives two diamonds, 10 gives five diamonds and 0
					// gives none; a negative score gives a negative remainder, so the loop runs
					// zero times.
					int length = 5;
					if (creditScore == 5 || creditScore == 10 || creditScore == 15 || creditScore == 20) {
						length = 5;
					}else{
						length = creditScore%5;
					}
					for (int j = 0; j < length; j++) {
						ImageView starScoreView = new ImageView(this);
						starScoreView.setBackgroundResource(scoreBg);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (12 * screenDensity), (int) (12 * screenDensity));
						starRatingLayout.addView(starScoreView, params);
					}
				}
				//设置默认图
				taoboImage.setImageBitmap(placeholderBitmap);
				String imageUrl = item.getImageUrl();
				// The error resource is set before setImageUrl so it is in place when the load
				// starts; an empty URL replaces the placeholder with defaultBitmap instead.
				goodsImages[i].setErrorImageResId(R.drawable.result_error);
				if(!TextUtils.isEmpty(imageUrl)){
					goodsImages[i].setImageUrl(imageUrl, imageLoader);
				}else{
					taoboImage.setImageBitmap(defaultBitmap);
				}
				//跳转
				String url = item.getUrl();
				taobaoSelf.setOnClickListener(new PriceLookupClickListener(this, url));
				taoboLayout.addView(taobaoSelf);
			}
			contentLayout.addView(taobaoContainer);
		}
	}

	
	/**
	 * Adds one row per comment and nothing when the list is null or empty; the section's two title
	 * areas only report clicks to onClick.
	 */
	private void addCommentSection(){
		List<CommentItem> commentList = result.getCommList();
		if(commentList != null && commentList.size() >0){
			LinearLayout commContainer = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_comment, null);
			LinearLayout commTitle = (LinearLayout)commContainer.findViewById(R.id.comment);
			LinearLayout shareCommTitle = (LinearLayout)commContainer.findViewById(R.id.share_comment);
			shareCommTitle.setOnClickListener(this);
			commTitle.setOnClickListener(this);
			LinearLayout commItemLayout = (LinearLayout)commContainer.findViewById(R.id.itemLayout);
			for (int i = 0; i < commentList.size(); i++) {
				CommentItem commentItem = commentList.get(i);
				RelativeLayout commentSelf = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.activity_result_good_price_comment_self, null);
				NetBitmapworkImageView headImage = (NetBitmapworkImageView)commentSelf.findViewById(R.id.goods_image);
				TextView nickName = (TextView) commentSelf.findViewById(R.id.goods_title);
				TextView content = (TextView) commentSelf.findViewById(R.id.comment_info);
				TextView timeText = (TextView) commentSelf.findViewById(R.id.comment_time);
				TextView createAddress = (TextView) commentSelf.findViewById(R.id.comment_place);
				RatingBar ratingBar = (RatingBar) commentSelf.findViewById(R.id.part_star);
				View divider = commentSelf.findViewById(R.id.closer_star);
				LinearLayout commentHF = (LinearLayout)commentSelf.findViewById(R.id.comment_huifu);
				// Gender 1 shows the app's generic user label and the male avatar in place of the
				// poster's nickname and picture. Other values show the nickname with the network
				// avatar, or the default avatar when no URL is given.
				int gender = commentItem.getGender();
				//设置默认图片
				if(gender == 1){
					nickName.setText(getString(R.string.albetra_user));
					headImage.setDefaultImageBitmap(bitmapHelper.getScaledBitmap(R.drawable.user_man, screenDensity));
				}else{
					nickName.setText(commentItem.getNickName());
					String url = commentItem.getHeadImageUrl();
	    			if(TextUtils.isEmpty(url)){
	    				headImage.setDefaultImageBitmap(bitmapHelper.getScaledBitmap(R.drawable.user_default, screenDensity));
	    			}else{
	    				headImage.setcornerImageUrl(url, imageLoader, screenDensity);
	    			}
				}
				
				timeText.setText(commentItem.getTime());
        		createAddress.setText(commentItem.getPlace());
        		String comm = commentItem.getContent();
        		// Empty text hides the content view; otherwise the text is prefixed with the xinxi
        		// string.
        		if(TextUtils.isEmpty(comm)){
        			content.setVisibility(View.GONE);
        		}else{
        			content.setVisibility(View.VISIBLE);
            		content.setText(getString(R.string.xinxi)+comm);
        		}
        		float score = commentItem.getScore();
        		// A score of zero or less hides the rating bar rather than showing empty stars.
        		if(score <= 0){
        			ratingBar.setVisibility(View.GONE);
        		}else{
        			ratingBar.setVisibility(View.VISIBLE);
        			ratingBar.setRating(score);
        		}
        		//拼接回复信息
        		List<Comment> replyList = commentItem.getReplyList();
        		// At most three replies are shown; with more, the first three are followed by a
        		// centered "more replies" label that has no click handling. With no replies the
        		// reply area is hidden.
        		List<TextView> messageViewList = buildReplyViews(replyList);
        		if(messageViewList.size()>0){
        			commentHF.setVisibility(View.VISIBLE);
        			if(messageViewList.size() > 3){
        				for (int j = 0; j < 3; j++) {
    						commentHF.addView(messageViewList.get(j));
    					}
        				TextView more = new TextView(this);
        				more.setText("更多回复>>");
        				more.setGravity(Gravity.CENTER);
        				commentHF.addView(more);
        			}else{
        				for (int j = 0; j < messageViewList.size(); j++) {
							commentHF.addView(messageViewList.get(j));
						}
        			}
        		}else{
        			commentHF.setVisibility(View.GONE);
        		}
        		commItemLayout.addView(commentSelf);
			}
			contentLayout.addView(commContainer);
		}
	}
	
	void openUrl(String url){
		if(TextUtils.isEmpty(url))return;
		if(!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp")|| url.startsWith("rtsp")|| url.startsWith("mms"))){
			url = "http://"+url;
		}
		Intent intent = new Intent(this, QRWebviewActivity.class);
        intent.putExtra("url", url);
		startActivity(intent);
	}
	
	/**
	 * Maps each reply to a styled TextView, keeping list order.
	 */
	private List<TextView> buildReplyViews(List<Comment> commList){
		List<TextView> list = new ArrayList<TextView>();
		for (int i = 0; i < commList.size(); i++) {
			Comment comment = commList.get(i);
			TextView text = buildReplyView(comment);
			list.add(text);
		}
		return list;
	}
	
	/**
	 * Text is poster, reply label, target, a full-width colon and the detail; an empty poster or
	 * target is replaced by the app user label. Both names are colored holo_blue by offset: with
	 * poster "u1", a label of length 2 and target "u2", the spans cover 0-2 and 4-6, and the rest
	 * stays bg_white.
	 */
	private TextView buildReplyView(Comment comment){
		
    	String user = comment.getPoster();
    	String defaultUser = getResources().getString(R.string.albetra_user);
    	String reply = getResources().getString(R.string.replay);
    	
    	if(TextUtils.isEmpty(user)){
    		user = defaultUser;
    	}
    	
    	String toUser = comment.getReplyTo();
    	if(TextUtils.isEmpty(toUser)){
    		toUser = defaultUser;
    	}
    	String content = user + reply + toUser + "："+ comment.getDetail();
    	TextView text = new TextView(this);
		text.setTextSize(14);
		text.setTextColor(getResources().getColor(R.color.bg_white));
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_blue)),0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.holo_blue)),(user + reply).length(), (user + reply).length() + toUser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(style);
		return text;
	}

	/**
	 * Non-cancelable, so the dialog closes only through its refresh button, whose action is a
	 * ResultRefreshListener for this activity.
	 */
	final void showMessageDialog(String message) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setButton(getString(R.string.refresh),new ResultRefreshListener(this));
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through exitActivity, so the application, not the default
		// key handling, finishes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exitActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			exitActivity();
			break;
		case R.id.btn_camera:
			// Source 1 means just leave this screen; any other source opens QRCaptureActivity with
			// the scan action.
			if (sourceType == 1) {
				exitActivity();
			}else{
				Intent intent = new Intent(this, QRCaptureActivity.class);
				intent.setAction("com.google.zxing.client.android.SCAN");
				startActivity(intent);
			}
			break;
		
		// The remaining cases only send a tracking event labeled with a string resource and a
		// button tag.
		case R.id.comment:
			ActionTracker.track(this, getString(R.string.comment), "ResultGoodPriceActivity_Button(comment)");
			break;
		case R.id.share_comment:
			ActionTracker.track(this, getString(R.string.share_comment), "ResultGoodPriceActivity_Button(frindComment)");
			break;
		case R.id.super_market_title:
			ActionTracker.track(this, getString(R.string.super_market_total_price), "ResultGoodPriceActivity_Button(totalSuperMarketPrice)");
			break;
		case R.id.taobao_title:
			ActionTracker.track(this, getString(R.string.taobao_total), "ResultGoodPriceActivity_Button(totalTaobao)");
			break;
		case R.id.yijianxiazai:
			ActionTracker.track(this, getString(R.string.yijianxiazai), "ResultGoodPriceActivity_Button(good_price_download)");
			break;
		default:
			break;
		}
	}

	//关闭Activity
	final void exitActivity(){
		QRApplication.getInstance().finishActivity(this);
	}
	
	/**
	 * Stores the same four keys that onCreate reads back; keeping "data" lets a recreated screen
	 * rebuild from resultJson without a request, as long as it still parses to a non-failed
	 * result.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("from", sourceType);
		outState.putString("goodsId", goodsId);
		outState.putString("barcode", barcode);
		outState.putString("data", resultJson);
	}
}
