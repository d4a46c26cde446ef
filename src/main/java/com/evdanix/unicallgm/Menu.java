/*
 * Runs the app's main menu and receives every reply from the signaling server. onCreate creates a
 * WebSocketRTCClient with this activity as its listener, wires the menu buttons, and loads the
 * city image for the chosen country on a worker thread. It then connects and sends a Login
 * message. Feature buttons need a chosen country, kept in Loading's static fields; otherwise they
 * open UsingCountry, and onActivityResult uses ButtonType to open the screen that was asked for.
 * Each SignalingEvents callback moves to the UI thread and fills the static list and adapter of
 * another screen, or shows a toast.
 */
package com.evdanix.unicallgm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.util.helper.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SignalingEvents because onCreate passes this activity to WebSocketRTCClient, so
 * server replies arrive through the on... callbacks below.
 */
public class Menu extends AppCompatActivity
		implements  AppRTCClient.SignalingEvents
{
	private static final String TAG = "Menu";

	TextView TV1;
	Resources res;

	ImageButton ButtonCity;
	ImageButton ButtonPlan;
	ImageButton ButtonTalk;
	ImageButton ButtonCall;
	ImageButton ButtonFood;
	ImageButton ButtonTicket;

	ImageButton ButtonHome;
	ImageButton ButtonRecord;
	ImageButton ButtonMethod;
	ImageButton ButtonMyInfo;

	/**
	 * Written by the download threads and read inside their runOnUiThread blocks, which are queued
	 * only after the write.
	 */
	Bitmap bitmap = null;
	/**
	 * Index of the feature button tapped last: 0 city, 1 plan, 2 talk, 3 call, 4 food, 5 ticket.
	 * onActivityResult reads it after a country is chosen, to open that screen.
	 */
	int ButtonType = 0;

	/**
	 * Never assigned in this class, so it keeps the default false when passed to
	 * ConnectionParameters.
	 */
	static boolean loopback;
	/**
	 * Read once in onCreate, both for ConnectionParameters and for the Login message. Changing it
	 * later does not affect a connection that is already set up.
	 */
	public static String connectionId = "0000";
	public static String connectionpw = "0000";
	static String CallcenterPhone;

	/**
	 * Static reference to the latest Menu instance. The callbacks use it as the context for
	 * toasts.
	 */
	public static Context mContext;

	private static final String connectionUrl = "https://www.signal-server.example:9012";
	private AppRTCClient appRtcClient;
	private AppRTCClient.ConnectionParameters connectionParameters;

	/**
	 * Request code used to pick out the UsingCountry result in onActivityResult.
	 */
	private static final int COUNTRY = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		mContext = this;

		// The client and its parameters exist before any button is wired. connectToServer is only
		// called at the end of onCreate.
		appRtcClient = new WebSocketRTCClient(this);
		connectionParameters = new AppRTCClient.ConnectionParameters(connectionUrl, connectionId, loopback, null);

		TV1 = findViewById(R.id.textView1);
		ButtonCity = findViewById(R.id.ButtonCity);
		ButtonPlan = findViewById(R.id.ButtonPlan);
		ButtonTalk = findViewById(R.id.ButtonTalk);
		ButtonCall = findViewById(R.id.ButtonCall);
		ButtonFood = findViewById(R.id.ButtonFood);
		ButtonTicket = findViewById(R.id.ButtonTicket);

		ButtonHome = findViewById(R.id.ButtonHome);
		ButtonRecord = findViewById(R.id.ButtonRecord);
		ButtonMethod = findViewById(R.id.ButtonMethod);
		ButtonMyInfo = findViewById(R.id.ButtonMyInfo);

		// The image is fetched only when a country and city are already held in Loading. Without
		// them, ButtonCity keeps the image from its layout until onActivityResult loads one.
		if( !TextUtils.isEmpty(Loading.country_Name1) && !TextUtils.isEmpty(Loading.country_Name2) ) {
			Thread mThread = new Thread() {
				@Override
				public void run() {
					HttpURLConnection mHttpURLConnection = null;
					try {
						URL url = new URL(Loading.country_Url);
						mHttpURLConnection = (HttpURLConnection) url.openConnection();
						mHttpURLConnection.setDoInput(true); //서버에서 읽기 모드로 지정
						mHttpURLConnection.connect(); //서버로 보냄
						InputStream mInputStream = mHttpURLConnection.getInputStream(); //서버에서 온 데이터를 input으로 읽음
						// decodeStream returns null when the bytes are not a decodable image, so
						// bitmap can be null after a successful connection too.
						bitmap = BitmapFactory.decodeStream(new ADFragment_1.FlushedInputStream(mInputStream));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Closes the stream and its socket, after a failure too.
						if (mHttpURLConnection != null) {
							mHttpURLConnection.disconnect();
						}
					}
					// The button gets the image on the UI thread once the download thread ends, so
					// onCreate does not wait for the network. If the download or decode fails,
					// bitmap stays as before (null on a first run) and the button is given that image.
					runOnUiThread(new Runnable() {
						public void run() {
							ButtonCity.setImageBitmap(bitmap);
						}
					});
				}
			};
			mThread.start();
		}

		// Writes a Base64 hash of the app's signing certificate to the log. It does not change any
		// state.
		getHashKey();

		// The city button always opens the picker. ButtonType 0 makes onActivityResult open
		// nothing after the picker returns.
		ButtonCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonType = 0;
				Intent intent = new Intent(Menu.this, UsingCountry.class);
				startActivityForResult(intent, COUNTRY);
			}
		});

		// Each feature button records its ButtonType first. If no country is chosen, it shows a
		// toast and opens the picker instead, and onActivityResult resumes the request. Example:
		// tapping Plan without a country sets 1, and after OK from the picker Plan opens.
		ButtonPlan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonType = 1;
				if( !TextUtils.isEmpty(Loading.country_Name1) && !TextUtils.isEmpty(Loading.country_Name2) ) {
					Intent intent = new Intent(Menu.this, Plan.class);
					startActivity(intent);
				}
				else {
					showMsg("이용국가/도시를 선택해주세요.");

					Intent intent = new Intent(Menu.this, UsingCountry.class);
					startActivityForResult(intent, COUNTRY);
				}
			}
		});
		ButtonTalk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonType = 2;
				if( !TextUtils.isEmpty(Loading.country_Name1) && !TextUtils.isEmpty(Loading.country_Name2) ) {
					Intent intent = new Intent(Menu.this, GuideTalk.class);
					startActivity(intent);
				}
				else {
					showMsg("이용국가/도시를 선택해주세요.");

					Intent intent = new Intent(Menu.this, UsingCountry.class);
					startActivityForResult(intent, COUNTRY);
				}
			}
		});
		ButtonCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonType = 3;
				if( !TextUtils.isEmpty(Loading.country_Name1) && !TextUtils.isEmpty(Loading.country_Name2) ) {
					Intent intent = new Intent(Menu.this, GuideCall.class);
					startActivity(intent);
				}
				else {
					showMsg("이용국가/도시를 선택해주세요.");

					Intent intent = new Intent(Menu.this, UsingCountry.class);
					startActivityForResult(intent, COUNTRY);
				}
			}
		});
		ButtonFood.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonType = 4;
				if( !TextUtils.isEmpty(Loading.country_Name1) && !TextUtils.isEmpty(Loading.country_Name2) ) {
					Intent intent = new Intent(Menu.this, Food.class);
					startActivity(intent);
				}
				else {
					showMsg("이용국가/도시를 선택해주세요.");

					Intent intent = new Intent(Menu.this, UsingCountry.class);
					startActivityForResult(intent, COUNTRY);
				}
			}
		});
		ButtonTicket.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonType = 5;
				if( !TextUtils.isEmpty(Loading.country_Name1) && !TextUtils.isEmpty(Loading.country_Name2) ) {
					Intent intent = new Intent(Menu.this, Ticket.class);
					startActivity(intent);
				}
				else {
					showMsg("이용국가/도시를 선택해주세요.");

					Intent intent = new Intent(Menu.this, UsingCountry.class);
					startActivityForResult(intent, COUNTRY);
				}
			}
		});

		ButtonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		// Record, Method and MyInfo open directly, without the country check.
		ButtonRecord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Menu.this, Record.class);
				startActivity(intent);
			}
		});
		ButtonMethod.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Menu.this, Method.class);
				startActivity(intent);
			}
		});
		ButtonMyInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Menu.this, Myinfo.class);
				startActivity(intent);
			}
		});

		setTitle("가이드톡 - 메뉴");

		// The Login payload is id then password, each followed by "|". Example: id "ab" and
		// password "cd" give "ab|cd|".
		appRtcClient.connectToServer(connectionParameters);
		sendMessageToServer("Login", connectionId + "|" + connectionpw + "|");
	}

	/**
	 * Only a RESULT_OK from the country picker does anything here. A cancelled picker leaves the
	 * image and ButtonType unchanged. The picker is expected to have updated Loading.country_Url
	 * before it returns, because that URL is downloaded again.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == COUNTRY) {
			if(resultCode == RESULT_OK){
				Log.d(TAG, "check_002 : "+Loading.country_Url);
				Thread mThread = new Thread() {
					@Override
					public void run() {
						HttpURLConnection mHttpURLConnection = null;
						try {
							URL url = new URL(Loading.country_Url);
							mHttpURLConnection = (HttpURLConnection) url.openConnection();
							mHttpURLConnection.setDoInput(true); //서버에서 읽기 모드로 지정
							mHttpURLConnection.connect(); //서버로 보냄
							InputStream mInputStream = mHttpURLConnection.getInputStream(); //서버에서 온 데이터를 input으로 읽음
							bitmap = BitmapFactory.decodeStream(new ADFragment_1.FlushedInputStream(mInputStream));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Closes the stream and its socket, after a failure too.
							if (mHttpURLConnection != null) {
								mHttpURLConnection.disconnect();
							}
						}
						// As in onCreate, the image is set on the UI thread once the download thread
						// ends, so this handler does not wait for the network. The check below then
						// reads ButtonCity's drawable after setImageBitmap has run.
						runOnUiThread(new Runnable() {
							public void run() {
								ButtonCity.setImageBitmap(bitmap);

								// The pending screen opens only if a URL is set and the button
								// reports a drawable. ButtonType is not cleared after the screen
								// opens. A later choice made through the city button sets it to 0,
								// so nothing opens then.
								if( !TextUtils.isEmpty(Loading.country_Url) && ButtonCity.getDrawable() != null ) {
									switch (ButtonType) {
										case 0:
											break;
										case 1:
											Intent intent1 = new Intent(Menu.this, Plan.class);
											startActivity(intent1);
											break;
										case 2:
											Intent intent2 = new Intent(Menu.this, GuideTalk.class);
											startActivity(intent2);
											break;
										case 3:
											Intent intent3 = new Intent(Menu.this, GuideCall.class);
											startActivity(intent3);
											break;
										case 4:
											Intent intent4 = new Intent(Menu.this, Food.class);
											startActivity(intent4);
											break;
										case 5:
											Intent intent5 = new Intent(Menu.this, Ticket.class);
											startActivity(intent5);
											break;
										// A ButtonType outside 0–5 is reset to 0 and opens
										// nothing.
										default:
											ButtonType = 0;
											break;
									}
								}
							}
						});
					}
				};
				mThread.start();
			}
		}
	}

	/**
	 * Hashes each signing certificate with the JCA algorithm name "SHA" (SHA-1) and logs the
	 * digest in Base64. If that algorithm is unavailable, it logs the key hash from the helper
	 * Utility instead.
	 */
	private void getHashKey(){
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null)
			Log.e("KeyHash", "KeyHash:null");

		for (Signature signature : packageInfo.signatures) {
			try {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash_1", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			} catch (NoSuchAlgorithmException e) {
				Log.e("KeyHash", "Unable to get MessageDigest. signature=" + signature, e);
				Log.d("KeyHash_2", Utility.getKeyHash(this));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The signaling connection lives as long as this menu.
	 */
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, so the client is closed while the activity is still alive.
		disconnect();
		super.onDestroy();
	}

	/**
	 * Ends this activity. onBackPressed uses it, and onDestroy then closes the connection.
	 */
	public void Sstop() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// The inflated menu holds the items that onOptionsItemSelected handles: the usage guide
		// and the receipts screen.
		getMenuInflater().inflate(R.menu.connect_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_howto) {
			// Opens the usage guide in whatever app handles ACTION_VIEW for the URI, usually a
			// browser.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.signal-server.example/usage/guide.html"));
			startActivity(intent);
			return true;
		}
		if (id == R.id.action_receipt) {
			startActivity(new Intent(Menu.this, UnicallGM.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Nulling the client means a second call does nothing. For example, onChannelClose followed by
	 * onDestroy closes the client only once.
	 */
	private void disconnect() {
		if (appRtcClient != null) {
			appRtcClient.disconnectFromServer();
			appRtcClient = null;
		}
	}

	/**
	 * Logs the outgoing type and payload, then passes both to the client unchanged. The client
	 * must not yet have been released by disconnect.
	 */
	public void sendMessageToServer(final String TYPE, final String MESSAGE) {
		Log.d(TAG, "check__Android >> Server : " + TYPE + "\n" + MESSAGE);

		appRtcClient.sendMessage(TYPE, MESSAGE);
	}

	/**
	 * Reused by every JSON callback. Each callback assigns a new array, and all of them run on the
	 * UI thread, so they never overlap.
	 */
	private JSONArray jsonArray;

	/**
	 * Replaces UsingCountry's list with the server's array. Each object must have location,
	 * country, url and plusid. A missing key throws JSONException, which ends the loop and keeps
	 * the items added so far. Example: three objects where the second lacks "url" leave one item.
	 */
	@Override
	public void onCountry(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Clearing first makes each reply replace the list instead of appending to it.
					UsingCountry.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String location = jsonObj.getString("location");
						String country = jsonObj.getString("country");
						String url = jsonObj.getString("url");
						String plusid = jsonObj.getString("plusid");

						UsingCountry.mMessageList.add(new UsingCountry.ReceiveItem(null, country, location, url, plusid));
						// The adapter is notified after every item. An empty array clears the list
						// and sends no notification from here.
						UsingCountry.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every result is shown as a toast. Only the exact, case-sensitive "OK" adds the confirmation
	 * message.
	 */
	@Override
	public void onGuideTalk(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("가이드톡 결제정보를 저장하였습니다.");
				}
			}
		});
	}

	/**
	 * Stores the reply in Loading.openEventCount before calling Calculation, so the new value is
	 * already set when Calculation runs. GuideTalk.mContext must hold a GuideTalk instance for the
	 * cast to succeed.
	 */
	@Override
	public void onGuideTalk_Calc(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				Loading.openEventCount = msg;
				Log.d(TAG, "check_980_talk : "+msg);
				((GuideTalk)GuideTalk.mContext).Calculation();
				Log.d(TAG, "check_981_talk : "+msg);
			}
		});
	}

	@Override
	public void onGuideCall(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("가이드콜 결제정보를 저장하였습니다.");
				}
			}
		});
	}

	/**
	 * Same sequence as onGuideTalk_Calc, but the result goes to GuideCall's Calculation.
	 */
	@Override
	public void onGuideCall_Calc(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				Loading.openEventCount = msg;
				((GuideCall)GuideCall.mContext).Calculation();
			}
		});
	}

	/**
	 * Fills FoodAddress from objects with location and country, clearing the list first as
	 * onCountry does.
	 */
	@Override
	public void onFoodAddress(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodAddress.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String location = jsonObj.getString("location");
						String country = jsonObj.getString("country");

						FoodAddress.mMessageList.add(new FoodAddress.FoodAddrItem(null, country, location));

						FoodAddress.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds FoodRestaurant's list from objects with url, name, address and description.
	 */
	@Override
	public void onFoodRestaurant(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodRestaurant.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String url = jsonObj.getString("url");
						String name = jsonObj.getString("name");
						String address = jsonObj.getString("address");
						String description = jsonObj.getString("description");

						FoodRestaurant.mMessageList.add(new FoodRestaurant.FoodRestItem(null, url, name, address, description));
						FoodRestaurant.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds the menu-item list of FoodRestaurant_Detail. Each item starts with its boolean flag
	 * false and its first object argument null.
	 */
	@Override
	public void onFoodRestaurantDetail(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodRestaurant_Detail.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String url = jsonObj.getString("url");
						String name = jsonObj.getString("name");
						String price = jsonObj.getString("price");
						String count = jsonObj.getString("count");
						String description = jsonObj.getString("description");

						FoodRestaurant_Detail.mMessageList.add(new FoodRestaurant_Detail.FoodRestDetailItem(false, null, url, name, price, count, description));
						FoodRestaurant_Detail.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same OK/toast handling as the other confirmation callbacks.
	 */
	@Override
	public void onFoodRestaurantBasket(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("주문바구니에 추가하였습니다.");
				}
			}
		});
	}

	/**
	 * Unlike most parsers here, it notifies the adapter once after the loop. A JSONException part
	 * way through leaves the partly filled list without a notification. "tip" must be a JSON
	 * boolean or the string "true" or "false".
	 */
	@Override
	public void onFoodRestaurantBasketView(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodRestaurant_Basket.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String url = jsonObj.getString("url");
						String name = jsonObj.getString("name");
						String address = jsonObj.getString("address");
						String description = jsonObj.getString("description");
						String price = jsonObj.getString("price");
						String count = jsonObj.getString("count");
						boolean tip = jsonObj.getBoolean("tip");

						FoodRestaurant_Basket.mMessageList.add(new FoodRestaurant_Basket.FoodRestBasketItem(false, null, url, name, address, description, price, count, tip ));
					}
					FoodRestaurant_Basket.mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reply to a delete from the food basket, handled like the other confirmations.
	 */
	@Override
	public void onFoodRestaurantBasketDelete(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("주문바구니에서 삭제하였습니다.");
				}
			}
		});
	}

	/**
	 * First of two replies for FoodRestaurant_BasketDetail. It fills the ordered-item list.
	 * onFoodRestaurantBasketDetailView2 fills the tip list separately, so either can arrive first.
	 */
	@Override
	public void onFoodRestaurantBasketDetailView1(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodRestaurant_BasketDetail.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String restaurantname = jsonObj.getString("restaurantname");
						String url = jsonObj.getString("url");
						String name = jsonObj.getString("name");
						String price = jsonObj.getString("price");
						String count = jsonObj.getString("count");
						String tprice = jsonObj.getString("tprice");

						FoodRestaurant_BasketDetail.mMessageList.add(new FoodRestaurant_BasketDetail.FoodRestBasketDetailItem(null, restaurantname, url, name, price, count, tprice ));
						FoodRestaurant_BasketDetail.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills the tip list and its own adapter. "check" must parse as a boolean, or the loop stops
	 * there.
	 */
	@Override
	public void onFoodRestaurantBasketDetailView2(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodRestaurant_BasketDetail.mMessageListTip.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						boolean check = jsonObj.getBoolean("check");
						String tip = jsonObj.getString("tip");

						FoodRestaurant_BasketDetail.mMessageListTip.add(new FoodRestaurant_BasketDetail.FoodRestBasketTipItem(check, tip));
						FoodRestaurant_BasketDetail.mTipAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onFoodRestaurantTip(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("TIP을 저장하였습니다.");
				}
			}
		});
	}

	/**
	 * Order screen items, built like the basket detail items but without the restaurant name.
	 */
	@Override
	public void onFoodRestaurantOrder1(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodRestaurant_Order.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String url = jsonObj.getString("url");
						String name = jsonObj.getString("name");
						String price = jsonObj.getString("price");
						String count = jsonObj.getString("count");
						String tprice = jsonObj.getString("tprice");

						FoodRestaurant_Order.mMessageList.add(new FoodRestaurant_Order.FoodRestOrderItem(null, url, name, price, count, tprice ));
						FoodRestaurant_Order.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Order screen tip rows. Each holds only the tip string.
	 */
	@Override
	public void onFoodRestaurantOrder2(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					FoodRestaurant_Order.mMessageListTip.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String tip = jsonObj.getString("tip");

						FoodRestaurant_Order.mMessageListTip.add(new FoodRestaurant_Order.FoodRestOrderTipItem(tip));
						FoodRestaurant_Order.mTipAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds TicketGroup's list from name and description pairs.
	 */
	@Override
	public void onTicketGroup(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					TicketGroup.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String name = jsonObj.getString("name");
						String description = jsonObj.getString("description");

						TicketGroup.mMessageList.add(new TicketGroup.TicketGroupItem(null, name, description));
						TicketGroup.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each ticket object needs seven keys, including count and totalprice. A missing key stops the
	 * loop at that object.
	 */
	@Override
	public void onTicketinfo(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					TicketInfo.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String name = jsonObj.getString("name");
						String url = jsonObj.getString("url");
						String address = jsonObj.getString("address");
						String price = jsonObj.getString("price");
						String description = jsonObj.getString("description");

						String count = jsonObj.getString("count");
						String totalprice = jsonObj.getString("totalprice");

						TicketInfo.mMessageList.add(new TicketInfo.TicketInfoItem(null, url, name, address, price, description, count,  totalprice ));
						TicketInfo.mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onTicketbasket_in(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("주문바구니에 추가하였습니다.");
				}
			}
		});
	}

	@Override
	public void onTicketbasket_out(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("주문바구니에서 삭제하였습니다.");
				}
			}
		});
	}

	/**
	 * Notifies the adapter once after the loop, as onFoodRestaurantBasketView does. Each item
	 * starts unselected (false) with a null first object argument.
	 */
	@Override
	public void onTicketbasketview(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Ticket_Basket.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String name = jsonObj.getString("name");
						String url = jsonObj.getString("url");
						String price = jsonObj.getString("price");
						String count = jsonObj.getString("count");

						Ticket_Basket.mMessageList.add(new Ticket_Basket.TicketBasketItem(false, null, url, name, price, count ));
					}
					Ticket_Basket.mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reply to saving ticket payment details.
	 */
	@Override
	public void onTicketpayment(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "결과 : " + msg, Toast.LENGTH_SHORT).show();
				if( msg.equals("OK") ) {
					showMsg("상품권 결제정보를 저장하였습니다.");
				}
			}
		});
	}

	/**
	 * Only the exact reply "NOT" counts as a failed login. Any other value marks Login as logged
	 * in and swaps its static buttons. On failure, OK finishes the menu. Because the dialog is
	 * cancelable, dismissing it another way leaves the menu open.
	 */
	@Override
	public void onLoginOK(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				if( msg.equals("NOT") ) {
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(Menu.this);
					alert_confirm.setTitle("알림");
					alert_confirm.setMessage("아이디와 비밀번호가 정확하지 않습니다.");
					alert_confirm.setCancelable(true);
					alert_confirm.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									finish();
								}
							}).show();
					return;
				}
				Login.loginState = true;

				Login.mloginButton.setBackgroundResource(R.drawable.btn_logout);
				Login.mmenuButton.setVisibility(View.VISIBLE);
				Login.mKakaoButton.setVisibility(View.GONE);
				Login.mNaverButton.setVisibility(View.GONE);
				Login.mcustomerButton.setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Appends the received items without clearing the list first, unlike the JSON callbacks.
	 * Repeated replies therefore add up in UnicallGM's list.
	 */
	@Override
	public void onReceipt(final UnicallGM.ReceiveItem[] items) {
		runOnUiThread(new Runnable() {
			public void run() {
				for(int i = 0; i < items.length; i++ ) {
					UnicallGM.mMessageList.add(items[i]);
					UnicallGM.mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onRecord(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {

				// The record message is split on "|" into date then content. Without a separator or
				// with nothing after it, the content shows as empty.
				String[] info = msg.split("[|]");

				// Example: "A|B|C" shows A as the date and B as the content, and C is dropped. "A"
				// alone shows an empty content.
				Record.mMessageList.add("예약일자: " + info[0] + "\n" + "내용: " + (info.length > 1 ? info[1] : ""));
				Record.mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Each object adds four rows in a fixed order: id, name, phone, email. Example: two objects
	 * give eight rows. A missing key stops at that row and keeps the rows already added.
	 */
	@Override
	public void onMyinfo(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Myinfo.mMessageList.clear();

					jsonArray = new JSONArray(msg);
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj =  jsonArray.getJSONObject(i);

						String id = jsonObj.getString("id");
						Myinfo.mMessageList.add(new Myinfo.MyinfoItem("아이디", id));
						Myinfo.mAdapter.notifyDataSetChanged();

						String name = jsonObj.getString("name");
						Myinfo.mMessageList.add(new Myinfo.MyinfoItem("성명", name));
						Myinfo.mAdapter.notifyDataSetChanged();

						String phone = jsonObj.getString("phone");
						Myinfo.mMessageList.add(new Myinfo.MyinfoItem("휴대폰번호", phone));
						Myinfo.mAdapter.notifyDataSetChanged();

						String email = jsonObj.getString("email");
						Myinfo.mMessageList.add(new Myinfo.MyinfoItem("이-메일", email));
						Myinfo.mAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posted to the UI thread so disconnect and onDestroy never run at the same time. After this,
	 * appRtcClient is null.
	 */
	@Override
	public void onChannelClose() {
		runOnUiThread(new Runnable() {
			public void run() {
				disconnect();
			}
		});
	}

	/**
	 * Short toast shown in this activity's context.
	 */
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back finishes the menu through Sstop, and onDestroy then closes the signaling connection.
	 */
	@Override
	public void onBackPressed(){
		Sstop();
	}
}
