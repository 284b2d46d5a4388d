/*
 * Lists channel QR codes with their remark and sign-up count, and lets the user share, save or
 * rename each one. A row's image comes from an in-memory bitmap when present, otherwise from a
 * local file through the image loader; rows without a URL show a blank shape and cannot be tapped.
 * Tapping the image opens a menu whose share action reuses the single ShareDialog built in
 * setShareInfo, so setShareInfo must run before any share tap. Renaming opens an input dialog and
 * posts a signed request; on success the item's remark is updated in place and the list redrawn.
 */
package com.seldevex.assistant.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.constants.Constansts;
import com.seldevex.assistant.dialog.InputDialog;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.QRCodeBean;
import com.seldevex.assistant.domain.QRCodeData;
import com.seldevex.assistant.richtext.FileCache;
import com.seldevex.assistant.util.AppInfoUtils;
import com.seldevex.assistant.util.CipherUtils;
import com.seldevex.assistant.util.CommonUtils;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.NetWorkUtils;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;
import com.seldevex.assistant.view.ShareDialog;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelQRCodeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<QRCodeData> mChannelList;
	private Context context;
	private ShareDialog mShareDialog;
	/**
	 * Title, description and logo shared for every channel; only the link differs per row.
	 */
	private String qrcodeShareTitle;
	private String qrcodeShareDesp;
	private String qrcodeShareLogo;

	public ChannelQRCodeAdapter(Context context, List<QRCodeData> channelList) {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		inflater = LayoutInflater.from(context);
		mChannelList = channelList;
		this.context = context;
	}

	/**
	 * Builds the shared dialog once; calling it again replaces the dialog and share texts for all
	 * later taps. The context cast to Activity throws if the adapter was given any other context.
	 */
	public void setShareInfo(String qrcodeShareTitle, String qrcodeShareDesp, String qrcodeShareLogo) {
		this.qrcodeShareTitle = qrcodeShareTitle;
		this.qrcodeShareDesp = qrcodeShareDesp;
		this.qrcodeShareLogo = qrcodeShareLogo;
		mShareDialog = new ShareDialog((Activity) context, new UMImage(context, qrcodeShareLogo));
		mShareDialog.setTitle("二维码分享");
		mShareDialog.setClickable();
	}

	@Override
	public int getCount() {
		int ret = 0;
		if (mChannelList != null) {
			ret = mChannelList.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		if (mChannelList != null) {
			ret = mChannelList.get(position);
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		if (convertView != null) {
			ret = convertView;
		} else {
			ret = inflater.inflate(R.layout.bbzx_ta_item_channel_qrcode, parent, false);
		}
		ViewHolder holder = (ViewHolder) ret.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.qrcodeIv = (ImageView) ret.findViewById(R.id.qrcode_iv);
			holder.channelTv = (TextView) ret.findViewById(R.id.channel_tv);
			holder.personCountTv = (TextView) ret.findViewById(R.id.person_count_tv);
			holder.modifyTv = (TextView) ret.findViewById(R.id.modify_channel_tv);
			ret.setTag(holder);
		}

		final QRCodeData qRcode = mChannelList.get(position);
		if (qRcode != null) {
			// Clickable is turned off because a recycled view may still carry a listener from an
			// earlier row; setOnClickListener below turns clickable back on for rows that have a
			// URL.
			if (TextUtils.isEmpty(qRcode.url)) {
				holder.qrcodeIv.setClickable(false);
				holder.qrcodeIv.setImageResource(R.drawable.bbzx_ta_white_rect_shape);
			} else {
				if (qRcode.bitmap != null) {
					holder.qrcodeIv.setImageBitmap(qRcode.bitmap);
				} else if (!StringUtil.isEmpty(qRcode.fileName)) {
					ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, holder.qrcodeIv);
				}
			}

			holder.channelTv.setText(qRcode.remark);
			holder.personCountTv.setText(qRcode.signupCount + "人");
			// Only a value of 0 hides the edit action; any other value shows it and attaches a
			// fresh listener.
			if (qRcode.isEditRemark == 0) {
				holder.modifyTv.setVisibility(View.GONE);
			} else {
				holder.modifyTv.setVisibility(View.VISIBLE);
				holder.modifyTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final InputDialog tipInputDialog = new InputDialog(context);
						tipInputDialog.setWaitingListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipInputDialog.dismiss();
							}
						}).setSureListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String remarkName = tipInputDialog.getInputContent();
								// Empty input shows a toast and keeps the dialog open; otherwise
								// the dialog closes, the request is sent and the field is cleared
								// for the next use.
								if (TextUtils.isEmpty(remarkName)) {
									Toast.makeText(context, "请输入备注", Toast.LENGTH_SHORT).show();
								} else {
									tipInputDialog.dismiss();
									modifyChannel(remarkName, qRcode);
									tipInputDialog.setInputContent("");
								}
							}
						});
						// The field is prefilled with the current remark each time the dialog
						// opens.
						tipInputDialog.setInputContent(qRcode.remark);
						tipInputDialog.show();
					}
				});
			}
			
			if (!TextUtils.isEmpty(qRcode.url)) {
			holder.qrcodeIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MenuDialog menuDialog = new MenuDialog(context);
					// Menu positions follow this order: 0 is share and 1 is save, matching the
					// switch below.
					menuDialog.setMenus("分享", "保存到相册");
					menuDialog.setImageViewVisibility(View.VISIBLE);
					if (qRcode.bitmap != null) {
						menuDialog.setImageViewBitmap(qRcode.bitmap);
					} else if (!TextUtils.isEmpty(qRcode.fileName)) {
						ImageLoader.getInstance().displayImage("file://" + qRcode.fileName, menuDialog.getImgView());
					}
					menuDialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
						@Override
						public void onClick(int pos) {
							switch (pos) {
							case 0:
								// Each share overwrites the dialog's link with this row's
								// shareQRCodeUrl, so one dialog serves every row.
								mShareDialog.setWechatShareInfo(qrcodeShareTitle, qrcodeShareDesp, qRcode.shareQRCodeUrl);
								mShareDialog.show();
								break;
							case 1:
								if (qRcode.bitmap != null) {
									CommonUtils.saveImageToGallery(context, qRcode.bitmap);
								} else {
									// Without an in-memory bitmap, the cached bytes stored under
									// the row's URL are decoded and saved instead.
									byte[] bytes = FileCache.getInstance().getFileContent(qRcode.url);
									Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
									CommonUtils.saveImageToGallery(context, bitmap);
								}
								break;
							default:
								break;
							}
						}
					});
					menuDialog.show();
				}
			});
			}
		}

		return ret;
	}

	/**
	 * Checks connectivity, shows a loading HUD, then posts an envelope of from, version, params
	 * and sign; every outcome dismisses the HUD.
	 */
	private void modifyChannel(final String remarkName, final QRCodeData qrCodeData) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "网络偷懒，请打醒他", Toast.LENGTH_SHORT).show();
			return;
		}

		SimpleHUD.showLoadingMessage(context, "正在修改...", true);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("from", "android");
			jsonObject.put("version", AppInfoUtils.getVersionNameInfo(context));
			JSONObject params = new JSONObject();
			params.put("channelId", qrCodeData.channelId);
			params.put("remark", remarkName);
			jsonObject.put("params", params);
			// The signature covers exactly this serialized params text plus the key, so params
			// must not change after this point.
			String paramString = params.toString();
			String sign = CipherUtils.md5(paramString + Constansts.SIGN_MDD5_KEY);
			jsonObject.put("sign", sign);

			HttpUtil.getInstance().post(ConstantUrl.APP_MODIFY_CHANNEL_REMARK, jsonObject.toString(), new HttpUtil.UICallback() {

				@Override
				public void onResponse(String response) {
					SimpleHUD.dismiss();
					if (response != null) {
						QRCodeBean qRcodeBean = GsonUtils.jsonToBean(response, QRCodeBean.class);
						// A success needs both the top-level code "0000" and the data status
						// "B0000"; other data statuses show data.txt, while a null response or
						// other code shows nothing.
						if (qRcodeBean != null && "0000".equals(qRcodeBean.code)
								&& qRcodeBean.data != null) {
							if ("B0000".equals(qRcodeBean.data.status)) {
								// The remark is changed on the shared item and
								// notifyDataSetChanged redraws its row with the new text.
								qrCodeData.remark = remarkName;
								notifyDataSetChanged();
							} else {
								Toast.makeText(context, qRcodeBean.data.txt, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onFailure(Exception e) {
					SimpleHUD.dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.bbzx_ta_connect_failure), Toast.LENGTH_SHORT)
							.show();
				}
			});
		} catch (JSONException e) {
			// A JSON build error means nothing was sent, so the HUD is closed here instead of in a
			// callback.
			SimpleHUD.dismiss();
			e.printStackTrace();
		}
	}

	private class ViewHolder {
		ImageView qrcodeIv;
		TextView channelTv;
		TextView personCountTv;
		TextView modifyTv;
	}

}
