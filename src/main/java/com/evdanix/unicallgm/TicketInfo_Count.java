/*
 * Lets the user set a quantity for one ticket row and then add that row to the order basket or
 * remove it. onCreate reads the row's fields from the intent sent by TicketInfo, shows them,
 * starts the image download and forces the soft keyboard open. A TextWatcher on the count field
 * recomputes count times price into the total on every edit. Confirming OK writes the count and
 * total back into TicketInfo's shared list at the passed position, redraws the list and sends
 * "ticketbasket_in". Confirming Cancel sends "ticketbasket_out" and a fresh "ticketinfo" request;
 * both confirmations then close the screen.
 */
package com.evdanix.unicallgm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class TicketInfo_Count extends Activity {

	private static final String TAG = "TicketInfo_Count";

	Button ButtonOK, ButtonCancel;

	TextView oTextNo, oTextURL, oTextName, oTextPrice, oTextDescription, oTextTPrice;
	EditText oEditCount;
	ImageView oImageURL;

	private Context mContext;

    /**
     * These are raw strings from the intent. iprice must be plain digits, because both onCreate
     * and the watcher parse it.
     */
    String ino, iurl, iname, iprice, idescription, icount;
    int iposition;

	DecimalFormat CalcFormatter = new DecimalFormat("###,###");

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticketinfo_count);

		Intent intent = getIntent();
		// The index into TicketInfo.mMessageList; it defaults to 0 when the extra is absent.
		iposition = intent.getIntExtra("Position", 0);

		ino = intent.getStringExtra("No");
		iurl = intent.getStringExtra("URL");
		iname = intent.getStringExtra("Name");
		iprice = intent.getStringExtra("Price");
		idescription = intent.getStringExtra("Description");
        icount = intent.getStringExtra("Count");

        ButtonOK = findViewById(R.id.ButtonView);
		ButtonCancel = findViewById(R.id.ButtonCancel);

		oTextNo = findViewById(R.id.tv_item_No);
		oTextURL = findViewById(R.id.tv_item_URL);
		oImageURL = findViewById(R.id.item_image);
		oTextName = findViewById(R.id.tv_item_Name);
		oTextPrice = findViewById(R.id.tv_item_Price);
		oTextDescription = findViewById(R.id.tv_item_Description);
		oTextTPrice = findViewById(R.id.tv_item_TPrice);

		oTextNo.setText(ino);
		oTextURL.setText(iurl);
		oTextName.setText(iname);
		oTextPrice.setText(iprice);

		// Throws NumberFormatException if Price is empty or not digits. Cancel is visible only for
		// a positive price such as "5000".
		if(Integer.parseInt(iprice) > 0) {
			ButtonCancel.setVisibility(View.VISIBLE);
		}
		else {
			ButtonCancel.setVisibility(View.INVISIBLE);
		}

		oTextDescription.setText(idescription);

		if (! TextUtils.isEmpty(iurl)) {
			if (oImageURL.getDrawable() == null) {
				new ImageLoadTask(iurl, oImageURL).execute();
			}
		}

		oEditCount = findViewById(R.id.et_count);
		// The watcher is attached before setText, so setting the initial count also fills the
		// total; for example, count "3" at price "15000" shows "45,000".
		oEditCount.addTextChangedListener(textWatcher);
        oEditCount.setText(icount);
		oEditCount.requestFocus();

		// 키보드 보이게 하는 부분
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, rather than letting it
		// close on its own.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		// 확인 버튼 클릭 이벤트 처리
		ButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String Count = oEditCount.getText().toString();
				// Removes the grouping commas from the displayed total, so "45,000" becomes
				// "45000" and both the list row and the server get plain digits.
				final String Total = oTextTPrice.getText().toString().replace(",", "");

				try {
					// An empty count makes OK do nothing, and no dialog appears.
					if(!TextUtils.isEmpty(Count)) {

						AlertDialog.Builder alert_confirm = new AlertDialog.Builder(TicketInfo_Count.this);
						alert_confirm.setTitle("알림");
						alert_confirm.setMessage("주문바구니에서 담겠습니까?");
						alert_confirm.setCancelable(true);
						alert_confirm.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// Writes into the shared list at the position from the
										// intent, so that index must still match the row
										// TicketInfo showed.
										TicketInfo.mMessageList.get(iposition).setcount(Count);
										TicketInfo.mMessageList.get(iposition).settprice(Total);
										TicketInfo.mAdapter.notifyDataSetChanged();

										// 주문바구니 명령어 전송
										String Message = Menu.connectionId + "|" + Loading.country_Name1 + "|" + Loading.country_Name2 + "|" + Loading.TicketInfo + "|";
										// The basket-in message appends the count, total and image
										// URL after the connection id, both country names and the
										// chosen ticket name, each ended by "|".
										Message += Count + "|" + Total + "|" + iurl + "|";
										((Menu) Menu.mContext).sendMessageToServer("ticketbasket_in", Message);

										// The screen closes only after the user confirms; a
										// cancelled dialog leaves it open.
										finish();
									}
								}).setNegativeButton(android.R.string.cancel, null).show();  // Do nothing.
					}
				} catch (Exception e) {
					// Exceptions thrown while building or showing the dialog are only logged.
					Log.d(TAG, "check_100_00 : " + e.getMessage());
				}
            }
        });

		// 취소 버튼 클릭 이벤트 처리
		ButtonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(TicketInfo_Count.this);
				alert_confirm.setTitle("알림");
				alert_confirm.setMessage("주문바구니에서 삭제합니까?");
				alert_confirm.setCancelable(true);
				alert_confirm.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Clearing the count also fires the watcher, which empties the total.
								// A dismissed dialog keeps both.
								oEditCount.setText("");
								oTextTPrice.setText("");

								// The removal message carries no count or total, only the ids, the
								// country names and the ticket name from Loading.TicketInfo.
								String Message = Menu.connectionId + "|" + Loading.country_Name1 + "|" + Loading.country_Name2 + "|" + Loading.TicketInfo + "|";
								((Menu) Menu.mContext).sendMessageToServer("ticketbasket_out", Message);

								// Requests the ticket list again after the removal. Any exception
								// from this request is swallowed, and the screen still closes.
								try {
									// 매장 상품권 리스트 명령어 'ticketinfo' 전송
									String Message1 = Menu.connectionId + "|" + Loading.country_Name1 + "|" + Loading.country_Name2 + "|" + Loading.TicketGroup + "|";
									((Menu) Menu.mContext).sendMessageToServer("ticketinfo", Message1);
								}
								catch (Exception e) {
								}

								finish();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();  // Do nothing.
			}
		});

		setTitle("상품권 주문수량 입력화면");
	}

	/**
	 * Performs the same download as the list's task but without a tag check, since this screen has
	 * one ImageView that nothing rebinds.
	 */
	public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

		private String url;
		private ImageView imageView;

		public ImageLoadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		// 별도의 스레드로 동작되는 코드 , url에 있는 이미지 파일을 읽어옵니다.
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			HttpURLConnection connection = null;
			try {
				URL urlConnection = new URL(url);
				connection = (HttpURLConnection) urlConnection.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();

				// 안드로이드에서는 Bitmap을 decoding해서 처리한다.
				// 이미지 읽기 : 비트맵 이미지 생성, SampleSize는 이미지크기 : 홀수로하면 정확한 그림이 나오지않음(축소조정 size)
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 shrinks each side to a quarter of its size, so the bitmap
				// uses one sixteenth of the memory.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(input, null, options);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the stream and its socket, after a failure too.
				if (connection != null) {
					connection.disconnect();
				}
			}
			return bitmap;
		}

		// 메인 스레드에서 동작되는 코드 ,doInBackground에서 결과값을 받습니다.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			imageView.setImageBitmap(bitmap);   // url로부터 읽어들인 이미지를 ImageView에 보여줍니다.
		}
	}

	TextWatcher textWatcher = new TextWatcher () {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
			// this space intentionally left blank
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
									int count) {

			// Runs on every edit of the count. For example, count 2 at price 15000 gives "30,000",
			// and clearing the field empties the total.
			if(!TextUtils.isEmpty(oEditCount.getText().toString())) {

				int Count = Integer.parseInt(oEditCount.getText().toString());
				// Reads the price back from its TextView, which holds the unformatted value from
				// the intent, so it parses without removing commas.
				int Price = Integer.parseInt(oTextPrice.getText().toString());
				int Total = Count * Price;
				oTextTPrice.setText(CalcFormatter.format(Total));
			}
			else {
				oTextTPrice.setText("");
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			// this space intentionally left blank
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onBackPressed() {
		// Back just closes the screen and sends nothing to the server, leaving the shared list
		// unchanged.
		finish();
	}

	/**
	 * 화면에 메시지를 출력하기 위한 코드
	 */
	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
